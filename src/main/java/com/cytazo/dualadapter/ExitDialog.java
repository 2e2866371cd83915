package com.cytazo.dualadapter;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import ads.sdk.AdModule;

public class ExitDialog extends Dialog implements View.OnClickListener {
    private ViewGroup adContainer;
    private View splitView;
    private View.OnClickListener okClickListener;

    public ExitDialog(Context context) {
        super(context);
    }

    /**
     * Called when the dialog is first created.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rpa_exit_dialog_layout);

        adContainer = (ViewGroup) findViewById(R.id.ad_container);
        Button ok = (Button) findViewById(R.id.ok_button);
        Button cancel = (Button) findViewById(R.id.cancel_button);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        splitView = findViewById(R.id.split_view);

        // 应用图标
        ImageView iconView = (ImageView) findViewById(R.id.rpa_app_icon);
        if (iconView != null) {
            iconView.setImageResource(getResourceIdByName(StringDecoder.decode("")));
        }

        loadAd();
        resizeWindow();
    }

    private int getResourceIdByName(String name) {
        Resources resources = getContext().getResources();
        int id = resources.getIdentifier(name, StringDecoder.decode(""), getContext().getPackageName());
        return id;
    }

    private void loadAd() {
        if (AdModule.getInstance(getContext()).isAdLoaded(StringDecoder.decode(""))) {
            AdModule.getInstance(getContext()).showBanner(StringDecoder.decode(""),
                    adContainer);
            splitView.setVisibility(View.VISIBLE);
        }
    }

    private void resizeWindow() {
        try {
            WindowManager.LayoutParams wmlp = getWindow().getAttributes();
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            wmlp.width = (int) (screenWidth * 0.95f);
            getWindow().setAttributes(wmlp);
        } catch (Exception e) {
            // ignore
        }
    }

    public void setOkClickListener(final View.OnClickListener okClickListener) {
        this.okClickListener = okClickListener;
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.ok_button) {
            dismiss();
            if (okClickListener != null) {
                okClickListener.onClick(v);
            }
            return;
        }

        if (v.getId() == R.id.cancel_button) {
            dismiss();
            return;
        }
    }

}
