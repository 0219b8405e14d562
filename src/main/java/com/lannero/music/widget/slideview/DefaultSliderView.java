/*
 * Builds a page that is a single image view, which serves both as the tappable page and as the
 * image's target.
 */
package com.lannero.music.widget.slideview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A page that shows only its image.
 */
public class DefaultSliderView extends BaseSliderView {

    public DefaultSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        ImageView imageView = new ImageView(mContext);
        bindEventAndShow(imageView, imageView);
        return imageView;
    }
}
