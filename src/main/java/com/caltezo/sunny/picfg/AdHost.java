package com.caltezo.sunny.picfg;

import android.view.View;

import com.caltezo.sunny.StringDecoder;

import ads.sdk.AdConfig;

public interface AdHost {

    boolean ready = init();
    
    AdConfig getAdParams(String scene);
    
    void onSceneImp(String scene, View adView);

    static boolean init() {
        StringDecoder.decode("");
        return true;
    }

    interface AdSizeListener {
        void setMaxWidth(int maxWidth);
    }

    interface AdLifecycle {
        void setBg();
        void end();
        void updateTransparent();
        void begin();
    }
}
