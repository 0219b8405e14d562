package com.lannero.music.widget.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * One page of an InfiniteIndicatorLayout: an image from a resource or a URL, with a bundle for
 * the caller's data and a click listener.
 */
public abstract class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    protected final Context mContext;

    /**
     * Holds the caller's own data; this class never reads it.
     */
    private final Bundle mBundle = new Bundle();

    /**
     * 0 means no resource is set.
     */
    private int mImageRes;

    private String mUrl;

    private int mEmptyImageRes;

    private OnSliderClickListener mOnSliderClickListener;

    protected BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView image(int res) {
        mImageRes = res;
        return this;
    }

    /**
     * If both a URL and a resource are set, the URL is shown.
     */
    public BaseSliderView image(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView showImageResForEmpty(int res) {
        mEmptyImageRes = res;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mOnSliderClickListener = listener;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /**
     * The page's view, made by the subclass.
     */
    public abstract View getView();

    /**
     * Shows the image in the target and hands a tap on the page to the click listener. A URL is
     * loaded with the empty image in its place until it arrives, or if it fails.
     */
    protected void bindEventAndShow(View page, ImageView target) {
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSliderClickListener != null) {
                    mOnSliderClickListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        target.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (mUrl != null) {
            // Picasso rejects an empty path. With null it makes no request and shows the
            // placeholder, if there is one.
            RequestCreator request = Picasso.with(mContext).load(mUrl.isEmpty() ? null : mUrl);
            if (mEmptyImageRes != 0) {
                request.placeholder(mEmptyImageRes).error(mEmptyImageRes);
            }
            request.into(target);
        } else if (mImageRes != 0) {
            target.setImageResource(mImageRes);
        } else if (mEmptyImageRes != 0) {
            target.setImageResource(mEmptyImageRes);
        }
    }
}
