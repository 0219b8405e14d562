package com.lannero.music.Network;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.lannero.music.app.AppContext;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's image loader.
 */
public class PicassoHelper {

    /** Told when a bitmap asked for by loadBitmap has arrived, or can't be had. */
    public interface BitmapCallBack {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapFailed();
    }

    /** Picasso keeps its targets weakly; these are kept until their bitmap arrives. */
    private static final Set<Target> pending = new HashSet<Target>();

    /**
     * Uses the application context, which is null until AppContext.onCreate has run.
     */
    public static Picasso with() {
        return Picasso.with(AppContext.getMyContext());
    }

    /** Loads the image at that URL, resized to width x height, and hands it to the callback. */
    public static void loadBitmap(String url, int width, int height, final BitmapCallBack callBack) {
        // A null or blank URL fails at once, before any target exists, so nothing is added to
        // pending for it.
        if (url == null || url.trim().length() == 0) {
            callBack.onBitmapFailed();
            return;
        }
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Each callback removes its own target; a target whose load never calls back stays
                // in pending.
                pending.remove(this);
                callBack.onBitmapLoaded(bitmap);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                callBack.onBitmapFailed();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Added before into(), so whichever callback runs, even one that runs at once, finds the
        // target there to remove.
        pending.add(target);
        with().load(url).resize(width, height).centerCrop().into(target);
    }
}
