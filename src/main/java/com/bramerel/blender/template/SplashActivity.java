/*
 * Entry screen that starts the WAMS ad library and records the screen width as the square crop
 * size later read by EditorActivity. It also offers a tutorial pager and a start button that opens
 * MainActivity. Once WAMS reports it is ready, a short timer polls for the start interstitial.
 * Back first hides an open tutorial and otherwise exits through the Exit interstitial; when that
 * interstitial closes, WAMS finish is called and the activity finishes.
 */
package com.bramerel.blender.template;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramerel.blender.template.adapters.MyPagerAdapter;
import com.viewpagerindicator.PageIndicator;
import com.wamslib.WAMS;
import com.wamslib.WAMSActivity;

public class SplashActivity extends WAMSActivity implements View.OnClickListener{

    ViewPager pager;
    ImageView tutorialBtn, startButton;
    LinearLayout tutorialLayout;
    RelativeLayout BannerHolder;

    /**
     * Static so EditorActivity can read it, and it stays 0 until this onCreate has run. It is the
     * system display width, for example 1080 on a 1080x1920 portrait screen.
     */
    public static int CROPPED_DIMENSION;
    CountDownTimer startInterstitialTimer;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        WAMS.getInstance().init(this, SplashActivity.this);
        WAMS.getInstance().setShowLog(true);

        BannerHolder = findViewById(R.id.BannerHolder);

        DisplayMetrics m = Resources.getSystem().getDisplayMetrics();
        // Taken from the system resources, so it is the full display width regardless of this
        // activity's layout.
        CROPPED_DIMENSION=m.widthPixels;

        Log.v("DIMENSION_TEST", "dim = "+CROPPED_DIMENSION);

        startButton = findViewById(R.id.start_button);
        startButton.setOnClickListener(this);
        tutorialBtn = findViewById(R.id.tutorial_button);
        tutorialBtn.setOnClickListener(this);
        tutorialLayout = findViewById(R.id.tutorial_layout_holder);

        MyPagerAdapter adapter = new MyPagerAdapter(this, tutorialLayout);

        pager = findViewById(R.id.tut_pager);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        PageIndicator indicator = (PageIndicator) findViewById(R.id.tut_indicator);
        indicator.setViewPager(pager);

    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tutorial_button:
                // Reopening the tutorial always starts at its first page.
                pager.setCurrentItem(0);
                tutorialLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.start_button:
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // An open tutorial is closed and rewound instead of leaving the screen.
        if(tutorialLayout.getVisibility()==View.VISIBLE){
            tutorialLayout.setVisibility(View.GONE);
            pager.setCurrentItem(0);
        }else{
            // A false return means no exit ad was shown, so the activity finishes at once;
            // otherwise onInterstitialClose finishes it.
            if(!WAMS.getInstance().showInterstitial(this, getString(R.string.Exit),this))
                finish();
        }

    }


    @Override
    public void onInterstitialClose(String actionId) {
        // Only the Exit interstitial shuts things down; the Start one just closes over this
        // screen.
        if(actionId.equalsIgnoreCase(getString(R.string.Exit))){
            WAMS.getInstance().finish();
            finish();
        }
    }

    @Override
    public void onWAMSBannerReady(String actionID) {
        View banner = WAMS.getInstance().addBanner(this,getString(R.string.Banner));
        if(banner!=null) {
            BannerHolder.removeAllViews();
            BannerHolder.addView(banner);
        }
    }

    @Override
    public void onWAMSReady(boolean initialized) {
        // When initialization failed, no timer is scheduled and no start ad is attempted.
        if(initialized){
            // For up to 2.5 s, every 250 ms, this checks whether the start interstitial is ready.
            // It is shown at most once, because the timer cancels itself after showing it. If it
            // never becomes ready, nothing is shown. onDestroy cancels it.
            startInterstitialTimer = new CountDownTimer(2500, 250) {
                public void onTick(long millisUntilFinished) {
                    if(WAMS.getInstance().isInterstitialReadyForAction(SplashActivity.this, getString(R.string.Start))) {
                        WAMS.getInstance().showInterstitial(SplashActivity.this, getString(R.string.Start), SplashActivity.this);
                        cancel();
                    }

                }

                public void onFinish() {

                }
            }.start();

        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps a pending tick from trying to show an ad after the activity is gone.
        if(startInterstitialTimer!=null) startInterstitialTimer.cancel();
        super.onDestroy();
    }
}
