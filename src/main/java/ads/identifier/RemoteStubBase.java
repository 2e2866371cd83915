package ads.identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base class for Binder services (Binder server side).
 */
public class RemoteStubBase extends Binder implements IInterface
{
  @Override
  public IBinder asBinder()
  {
    return this;
  }
}
