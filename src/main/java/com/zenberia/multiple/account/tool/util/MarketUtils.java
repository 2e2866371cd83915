/*
 * Builds view intents for store pages and starts each one through a single helper that reports
 * whether some activity took the intent. The market link is pinned to the Play Store package. When
 * that package can't handle it, the same query is retried as a web link, and the outcome of that
 * retry is not checked.
 */
package com.zenberia.multiple.account.tool.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens store pages: an app's page on Google Play (the market app when there is one, else the
 * web page), a given jump url, and the Play subscription settings.
 */
public class MarketUtils {
    private static final String MARKET_PACKAGE = "com.android.vending";
    private static final String MARKET_URI = "market://details?id=";
    private static final String WEB_URI = "https://play.google.com/store/apps/details?id=";
    private static final String SUBSCRIPTIONS_URI = "https://play.google.com/store/account/subscriptions";

    /**
     * source goes into the referrer as utm_source, so the store can tell where the visit came
     * from.
     */
    public static void openMarket(Context context, String pkg, String source) {
        // Example: pkg a.b and source c give a.b&referrer=utm_source%3Dc, because Uri.encode
        // escapes the equals sign so the referrer stays one parameter.
        String query = pkg + "&referrer=" + Uri.encode("utm_source=" + source);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URI + query));
        // Restricts resolution to the store app, so no chooser or other app is offered for the
        // market link.
        intent.setPackage(MARKET_PACKAGE);
        if (!startView(context, intent)) {
            startView(context, new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URI + query)));
        }
    }

    /**
     * Opens jumpUrl when one is given, else the app's store page.
     */
    public static void openAppPage(Context context, String pkg, String jumpUrl) {
        // Short-circuit: with an empty jumpUrl no intent is tried. A url that no activity can open
        // also falls back to the store page, using the app's own package name as the referrer
        // source.
        if (TextUtils.isEmpty(jumpUrl) || !startView(context, new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)))) {
            openMarket(context, pkg, context.getPackageName());
        }
    }

    public static void openSubscriptionSettings(Activity activity, String sku) {
        // Uri.Builder encodes the sku and the package name as query parameters.
        Uri uri = Uri.parse(SUBSCRIPTIONS_URI).buildUpon()
                .appendQueryParameter("sku", sku)
                .appendQueryParameter("package", activity.getPackageName())
                .build();
        startView(activity, new Intent(Intent.ACTION_VIEW, uri));
    }

    private static boolean startView(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires a new task, otherwise
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
