package com.caltezo.sunny.picfg;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.caltezo.sunny.StringDecoder;

import java.lang.reflect.Field;

import app.log2.DebugLog;
import ads.nativemodel.ActivityTracker;

public class ActView {

    private static class TrackingContextWrapper extends ContextWrapper {

        public TrackingContextWrapper(Context base) {
            super(base);
        }

        @Override
        public void startActivity(Intent intent) {
            prepareIntent(getBaseContext(), intent);
            super.startActivity(intent);
        }

        @Override
        public void startActivity(Intent intent, Bundle options) {
            prepareIntent(getBaseContext(), intent);
            super.startActivity(intent, options);
        }
    }

    private static void prepareIntent(Context context, Intent intent) {
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!ActivityTracker.getInstance(context).hasStartedActivities()) {
                ComponentName component = intent.getComponent();
                if (component != null) {
                    String activityClass = component.getClassName();
                    if (TextUtils.equals(activityClass, StringDecoder.decode(""))
                            || TextUtils.equals(activityClass, StringDecoder.decode(""))) {
                        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                }
            }
        }
    }

    public static Context wrapContext(Context context) {
        return new TrackingContextWrapper(context);
    }

    public static Activity getTopActivity(final Application application) {
        Activity activity = new Activity() {
            @Override
            public Context getApplicationContext() {
                try {
                    return application.getApplicationContext();
                } catch (Exception | Error e) {
                    DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
                    return super.getApplicationContext();
                }
            }

            @Override
            public void startActivity(Intent intent) {
                try {
                    prepareIntent(application, intent);
                    application.startActivity(intent);
                } catch (Exception | Error e) {
                    DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
                }
            }

            @Override
            public boolean isFinishing() {
                return false;
            }

        };
        try {
            Field baseContextField = Class.forName(StringDecoder.decode("")).getDeclaredField(StringDecoder.decode(""));
            baseContextField.setAccessible(true);
            baseContextField.set(activity, application.getBaseContext());

            Class<?> targetClass = Class.forName(StringDecoder.decode(""));

            Field applicationField = targetClass.getDeclaredField(StringDecoder.decode(""));
            applicationField.setAccessible(true);
            applicationField.set(activity, application);

            WindowManager newWindowManager = (WindowManager) application.getBaseContext().getSystemService( StringDecoder.decode("") );
            Field windowManagerField = targetClass.getDeclaredField( StringDecoder.decode("") );
            windowManagerField.setAccessible(true);
            windowManagerField.set(activity, newWindowManager);
        } catch (Exception | Error e) {
            DebugLog.errorWithThrowable(StringDecoder.decode(""), StringDecoder.decode("") + e, e);
            return null;
        }
        return activity;
    }
}
