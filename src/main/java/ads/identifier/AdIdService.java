/*
 * Declares the three advertising-id calls shared by the Binder proxy and the stub; each one can
 * throw RemoteException when the remote call fails.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

// Google AdIdService interface (Aidl interface)
public interface AdIdService extends IInterface
{
  boolean setLimitAdTracking   (boolean limitAdTracking) throws RemoteException;
  String getId                 () throws RemoteException;
  boolean isLimitAdTrackingEnabled () throws RemoteException;
}
