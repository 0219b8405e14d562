/*
 * A lazily created singleton that converts dp to pixels with a context's display density, and
 * hands out the application context's display metrics.
 */
package com.lannero.music.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lannero.music.app.AppContext;

public class DensityUtil {

    private static DensityUtil instance;

    public static DensityUtil getInstance() {
        if (instance == null) {
            instance = new DensityUtil();
        }
        return instance;
    }

    public int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 11 dp at
        // density 1.5 is 16.5, plus 0.5 gives 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public DisplayMetrics getMetric() {
        return AppContext.getMyContext().getResources().getDisplayMetrics();
    }
}
