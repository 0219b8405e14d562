/*
 * Stacks a ViewPager, filled from a list of BaseSliderViews, under a row of dots with one dot per
 * slider, and keeps the dots marking the current page. addSlider grows the list, the adapter and
 * the dots together. Page selections recolour the dots and are passed on, with the other page
 * events, to an optional listener. startAutoScroll posts a main-thread task that advances one page
 * every four seconds and goes from the last page back to the first. The task reposts itself until
 * stopAutoScroll is called or fewer than two sliders remain.
 */
package com.lannero.music.widget.slideview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of BaseSliderViews with a row of dots that marks the page shown. Auto scroll moves on
 * every few seconds and wraps from the last page to the first.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    public enum IndicatorPosition {
        Center_Bottom
    }

    private static final long AUTO_SCROLL_INTERVAL = 4000;

    /**
     * Source of the pages; its order is both the page order and the dots' order.
     */
    private final List<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();

    private final ViewPager mViewPager;

    private final LinearLayout mIndicator;

    /**
     * Main-thread handler, so the scroll task runs on the thread that changes the pager.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    private boolean mAutoScroll;

    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mSliders.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The view itself serves as the page's key object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each time the pager instantiates a page, the slider's getView makes a new view, so a
            // page scrolled out and back in gets a fresh view.
            View view = mSliders.get(position).getView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With auto scroll off or fewer than two pages, the task does not repost, which ends
            // the chain.
            if (mAutoScroll && mSliders.size() > 1) {
                // Wraps with the remainder: with three sliders, page 2 goes to (2 + 1) % 3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mSliders.size());
                mHandler.postDelayed(this, AUTO_SCROLL_INTERVAL);
            }
        }
    };

    public InfiniteIndicatorLayout(Context context) {
        this(context, null);
    }

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        mViewPager.setAdapter(mAdapter);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        mIndicator.setOrientation(LinearLayout.HORIZONTAL);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void addSlider(BaseSliderView slider) {
        mSliders.add(slider);
        // Tells the pager that the count changed, before the new page can be shown.
        mAdapter.notifyDataSetChanged();
        View dot = new View(getContext());
        // Dots are 16 by 16 pixels, with a larger bottom margin that lifts the row off the
        // layout's edge.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
        lp.setMargins(8, 8, 8, 24);
        mIndicator.addView(dot, lp);
        // Recolours all dots, so the new dot starts grey unless it marks the current page.
        updateIndicator();
    }


    public void setIndicatorPosition(IndicatorPosition position) {
        LayoutParams lp = (LayoutParams) mIndicator.getLayoutParams();
        // Center_Bottom is the only position, and the gravity set is always bottom and centred.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicator.setLayoutParams(lp);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Drops any pending task so that repeated starts keep a single four-second cycle.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    private void updateIndicator() {
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            // The current page's dot is white and the others are grey.
            mIndicator.getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : Color.GRAY);
        }
    }
}
