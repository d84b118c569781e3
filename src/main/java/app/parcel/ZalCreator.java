/*
 * Rebuilds a zal from a Parcel by reading fields up to an end position: id 1 fills versionCode, id
 * 2 the string, and id 3 a list of zam built through zam.CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zam;

import java.util.ArrayList;

public final class ZalCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.G(parcel);
        String str = null;
        int versionCode = 0;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.y(parcel);
            // Any other id is handed to F with its header. A repeated id overwrites the earlier
            // value, and missing fields reach the constructor as 0 or null.
            int fieldId = SafeParcelReader.u(header);
            if (fieldId == 1) {
                versionCode = SafeParcelReader.A(parcel, header);
            } else if (fieldId == 2) {
                str = SafeParcelReader.o(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.F(parcel, header);
            } else {
                arrayList = SafeParcelReader.s(parcel, header, zam.CREATOR);
            }
        }
        SafeParcelReader.t(parcel, end);
        zal result = new zal(versionCode, str, arrayList);
        return result;
    }

    @Override
    public Object[] newArray(int size) {
        // Returns a zal[] so the array can be cast to the element type.
        return new zal[size];
    }
}
