package com.cytazo.dualadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import ads.stats.Tracker;
import ads.util.Prefs;
import bs.promo.PromoHelper;
import bs.rating.RateDialog;

import com.zenberia.multiple.account.framework.utils.PackageUtils;

public class Settings extends Activity implements View.OnClickListener {
    public static final String GOOGLE_GMAIL_PKGNAME = StringDecoder.decode("");

    private void shareApp() {
        Tracker.get(this).logEvent(StringDecoder.decode(""));
        try {
            Intent intent = new Intent(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), new String[] {
                    StringDecoder.decode(""),
            });
            intent.setType(StringDecoder.decode(""));
            intent.putExtra(StringDecoder.decode(""), getResources().getString(R.string.app_name));
            intent.putExtra(StringDecoder.decode(""), buildShareText());
            startActivity(Intent.createChooser(intent, StringDecoder.decode("")));
        } catch (Exception e) {
            // ignore
        }
    }

    private String buildShareText() {
        StringBuilder sp = new StringBuilder();
        sp.append(StringDecoder.decode("")).append(StringDecoder.decode(""))
                .append(StringDecoder.decode("")).append(StringDecoder.decode(""))
                .append(PackageUtils.getVersionName())
                .append(StringDecoder.decode("")).append(StringDecoder.decode("")).append(Build.MODEL)
                .append(StringDecoder.decode("")).append(StringDecoder.decode(""))
                .append(Build.VERSION.RELEASE)
                .append(StringDecoder.decode("")).append(StringDecoder.decode(""));

        DisplayMetrics dm = getResources().getDisplayMetrics();
        sp.append(dm.widthPixels)
                .append(StringDecoder.decode("")).append(dm.heightPixels)
                .append(StringDecoder.decode(""));
        return "\n\n" + sp.toString();
    }

    private void rateApp() {
        Prefs.showRateDialog(this, new RateDialog.Callback() {
            @Override public void onRated() {
                DualAdapterHelper.enterMarket(getBaseContext());
            }

            @Override public void onCancel() {
            }

            @Override public void onFeedback() {
                shareApp();
            }
        });
    }

    /** Called when the activity is first created. */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rpa_settings);

        findViewById(R.id.rpa_share).setOnClickListener(this);
        findViewById(R.id.rpa_rateus).setOnClickListener(this);
        findViewById(R.id.rpa_privacy_policy).setOnClickListener(this);
        findViewById(R.id.rpa_more_app).setOnClickListener(this);
    }

    private void openPrivacyPolicy() {
        Tracker.get(this).logEvent(StringDecoder.decode(""));
        DualAdapterHelper.showPrivacyPolicy(this);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.rpa_privacy_policy) {
            openPrivacyPolicy();
            return;
        }

        if (v.getId() == R.id.rpa_rateus) {
            rateApp();
            return;
        }

        if (v.getId() == R.id.rpa_share) {
            DualAdapterHelper.share(this);
            return;
        }

        if (v.getId() == R.id.rpa_more_app) {
            if (PromoHelper.hasMoreApps(this))
                PromoHelper.showMoreApps(this);
            return;
        }

    }

    @Override protected void onResume() {
        super.onResume();

        if (PromoHelper.hasMoreApps(this)) {
            findViewById(R.id.rpa_more_app).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.rpa_more_app).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(DualAdapterHelper.getPrivacyPolicy(this))) {
            findViewById(R.id.rpa_privacy_policy).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rpa_privacy_policy).setVisibility(View.VISIBLE);
        }
    }
}
