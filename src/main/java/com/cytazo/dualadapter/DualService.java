package com.cytazo.dualadapter;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.shrewd.cmp.DaemonBaseService;

import java.lang.reflect.Field;

public class DualService extends DaemonBaseService {

    private final static Notification placeholderNotification = new Notification();
    private static Handler handler = new Handler();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForegroundNotification();
        Intent it = new Intent();
        it.setClassName(getPackageName(), StringDecoder.decode(""));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(it);
        } else {
            startService(it);
        }

        // 延时取消NotificationBar
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopForeground(true);
            }
        }, 500);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {
        try {
            NotificationChannel channel = new NotificationChannel(getPackageName(), getChannelName(),
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(StringDecoder.decode(""));
            channel.setDescription(StringDecoder.decode(""));
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        } catch (Exception e) {
            // ignore
        }
    }

    private String getChannelName() {
        try {
            return getResources().getString(R.string.hbs_channel_name);
        } catch (Exception e) {
            return StringDecoder.decode("");
        }
    }

    private void applyNotificationText(Notification notification, String name) {
        if (notification == null || TextUtils.isEmpty(name)) {
            return;
        }

        try {
            Field field = Notification.class.getDeclaredField(StringDecoder.decode(""));
            if (field != null) {
                field.setAccessible(true);
                field.set(notification, name);
                field.setAccessible(false);
            }
        } catch (Exception | Error ex) {
            // ignore
        }

        try {
            notification.icon = getApplicationInfo().icon;
        } catch (Exception | Error e) {
            // ignore
        }
    }

    private void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = placeholderNotification;
            createNotificationChannel();
            applyNotificationText(notification, getPackageName());
            try {
                startForeground(getPackageName().hashCode(), notification);
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
