/*
 * Holds a service's component name and binder for the delegate stub. If the service is a local
 * Binder whose interface descriptor has a registered factory, it is swapped for the factory's
 * wrapper.
 */
package ads2;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class ServiceConnectionWrapper extends com.lody.virtual.server.a.BinderDelegateStub {

    private ComponentName component;
    private IBinder binder;

    /*
      Binder扭曲工厂接口
     */
    private interface BinderFactory {
        IBinder wrap(Binder binder);
    }

    /**
     * The one registered entry maps the account authenticator interface to ForwardingBinder. That
     * authenticator's transactions then run under this process's calling identity.
     */
    private static final Map<String, BinderFactory> binderFactories = new HashMap<>();

    static {
        binderFactories.put("android.accounts.IAccountAuthenticator", new BinderFactory() {
            @Override
            public IBinder wrap(Binder service) {
                return new ForwardingBinder(service);
            }
        });
    }

    public ServiceConnectionWrapper(ComponentName componentName, IBinder realService) {
        this.component = componentName;
        // Only local Binder objects can be wrapped. Proxies for remote binders are stored
        // unchanged.
        if(realService instanceof Binder){
            Binder binder = (Binder) realService;
            BinderFactory factory = binderFactories.get(binder.getInterfaceDescriptor());
            if(factory != null){
                realService = factory.wrap(binder);
            }
        }
        // Holds the wrapped binder when a factory matched, and the original service otherwise.
        this.binder = realService;
    }

    @Override
    public ComponentName getComponent(){
        return component;
    }

    @Override
    public IBinder getService() throws RemoteException{
        return binder;
    }
}
