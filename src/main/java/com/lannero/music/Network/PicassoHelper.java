package com.lannero.music.Network;

import com.lannero.music.app.AppContext;
import com.squareup.picasso.Picasso;

/**
 * The app's image loader.
 */
public class PicassoHelper {

    public static Picasso with() {
        return Picasso.with(AppContext.getMyContext());
    }
}
