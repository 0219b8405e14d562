/*
 * Checks the introduction screen's two launch paths on Robolectric. On a first launch the screen
 * stays open with its slide pager, records that the first entry happened, and its enter button
 * leads to the splash. On a later launch it finishes at once, and the splash, after its wait,
 * opens the main screen.
 */
package com.lannero.music.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.lannero.music.R;
import com.lannero.music.util.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {

    @Test
    public void firstLaunchShowsTheSlidesAndClearsTheFlag() {
        // setup() takes the activity through create, start and resume, so its layout and pager
        // adapter exist before the checks.
        IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class).setup().get();

        // The pager is found as the first child of the indicator layout, not by an id of its own.
        ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(R.id.indicator_introduce)).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(activity.isFinishing());
        // Reading with a default of true means a false result can only come from a value the
        // activity stored.
        assertFalse(DataManager.getInstance().getBoolean("isFirstEntry", true));

        // Jumps without animation to the last of the four slides (index 3), and the enter button
        // is tapped there.
        pager.setCurrentItem(3, false);
        activity.findViewById(R.id.btn_enter).performClick();
        assertEquals(SplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesThroughTheSplashToTheMainScreen() {
        // The flag is stored before the activity is built, so its create step sees a later launch.
        DataManager.getInstance().putBoolean("isFirstEntry", false);
        IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent splashIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splashIntent.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, splashIntent).setup().get();
        // Moves the main looper's clock ahead two seconds, so the splash's posted work due in that
        // window runs, including its start of MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
