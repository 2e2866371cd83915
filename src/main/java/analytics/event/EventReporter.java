/*
 * Fans one analytics event out to several tracking back ends that are looked up by class and
 * method name at run time, so none of them is a compile-time dependency. logEventAll calls five
 * senders in a fixed order. Each copies the event name and the non-empty parameter pairs into a
 * Map or Bundle, resolves its target through reflection and invokes it. Every sender catches any
 * Exception or Error itself and only logs it through DebugLog, so a missing or failing back end
 * never stops the later ones or reaches the caller. sendBundleEvent depends on initSdk having
 * produced sdkInstance first.
 */
package analytics.event;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.log2.DebugLog;

import com.caltezo.sunny.StringDecoder;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class EventReporter {
    /**
     * Holds the object returned by the static initializer in initSdk. It stays null until that
     * call returns a non-null object, and while it is null every sendBundleEvent call retries the
     * initialization.
     */
    private static Object sdkInstance = null;

    /**
     * Resolves the initializer class and its static method taking a Context by name, then stores
     * the result, and returns at once when an instance is already held. Both Exception and Error
     * are caught because a class absent at run time can surface as ClassNotFoundException or as a
     * linkage Error, and either is only logged.
     */
    private static void initSdk(Context context) {
        if (sdkInstance != null)
            return;
        String errorMsg = null;
        try {
            Class<?> clSdk = Class.forName(StringDecoder.decode(""));
            Method mInit = clSdk.getMethod(StringDecoder.decode(""),
                    Context.class);
            // Passing null as the receiver means the resolved method must be static; a non-null
            // return is what later lets sendBundleEvent proceed.
            sdkInstance = mInit.invoke(null, context);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        // errorMsg stays null on success, so logging only happens after a caught failure.
        if (!TextUtils.isEmpty(errorMsg)) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg);
        }
    }

    /**
     * The name is sent as the tag and the event is null, so the senders that fall back fill their
     * event key with the tag. For example, logEvent(ctx, "open") sends tag "open" with event key
     * "open" in the fallback payloads, and an empty map to sendMapEvent and sendMapStatic.
     */
    public static void logEvent(Context context, String event) {
        logEventAll(context, event, null, null);
    }

    public static void logEventWithTag(Context context, String tag, String event) {
        logEventAll(context, tag, event, null);
    }

    /**
     * Takes (tag, event) but hands them on as (event, tag), matching the senders' parameter lists.
     * params may be null. The five calls do not depend on one another, so their order only decides
     * which back end receives the event first.
     */
    public static void logEventAll(Context context, String tag, String event,
                                   Map<String, String> params) {
        sendMapEventWithFallback(context, event, tag, params);
        sendMapEvent(context, event, tag, params);
        sendBundleViaInstance(context, event, tag, params);
        sendBundleEvent(context, event, tag, params);
        sendMapStatic(context, event, tag, params);
    }

    /**
     * Builds an Object-keyed map that holds the event under its key only when event is non-empty.
     * It then obtains an instance from a static no-argument getter and calls a method taking
     * (Context, String, Map) on it, passing the tag.
     */
    private static void sendMapEvent(Context context, String event, String tag, Map<String, String> params) {

        Map<Object, Object> dataMap = new HashMap<Object, Object>();

        if (!TextUtils.isEmpty(event)) {
            dataMap.put(StringDecoder.decode(""), event);
        }

        // Entries whose key or value is null or empty are skipped. Because parameters are added
        // after the event, a parameter using the same key as the event entry replaces it.
        if (params != null && !params.isEmpty()) {
            for (Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    dataMap.put(entry.getKey(), entry.getValue());
                }

            }
        }
        String errorMsg = null;
        try {
            Class<?> clTarget = Class.forName(StringDecoder.decode(""));
            // getMethod finds only public methods, inherited ones included.
            Method mInstanceGetter = clTarget.getMethod(StringDecoder.decode(""));
            Object objInstance = mInstanceGetter.invoke(null);
            Method mTrackMap = clTarget.getMethod(StringDecoder.decode(""), Context.class, String.class,
                    Map.class);
            mTrackMap.invoke(objInstance, context, tag, dataMap);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg);
        }
    }

    /**
     * Uses the cached sdkInstance as the receiver instead of looking one up, so it sends nothing
     * while initSdk has not produced an instance. Unlike sendMapEvent and sendMapStatic, the
     * Bundle always gets the event key, taken from the tag when event is empty.
     */
    protected static void sendBundleEvent(Context context, String event, String tag, Map<String, String> params) {
        initSdk(context);
        if (sdkInstance == null) {
            return;
        }

        Bundle bundleData = new Bundle();
        if (!TextUtils.isEmpty(event)) {
            bundleData.putString(StringDecoder.decode(""), event);
        } else {
            // If the tag is also null, the key is stored with a null value.
            bundleData.putString(StringDecoder.decode(""), tag); // fall back to the tag
        }

        if (params != null && !params.isEmpty()) {
            for (Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    bundleData.putString(entry.getKey(), entry.getValue());
                }

            }
        }
        String errorMsg = null;
        try {
            Class<?> clTarget = Class.forName(StringDecoder.decode(""));
            Method mTrackBundle = clTarget.getMethod(StringDecoder.decode(""),
                    String.class, Bundle.class);
            // The tag is passed separately from the Bundle, so on fallback it appears both as the
            // first argument and inside the Bundle.
            mTrackBundle.invoke(sdkInstance, tag, bundleData);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg);
        }
    }

    /**
     * Builds the same payload as sendBundleEvent, but its receiver comes from a static getter
     * taking a Context, resolved and called on every send, so it does not depend on initSdk or
     * sdkInstance.
     */
    protected static void sendBundleViaInstance(Context context, String event, String tag, Map<String, String> params) {
        Bundle bundleData = new Bundle();

        //set event string
        if (!TextUtils.isEmpty(event)) {
            bundleData.putString(StringDecoder.decode(""), event);
        } else {
            bundleData.putString(StringDecoder.decode(""), tag); // fall back to the tag
        }

        //add other event data
        if (params != null && !params.isEmpty()) {
            for (Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    bundleData.putString(entry.getKey(), entry.getValue());
                }

            }
        }

        String errorMsg = null;

        try {
            Class<?> clTarget = Class.forName(StringDecoder.decode(""));

            Method mInstanceGetter = clTarget.getMethod(StringDecoder.decode(""),
                    Context.class);
            Object objInstance = mInstanceGetter.invoke(null, context);

            Method mTrackBundle = clTarget.getMethod(StringDecoder.decode(""),
                    String.class, Bundle.class);
            mTrackBundle.invoke(objInstance, tag, bundleData);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {

            DebugLog.verboseIfDebug(StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg);
        }
    }

    /**
     * Calls a static method taking (String, Map) without a Context. getDeclaredMethod searches
     * only methods declared on that class itself, not inherited ones. A non-public match makes
     * invoke throw IllegalAccessException, which is caught and logged like any other failure.
     */
    protected static void sendMapStatic(Context context, String event, String tag, Map<String, String> params) {
        Map<Object, Object> dataMap = new HashMap<Object, Object>();

        if (!TextUtils.isEmpty(event)) {
            dataMap.put(StringDecoder.decode(""), event);
        }

        if (params != null && !params.isEmpty()) {
            for (Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    dataMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        String errorMsg = null;
        try {
            Class<?> clTarget = Class.forName(StringDecoder.decode(""));
            Method mTrackMap = clTarget.getDeclaredMethod(StringDecoder.decode(""), String.class, Map.class);
            mTrackMap.invoke(null, tag, dataMap);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg);
        }
    }

    /**
     * Types its map as String to String and always writes the event key, falling back to the tag,
     * before adding the parameters. It then calls a static method taking (Context, String, Map).
     */
    protected static void sendMapEventWithFallback(Context context, String event, String tag, Map<String, String> params) {
        HashMap<String, String> dataMap = new HashMap<String, String>();

        //event string
        if (!TextUtils.isEmpty(event)) {
            dataMap.put(StringDecoder.decode(""), event);
        } else {
            dataMap.put(StringDecoder.decode(""), tag); // fall back to the tag
        }

        //other event data
        if (params != null && !params.isEmpty()) {
            for (Entry<String, String> entry : params.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    dataMap.put(entry.getKey(), entry.getValue());
                }
            }
        }

        String errorMsg = null;

        try {
            Class<?> clTarget = Class.forName(StringDecoder.decode(""));
            Method mTrackMap = clTarget.getDeclaredMethod(StringDecoder.decode(""),
                    Context.class, String.class, Map.class);
            mTrackMap.invoke(null, context, tag, dataMap);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""),
                    StringDecoder.decode("") + errorMsg);
        }
    }

    /**
     * Not called from logEventAll. eventId goes straight to the target as its own argument rather
     * than into the map, so the map carries only the non-empty attribute pairs. A fixed message is
     * logged on entry, before any lookup.
     */
    protected static void sendIndexedEvent(Context context, String eventId, Map<String, String> attributeMap, int value) {
        DebugLog.verboseIfDebug(StringDecoder.decode(""),
                StringDecoder.decode(""));

        HashMap<String, String> dataMap = new HashMap<String, String>();

        if (attributeMap != null && !attributeMap.isEmpty()) {
            for (Entry<String, String> entry : attributeMap.entrySet()) {
                if (entry != null && !TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    dataMap.put(entry.getKey(), entry.getValue());
                }

            }
        }


        String errorMsg = null;

        try {
            Class<?> clTarget = Class.forName(StringDecoder.decode(""));
            Method mTrackValue = clTarget.getDeclaredMethod(StringDecoder.decode(""),
                    Context.class, String.class, Map.class, int.class);
            // invoke boxes the int value and unboxes it for the int parameter named in the lookup.
            // The parameter types must match exactly for getDeclaredMethod to find the method.
            mTrackValue.invoke(null, context, eventId, dataMap, value);
        } catch (Exception e) {
            errorMsg = String.valueOf(e);
        } catch (Error e) {
            errorMsg = String.valueOf(e);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + errorMsg);
        }
    }
}
