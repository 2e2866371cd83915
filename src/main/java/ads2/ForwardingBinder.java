/*
 * Forwards every incoming transaction to a wrapped Binder. For the length of each call, the
 * calling identity is set to this process's own uid and pid, so the target sees this process as
 * the caller rather than the remote one. Interface attach, descriptor and local-interface lookups
 * pass straight through to the target.
 */
package ads2;

import android.os.Binder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder转接器
 */
public class ForwardingBinder extends Binder {
    private Binder target;

    public ForwardingBinder(Binder target){
        this.target = target;
    }

    @Override
    public final void attachInterface(IInterface iface, String descriptor){
        target.attachInterface(iface, descriptor);
    }

    @Override
    public final String getInterfaceDescriptor(){
        return target.getInterfaceDescriptor();
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)throws RemoteException{
        boolean ret;
        // The remote caller's identity is saved here so the finally block restores it, even if
        // transact throws.
        long id = Binder.clearCallingIdentity();
        try{
            final long tag = buildCallingIdentity();
            Binder.restoreCallingIdentity(tag);
            ret = target.transact(code, data, reply, flags);
        }finally{
            Binder.restoreCallingIdentity(id);
        }
        return ret;
    }

    protected long buildCallingIdentity(){
        // Packs the uid into the upper 32 bits and the pid into the lower 32, the form
        // restoreCallingIdentity accepts. Subclasses can change the identity by overriding getUid
        // or getPid.
        return ((long) getUid() << 32) | getPid();
    }

    protected int getUid(){
        return android.os.Process.myUid();
    }

    protected int getPid(){
        return android.os.Process.myPid();
    }

    @Override
    public final IInterface queryLocalInterface(String descriptor){
        return target.queryLocalInterface(descriptor);
    }
}
