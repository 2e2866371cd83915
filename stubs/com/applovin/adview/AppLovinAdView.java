// Stand-in for the AppLovin SDK's banner view: a plain placeholder box with the word "Ad". Its
// ad loads through the stand-in ad service; a click on the box reports clicked.
package com.applovin.adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends TextView {
    private final String zoneId;
    private AppLovinAd ad;
    private AppLovinAdLoadListener loadListener;
    private AppLovinAdClickListener clickListener;

    public AppLovinAdView(AppLovinAdSize size, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.DKGRAY);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && ad != null) {
                    clickListener.adClicked(ad);
                }
            }
        });
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /**
     * Ignores the listener, so adDisplayed and adHidden never fire, unlike the SDK.
     */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void loadNextAd() {
        AppLovinSdk.getInstance(getContext()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd loaded) {
                ad = loaded;
                if (loadListener != null) {
                    loadListener.adReceived(loaded);
                }
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
            }
        });
    }

    public void destroy() {
        loadListener = null;
        clickListener = null;
    }
}
