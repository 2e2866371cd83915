/*
 * Shared client-side Binder plumbing. It holds the remote IBinder and the interface descriptor,
 * builds request parcels stamped with that descriptor, and runs blocking transactions whose
 * replies the subclass reads and then recycles.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base class for Binder proxy objects (Binder client side).
 */
public class RemoteProxy implements IInterface
{
  private final IBinder binder;
  private final String  descriptor;

  protected RemoteProxy  (IBinder binder, String descriptor)
  {
    this.binder = binder;
    this.descriptor = descriptor;
  }

  protected final Parcel newRequestParcel()
  {
    Parcel data = Parcel.obtain();
    // The descriptor is written first so the receiving stub can check that the request is meant
    // for its interface.
    data.writeInterfaceToken(this.descriptor);
    return data;
  }

  protected final Parcel transactForResult(int what, Parcel request) throws RemoteException
  {
    Parcel reply = Parcel.obtain();

    try
    {
      // Flag 0 makes this a blocking two-way call. readException then rethrows any exception the
      // service wrote into the reply.
      binder.transact(what, request, reply, 0);
      reply.readException();
    }
    catch (RemoteException | RuntimeException t)
    {
      // The reply is recycled here because the caller never receives it; the finally block
      // recycles the request in every case.
      reply.recycle();
      throw t;
    }
    finally
    {
      request.recycle();
    }

    return reply;
  }

  @Override
  public IBinder asBinder()
  {
    return this.binder;
  }
}
