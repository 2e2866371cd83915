/*
 * Posts a short toast to the UI thread, so callers on worker threads can show messages. Using the
 * application context keeps the toast independent of any activity's lifetime.
 */
package com.zenberia.multiple.account.tool.util;

import android.widget.Toast;

import com.zenberia.multiple.account.framework.utils.AppContext;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {

    public static void show(final String msg) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.get(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
