/*
 * Holds one package's name, user id, per-user states, enabled state and flags, read back from a
 * Parcel.
 */
package ads2;

import android.os.Parcel;
import android.util.SparseArray;

import com.lody.virtual.server.pm.PackageUserState;

public class PackageParcel {
    public String packageName;
    public int userId;
    public SparseArray<PackageUserState> userStates;
    public int flags;
    public boolean enabled;

    /**
     * Reads must follow the writer's field order exactly. With version 3 or lower, no flags int is
     * read and flags keeps its current value.
     */
    public void readFromParcel(Parcel parcel, int version) {
        this.packageName = parcel.readString();
        // two string values that are read and discarded
        parcel.readString();
        parcel.readString();
        this.enabled = parcel.readByte() != 0;
        this.userId = parcel.readInt();
        this.userStates = parcel.readSparseArray(PackageUserState.class.getClassLoader());

        // One more byte is consumed and discarded.
        parcel.readByte();
        if (version > 3) {
            this.flags = parcel.readInt();
        }
    }
}
