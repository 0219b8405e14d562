package com.lannero.music.helper.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Puts a blurred copy of a cover behind a screen's content.
 */
public class ImageHelper {

    private static final int BLUR_RADIUS = 20;

    /** The cover is scaled down first, which keeps the blur cheap. */
    public static void setGlassBackground(Context context, View view, Bitmap cover) {
        if (cover == null) {
            return;
        }
        // An eighth of each side keeps the blur cheap. max(1, ...) keeps covers narrower or
        // shorter than 8 pixels at least 1 pixel wide and high.
        Bitmap small = Bitmap.createScaledBitmap(cover, Math.max(1, cover.getWidth() / 8),
                Math.max(1, cover.getHeight() / 8), true);
        view.setBackground(new BitmapDrawable(context.getResources(), FastBlur.doBlur(small, BLUR_RADIUS, true)));
    }
}
