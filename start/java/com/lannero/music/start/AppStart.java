/*
 * Before any activity runs, start() points the app's static host settings at the music server, so
 * every later request reaches it. Each screen goes through launch, which builds it with
 * Robolectric, settles pending work and shows it. follow then keeps launching whatever the latest
 * screen started until one starts nothing. show prints the visible texts gathered by collectTexts
 * and draws the decor view into a PNG. The files are numbered by one counter that all screens
 * share, so they sort in the order the screens appeared.
 */
package com.lannero.music.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.server.MusicServer;
import com.lannero.music.ui.activity.IntroduceActivity;
import com.lannero.music.util.TConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The app's start on Robolectric's phone: launches the launcher activity as Android does, follows
 * each activity it starts, prints each screen's visible texts and writes a PNG of it under
 * target/start. It launches twice: the first launch shows the introduction and enters the app
 * from its last slide, the next goes through the splash to the main screen. The app reads from the
 * stand-in music server, started here on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class AppStart {

    /**
     * The path is relative to the working directory the test runs in.
     */
    private static final File OUT = new File("target/start");

    /**
     * Counts the screens shown so far across both launches and prefixes each picture's file name.
     */
    private int screenNumber;

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        MusicServer server = MusicServer.get();
        TConstant.HOST = server.getHost();
        TConstant.HOSTURL = "http://" + TConstant.HOST + "/";
        WxApiHelper.WX_API_URL = TConstant.HOSTURL + "sns/";
        System.out.println("== music server stand-in at " + TConstant.HOSTURL);
        // the phone's MediaPlayer plays every stream and downloaded file for 3:20
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200000, 0));
        System.out.println("== first launch");
        Activity activity = launch(new Intent(Intent.ACTION_MAIN).setClassName("com.lannero.music",
                IntroduceActivity.class.getName()));
        ViewPager slides = findPager(activity.getWindow().getDecorView());
        // Starts at index 1 because launch already showed the first slide. With four slides this
        // prints slides 2 to 4, and with no pager the loop is skipped.
        for (int i = 1; slides != null && i < slides.getAdapter().getCount(); i++) {
            slides.setCurrentItem(i, false);
            settle();
            System.out.println("-- slide " + (i + 1));
            show(activity);
        }
        View enter = activity.findViewById(com.lannero.music.R.id.btn_enter);
        // The button may be absent from the screen, and a null result skips the tap.
        if (enter != null) {
            System.out.println("-- tap: " + ((TextView) enter).getText());
            enter.performClick();
        }
        follow(activity);
        System.out.println("== next launch");
        // The first launch has already cleared the first-entry flag, so this launch leaves the
        // introduction at once and goes through the splash.
        follow(launch(new Intent(Intent.ACTION_MAIN).setClassName("com.lannero.music",
                IntroduceActivity.class.getName())));
    }

    /**
     * Follows the activities each one starts, showing each of them.
     */
    private void follow(Activity activity) throws Exception {
        while (true) {
            // Three seconds of main-looper time let delayed posts fire before the check for a
            // started activity.
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            // Only the most recently launched activity is asked, and a null answer ends the chain.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                return;
            }
            activity = launch(next);
        }
    }

    private Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's component name; a class that is not an Activity fails
        // at asSubclass.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        settle();
        show(activity);
        return activity;
    }

    /** Lets the screen's requests to the server come back and their callbacks run. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling, each followed by a 100 ms sleep, give about two seconds of real
        // time for background requests to answer and their posted callbacks to run.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("-- screen " + name + (activity.isFinishing() ? " (finishing)" : ""));
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.print(texts);
        // A decor view that has not been laid out reports 0, so the picture falls back to 480 by
        // 800.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter is raised before use, so the first file is 01-IntroduceActivity.png; a third
        // screen from SplashActivity would be 03-SplashActivity.png.
        File file = new File(OUT, String.format("%02d-%s.png", ++screenNumber, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file.getPath());
    }

    /**
     * Searches depth-first with children in index order, returning the first pager found or null
     * when the tree has none.
     */
    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewPager pager = findPager(((ViewGroup) view).getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden group's whole
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Text views with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   text: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
