// Stand-in for the WAMS ad SDK, which can't be had here: it shows no ads. It answers that it is
// ready, that no interstitial is ready or shown, and that there is no banner.
package com.wamslib;

import android.app.Activity;
import android.view.View;

public class WAMS {

    private static WAMS instance;

    public static WAMS getInstance() {
        if (instance == null) instance = new WAMS();
        return instance;
    }

    public void init(Activity activity, WAMSActivity listener) {
        listener.onWAMSReady(true);
    }

    public void setShowLog(boolean showLog) {
    }

    public boolean isInterstitialReadyForAction(Activity activity, String actionId) {
        return false;
    }

    public boolean showInterstitial(Activity activity, String actionId, WAMSActivity listener) {
        return false;
    }

    public View addBanner(Activity activity, String actionId) {
        return null;
    }

    public void finish() {
    }
}
