package com.zenberia.multiple.account.tool.ad;

import com.mopub.common.SdkInitializationListener;

import ads2.Logger;

/**
 * MoPub SDK init listener. After it fires, isMopubInitialized returns true.
 */
class AdManager$1 implements SdkInitializationListener {
    final AdManager this$0;

    AdManager$1(AdManager adManager) {
        this.this$0 = adManager;
    }

    @Override
    public void onInitializationFinished() {
        Logger.info(AdManager.TAG, "MoPub SDK Initialization Finished");
        this.this$0.mopubInitialized = true;
    }
}
