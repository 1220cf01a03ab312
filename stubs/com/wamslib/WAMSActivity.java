// Stand-in for the WAMS ad SDK's base activity: it declares the ad hooks with empty bodies.
package com.wamslib;

import android.app.Activity;

public class WAMSActivity extends Activity {

    public void onWAMSReady(boolean initialized) {
    }

    public void onWAMSBannerReady(String actionID) {
    }

    public void onInterstitialClose(String actionId) {
    }
}
