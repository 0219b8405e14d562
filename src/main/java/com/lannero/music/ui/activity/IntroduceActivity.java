/*
 * Shows a one-time swipeable introduction on first launch and forwards straight to SplashActivity
 * on later launches. A boolean preference decides which path runs. It defaults to true and is set
 * to false as soon as the slides are built, so a later launch skips the introduction even if it
 * was left early.
 */
package com.lannero.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.crrec.support.AppLauncher;
import com.lannero.music.R;
import com.lannero.music.util.DataManager;
import com.lannero.music.widget.slideview.DefaultSliderView;
import com.lannero.music.widget.slideview.InfiniteIndicatorLayout;
import com.lannero.music.widget.slideview.LastSliderView;

public class IntroduceActivity extends Activity {

    private InfiniteIndicatorLayout mDefaultIndicator;

    public int[] sliderImage = new int[]{R.drawable.introduce1, R.drawable.introduce2, R.drawable.introduce3, R.drawable.introduce4};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce);
        boolean isFirstEntry = DataManager.getInstance().getBoolean("isFirstEntry", true);
        if (!isFirstEntry) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            this.finish();
        } else {
            mDefaultIndicator = (InfiniteIndicatorLayout) findViewById(R.id.indicator_introduce);

            // All images but the last become default slides; with four images that is three
            // default slides followed by one LastSliderView.
            for (int i = 0; i < sliderImage.length - 1; i++) {
                DefaultSliderView defaultSliderView = new DefaultSliderView(this);
                defaultSliderView.image(sliderImage[i]);
                mDefaultIndicator.addSlider(defaultSliderView);
            }
            LastSliderView lastSliderView = new LastSliderView(this);
            lastSliderView.image(sliderImage[sliderImage.length - 1]);
            mDefaultIndicator.addSlider(lastSliderView);
            mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);

            SharedPreferences.Editor mEditor = DataManager.getInstance().getEditor();
            mEditor.putBoolean("isFirstEntry", false);
            // commit writes synchronously, so the flag is saved before onCreate returns.
            mEditor.commit();
        }
        AppLauncher.startSession(this);
    }
}
