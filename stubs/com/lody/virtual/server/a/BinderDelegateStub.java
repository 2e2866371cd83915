// Stand-in for the virtual engine's binder-delegate service stub: hands out a service binder
// together with its component.
package com.lody.virtual.server.a;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

public abstract class BinderDelegateStub extends Binder {
    public abstract ComponentName getComponent() throws RemoteException;

    public abstract IBinder getService() throws RemoteException;
}
