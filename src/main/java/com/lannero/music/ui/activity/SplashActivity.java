/*
 * Shows the splash layout and, after SPLASH_DELAY milliseconds (1.5 s), starts MainActivity and
 * finishes itself, so back from the main screen does not return here.
 */
package com.lannero.music.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.lannero.music.R;

/**
 * The logo screen shown for a moment on each launch, before the main screen.
 */
public class SplashActivity extends Activity {

    private static final long SPLASH_DELAY = 1500;

    /**
     * Created while the activity is built on the main thread, so the runnable posted to it runs on
     * the main looper.
     */
    private final Handler handler = new Handler();

    private final Runnable enterMain = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(enterMain, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Dropping the pending runnable keeps MainActivity from opening after the splash has
        // already closed, for example when back is pressed within the 1.5 s.
        handler.removeCallbacks(enterMain);
        super.onDestroy();
    }
}
