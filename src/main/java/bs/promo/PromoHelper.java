/*
 * Static helpers pick the first usable entry from RemoteConfigStore's self-promotion list and open
 * its link with an ACTION_VIEW intent. hasMoreApps and showMoreApps each read and parse the list
 * again.
 */
package bs.promo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.config2.RemoteConfigStore;

import com.caltezo.sunny.picfg.SpreadCfg;

import java.util.List;

/**
 * The "more apps" row: the apps the module's remote config promotes (its self-promotion list), of
 * which the first one that is switched on and has a link is opened.
 */
public final class PromoHelper {
    private PromoHelper() {
    }

    public static boolean hasMoreApps(Context context) {
        return firstApp(context) != null;
    }

    public static void showMoreApps(Context context) {
        // Expects hasMoreApps to have answered true, since firstApp must find an entry for
        // getLinkUrl to be called on.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(firstApp(context).getLinkUrl()));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static SpreadCfg firstApp(Context context) {
        List<SpreadCfg> apps = RemoteConfigStore.getInstance(context).getSpreadList();
        if (apps != null) {
            for (SpreadCfg app : apps) {
                // Skips null entries, disabled ones and those without a link; list order decides
                // which entry wins.
                if (app != null && !app.isDisable() && !TextUtils.isEmpty(app.getLinkUrl())) {
                    return app;
                }
            }
        }
        return null;
    }
}
