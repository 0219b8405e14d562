/*
 * Small screen and input helpers that reach system services through BaseApplication's context, so
 * that context must be set before any call.
 */
package com.lannero.music.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.lannero.music.app.BaseApplication;

public class TDevice {

    public static void hideSoftKeyboard(View view) {
        // A null view is ignored; otherwise the keyboard is hidden for the window that holds the
        // view.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) BaseApplication.context().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Dp转像素
     */
    public static float dpToPixel(float dp) {
        DisplayMetrics dm = getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline: at 320 dpi, 10 dp gives 20 px.
        return dm.densityDpi / 160F * dp;
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) BaseApplication.context().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
