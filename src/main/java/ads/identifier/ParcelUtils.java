/*
 * Each boolean takes one int slot, so reads must follow writes in the same order; any nonzero int
 * reads back as true.
 */
package ads.identifier;

import android.os.Parcel;

/**
 * Booleans in the advertising-id service's parcels: an int, 1 for true.
 */
final class ParcelUtils {

    private ParcelUtils() {
    }

    static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
