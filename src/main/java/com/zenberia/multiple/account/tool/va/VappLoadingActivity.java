package com.zenberia.multiple.account.tool.va;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.R;
import com.zenberia.multiple.account.tool.ad.AdManager;
import com.lody.virtual.client.core.VirtualCore;

import ads2.ReflectionHelper;

public class VappLoadingActivity extends Activity {
    private String packageName;
    private int userId;

    private boolean adPending = false;
    private boolean adShown = false;
    private long startTime;

    public static void launchApp(int userId, String pkgName) {
        Context context = VirtualCore.get().getContext();
        Intent intent = new Intent(context, VappLoadingActivity.class);
        intent.putExtra("_VA_|user_id", userId);
        intent.putExtra("_VA_|pkg_name", pkgName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.startTime = System.currentTimeMillis();

        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        if (AdManager.getInstance().showVappSplashInsert(VappLoadingActivity.this)) {
            adPending = true;
            adShown = true;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        packageName = intent.getStringExtra("_VA_|pkg_name");
        userId = intent.getIntExtra("_VA_|user_id", -1);
        if (packageName == null || userId == -1) {
            finish();
            return;
        }

        showLoadingView(packageName);
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        if (now - startTime > 5 * 1000) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!adShown) {
            if (adPending) {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        VappController.getInstance().launch(userId, packageName, null);
                    }
                }, 1000);
            } else {
                VappController.getInstance().launch(userId, packageName, null);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!adShown) {
            finish();
        } else {
            adShown = false;
        }
    }

    // Calls the hidden isProjected() of a LayerDrawable by reflection; false if that fails.
    private boolean hideProjection(Drawable d) {
        try {
            if (d != null
                    && d.getClass().getName().equals("android.graphics.drawable.LayerDrawable")
                    && d.getClass().getDeclaredMethod("isProjected") != null) {
                ReflectionHelper.on(d).call("isProjected").get();
            }

            return true;
        } catch (Throwable t) {

            return false;
        }
    }

    private void showLoadingView(String pkg) {

        getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));

        WindowManager.LayoutParams params = getWindow().getAttributes();

        params.dimAmount = 0.4f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        if (pkg == null) {
            return;
        }

        String name;
        Drawable icon;
        PackageManager packageManager = VirtualCore.get().getPackageManager();
        try {
            CharSequence applicationLabel = packageManager.getPackageInfo(pkg, 0).applicationInfo.loadLabel(packageManager);
            icon = packageManager.getPackageInfo(pkg, 0).applicationInfo.loadIcon(packageManager);
            name = applicationLabel != null ? applicationLabel.toString() : null;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }

        if (TextUtils.isEmpty(name) || icon == null) {
            return;
        }

        setContentView(R.layout.activity_vapp_loading);

        TextView tvTarget = findViewById(R.id.tv_open_text);
        tvTarget.setText(name);

        ImageView ivIcon = findViewById(R.id.iv_loading);
        ivIcon.setImageDrawable(icon);
    }
}
