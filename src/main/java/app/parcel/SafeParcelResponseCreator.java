/*
 * Rebuilds a SafeParcelResponse from a Parcel: it reads tagged fields up to an end position, then
 * passes the values it collected to the constructor.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zan;

public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        // end bounds the loop, which stops reading once dataPosition reaches it.
        int end = SafeParcelReader.G(parcel);
        int versionCode = 0;
        zan fieldMappings = null;
        Parcel dataParcel = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            // Ids 1, 2 and 3 fill versionCode, dataParcel and fieldMappings, and any other id goes
            // to F along with its header. A repeated id overwrites the earlier value, and an
            // absent one leaves 0 or null.
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                versionCode = SafeParcelReader.A(parcel, header);
            } else if (fieldId == 2) {
                dataParcel = SafeParcelReader.l(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.F(parcel, header);
            } else {
                fieldMappings = (zan) SafeParcelReader.n(parcel, header, zan.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        SafeParcelResponse safeParcelResponse = new SafeParcelResponse(versionCode, dataParcel, fieldMappings);
        return safeParcelResponse;
    }

    @Override
    public Object[] newArray(int size) {
        // The array is typed SafeParcelResponse[] so callers can cast it to that array type.
        return new SafeParcelResponse[size];
    }
}
