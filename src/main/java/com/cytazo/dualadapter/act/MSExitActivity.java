/*
 * Shows the exit-app interstitial through the helper and closes at once.
 */
package com.cytazo.dualadapter.act;

import android.app.Activity;
import android.os.Bundle;

import com.cytazo.dualadapter.DualAdapterHelper;

/**
 * The exit-ad screen, started after the host has finished: a see-through activity that shows the
 * ready exit interstitial and leaves.
 */
public class MSExitActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DualAdapterHelper.showInterstitial(this, DualAdapterHelper.AD_EXIT_APP);
        finish();
        // Zero animations keep the closing of this see-through screen from being seen.
        overridePendingTransition(0, 0);
    }
}
