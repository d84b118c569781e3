/*
 * Rebuilds a zan from a Parcel by reading fields up to an end position: id 1 fills versionCode, id
 * 2 a list of zal built through zal.CREATOR, and id 3 a string.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zan;

import java.util.ArrayList;

public final class ZanCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.G(parcel);
        ArrayList arrayList = null;
        int versionCode = 0;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            // Any other id goes to F with its header. Repeated ids overwrite earlier values, and
            // missing fields stay 0 or null.
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                versionCode = SafeParcelReader.A(parcel, header);
            } else if (fieldId == 2) {
                arrayList = SafeParcelReader.s(parcel, header, zal.CREATOR);
            } else if (fieldId != 3) {
                SafeParcelReader.F(parcel, header);
            } else {
                str = SafeParcelReader.o(parcel, header);
            }
        }
        SafeParcelReader.t(parcel, end);
        // Here the constructor takes the list before the string, the reverse of zal, which matches
        // field ids 2 and 3.
        zan result = new zan(versionCode, arrayList, str);
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        return new zan[size];
    }
}
