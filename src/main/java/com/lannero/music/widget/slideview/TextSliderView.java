/*
 * Builds a page whose image fills it, with the description from the constructor in white along the
 * bottom on a translucent dark band. The page and image are then handed to bindEventAndShow for
 * loading and taps.
 */
package com.lannero.music.widget.slideview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A page with its image and a title along its bottom.
 */
public class TextSliderView extends BaseSliderView {

    private final String mDescription;

    public TextSliderView(Context context, String description) {
        super(context);
        mDescription = description;
    }

    @Override
    public View getView() {
        FrameLayout page = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView description = new TextView(mContext);
        description.setText(mDescription);
        description.setTextColor(Color.WHITE);
        // Black at 0x77 of 0xFF opacity, a little under half, keeps the text readable over any
        // image.
        description.setBackgroundColor(0x77000000);
        description.setPadding(16, 8, 16, 8);
        // Added after the image so it draws on top: full width, only as tall as the text, and
        // pinned to the bottom.
        page.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bindEventAndShow(page, imageView);
        return page;
    }
}
