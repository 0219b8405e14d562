/*
 * Builds an introduction page with its image filling the page and an enter button centred near the
 * bottom. Tapping the button starts SplashActivity and, when the page's context is an activity,
 * closes that activity. A tap elsewhere on the page goes to the slider's click listener, which
 * bindEventAndShow sets up.
 */
package com.lannero.music.widget.slideview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannero.music.R;
import com.lannero.music.ui.activity.SplashActivity;

/**
 * The last introduction page: its image with a button that enters the app through
 * SplashActivity.
 */
public class LastSliderView extends BaseSliderView {

    public LastSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        FrameLayout page = new FrameLayout(mContext);
        ImageView imageView = new ImageView(mContext);
        page.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Button enter = new Button(mContext);
        enter.setId(R.id.btn_enter);
        enter.setText(R.string.introduce_enter);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Raises the button 120 pixels from the page's bottom edge.
        lp.bottomMargin = 120;
        page.addView(enter, lp);
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(mContext, SplashActivity.class));
                // Only an activity context can be closed here.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        // The button is added before this call, which sets the page's own click listener and shows
        // the image behind the button.
        bindEventAndShow(page, imageView);
        return page;
    }
}
