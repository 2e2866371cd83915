/*
 * Client side of the advertising-id interface. Each call builds a request parcel, sends it under
 * its own transaction code, reads the typed answer from the reply and then recycles the reply.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// AdvertisingIdService Proxy(Stub's client side) class
public final class AdIdServiceProxy extends RemoteProxy implements AdIdService
{
  AdIdServiceProxy (IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
  }

  @Override
  final public boolean setLimitAdTracking(final boolean limitAdTracking) throws RemoteException
  {
    // The transaction code must match the one the remote service dispatches on for this call, or
    // the service will run a different call or reject this one.
    int transaction = 2;
    boolean ret = false;

    final Parcel req = newRequestParcel();
    ParcelUtils.writeBoolean(req, limitAdTracking);
    // transactForResult recycles req itself, so req must not be used after this line. The returned
    // reply belongs to this method, which recycles it once the answer is read.
    final Parcel res = transactForResult(transaction, req);
    ret = ParcelUtils.readBoolean(res);
    res.recycle();

    return ret;
  }

  @Override
  final public String getId() throws RemoteException
  {
    int transaction = 1;
    String ret = null;

    final Parcel req = newRequestParcel();
    final Parcel res = transactForResult(transaction, req);
    ret = res.readString();
    res.recycle();

    return ret;
  }

  @Override
  final public boolean isLimitAdTrackingEnabled() throws RemoteException
  {
    int transaction = 6;
    boolean ret = false;

    final Parcel req = newRequestParcel();
    final Parcel res = transactForResult(transaction, req);
    ret = ParcelUtils.readBoolean(res);
    res.recycle();

    return ret;
  }
}
