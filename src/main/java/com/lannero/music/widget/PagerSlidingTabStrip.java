/*
 * Builds one equal-width title per page of a ViewPager inside a horizontally scrolling row and
 * keeps the titles in step with the pager. setViewPager must come first. It takes over the pager's
 * change listener, makes the titles from the adapter and colours the current one. Scroll events
 * store the position and fraction that onDraw uses to slide the underline between titles.
 * Selections recolour the titles, and every event is handed on to the listener given to
 * setOnPageChangeListener.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The titles of a ViewPager's pages side by side, the current one in its own colour and marked by
 * a line under it; a tap on a title shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds exactly one TextView per page, in page order, since updateTabTextColor casts every
     * child and onDraw looks a tab up by page index.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Page whose title the underline starts at, with the fraction (0 to 1) it has moved toward the
     * next one; both come from onPageScrolled.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int textColor = 0xFF666666;
    private int textColorSelected = 0xFF000000;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the titles' row to the strip's width, so the weight-shared titles fill it even
        // when they would be narrower.
        setFillViewport(true);
        // Without this the scroll view skips onDraw and no underline is painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The underline takes the selected text colour as it is when the strip is built. Later
        // changes to textColorSelected leave it as it is, so setIndicatorColorResource is the way
        // to recolour it.
        indicatorPaint.setColor(textColorSelected);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Replaces any listener already on the pager, so a caller's listener must go through
        // setOnPageChangeListener to keep getting events.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                // Redraws on every scroll step so the underline follows the finger.
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTabTextColor(position);
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Clears the titles of an earlier pager so the child count matches this pager's pages.
        tabsContainer.removeAllViews();
        // The pager needs its adapter before this call, since the titles come from its count and
        // page titles.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every title the same share of the row.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Starts from the pager's current page so the highlight is right before any scroll event
        // arrives.
        currentPosition = pager.getCurrentItem();
        updateTabTextColor(currentPosition);
    }

    /** The pager's own listener is taken by the strip, which hands each event on to this one. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegatePageListener = listener;
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(getResources().getColor(resId));
        invalidate();
    }

    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(resId);
        updateTabTextColor(currentPosition);
    }

    public void setTextColorResourceSelected(int resId) {
        textColorSelected = getResources().getColor(resId);
        updateTabTextColor(currentPosition);
    }

    /** Colours the title at this position as selected and the others as not. */
    public void updateTabTextColor(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? textColorSelected : textColor);
            tab.setSelected(i == position);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // No tab at this index, as before setViewPager or with an empty adapter, leaves nothing to
        // underline.
        if (tab == null) {
            return;
        }
        // The line slides by a fraction of a tab's width. A tab at 400px that is 200px wide, with
        // offset 0.5, puts the line's left edge at 500 and its right edge at 700, halfway to the
        // next equal-width tab.
        float left = tab.getLeft() + currentPositionOffset * tab.getWidth();
        // Three density-independent pixels, which is 6px on a screen of density 2, drawn along the
        // strip's bottom edge.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, left + tab.getWidth(), getHeight(), indicatorPaint);
    }
}
