/*
 * Turns an IBinder into an AdIdService. A null binder gives null, and a same-process object
 * registered under the descriptor that implements AdIdService is returned directly. Any other
 * binder is wrapped in a new AdIdServiceProxy.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

// AdvertisingIdService Stub class
public abstract class AdIdServiceStub extends RemoteStubBase implements AdIdService
{
  public static AdIdService asInterface (IBinder b)
  {
    if (b == null)
      return null;

    IInterface IService = b.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");

    if (IService instanceof AdIdService)
      return (AdIdService) IService;

    return new AdIdServiceProxy(b);
  }
}
