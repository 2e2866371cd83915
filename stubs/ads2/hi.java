// Stand-in for the scrambled AndroidX LocalBroadcastManager (androidx.localbroadcastmanager):
// broadcasts that stay inside the app. a(Intent) = sendBroadcast, delivered on the main thread to
// every receiver registered for a matching filter; a(receiver, filter) = registerReceiver;
// a(receiver) = unregisterReceiver.
package ads2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class hi {
    private static hi instance;

    private final Context appContext;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, List<IntentFilter>> receivers = new LinkedHashMap<>();

    private hi(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized hi a(Context context) {
        if (instance == null) {
            instance = new hi(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void a(BroadcastReceiver receiver, IntentFilter filter) {
        List<IntentFilter> filters = receivers.get(receiver);
        if (filters == null) {
            filters = new ArrayList<>();
            receivers.put(receiver, filters);
        }
        filters.add(filter);
    }

    public synchronized void a(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }

    public synchronized boolean a(Intent intent) {
        List<BroadcastReceiver> targets = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
            for (IntentFilter filter : entry.getValue()) {
                // Matches on the intent's own type only; AndroidX LocalBroadcastManager resolves
                // the type through the content resolver, so a content URI intent without a set
                // type can match there and not here.
                if (filter.match(intent.getAction(), intent.getType(), intent.getScheme(), intent.getData(),
                        intent.getCategories(), "hi") >= 0) {
                    targets.add(entry.getKey());
                    break;
                }
            }
        }
        for (BroadcastReceiver receiver : targets) {
            handler.post(() -> receiver.onReceive(appContext, intent));
        }
        return !targets.isEmpty();
    }
}
