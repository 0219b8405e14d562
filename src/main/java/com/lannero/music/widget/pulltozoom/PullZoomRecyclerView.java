/*
 * Wraps a RecyclerView so that a downward drag is taken over when it starts while the list shows
 * its first row from the top, and the drag grows a header container instead. The caller supplies
 * that container and, if wanted, an image. Interception records the container's height,
 * onTouchEvent adds half the finger's travel to it, and lifting or cancelling restores the
 * recorded height.
 */
package com.lannero.music.widget.pulltozoom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A list whose first row holds a picture; pulling the list down at its top stretches the
 * picture's container, which springs back when the finger lifts.
 */
public class PullZoomRecyclerView extends FrameLayout {

    /**
     * Share of the finger's travel added to the header's height, so the header grows at half the
     * drag speed.
     */
    private static final float PULL_RATIO = 0.5f;

    private final RecyclerView recyclerView;

    private ImageView zoomView;

    private ViewGroup headerContainer;

    /**
     * Height to restore after a pull. Zero means no pull is in progress, and touches go to the
     * default handling.
     */
    private int headerHeight;

    /**
     * Y of the last ACTION_DOWN. The pull is measured from this point, not from the previous move.
     */
    private float lastY = -1;

    public PullZoomRecyclerView(Context context) {
        this(context, null);
    }

    public PullZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setZoomView(ImageView zoomView) {
        this.zoomView = zoomView;
    }

    public void setHeaderContainer(ViewGroup headerContainer) {
        this.headerContainer = headerContainer;
    }

    private boolean isAtTop() {
        // The list must use a LinearLayoutManager, or a subclass of it, for this cast.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // At the top means the first row is the first visible one and its top edge is not scrolled
        // above the list.
        return manager != null && manager.findFirstVisibleItemPosition() == 0
                && manager.getChildAt(0) != null && manager.getChildAt(0).getTop() >= 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && headerContainer != null
                && ev.getY() > lastY && isAtTop()) {
            // Records the resting height when the pull is taken over, so later moves add to the
            // resting height and not to an already stretched one.
            headerHeight = headerContainer.getHeight();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerContainer == null || headerHeight == 0) {
            return super.onTouchEvent(ev);
        }
        ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: a resting height of 300px with the finger 200px below its down point
                // gives 300 + 100 = 400px. Moving above that point clamps the growth at zero.
                lp.height = headerHeight + (int) (Math.max(0, ev.getY() - lastY) * PULL_RATIO);
                headerContainer.setLayoutParams(lp);
                if (zoomView != null) {
                    zoomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lp.height = headerHeight;
                headerContainer.setLayoutParams(lp);
                // Clearing the height ends the pull, so further touches fall back to the default
                // handling until the next interception.
                headerHeight = 0;
                return true;
            default:
                return true;
        }
    }
}
