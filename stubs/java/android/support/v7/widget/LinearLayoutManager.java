/*
 * Stand-in for the support library's LinearLayoutManager (not served here): lays a
 * RecyclerView's items out in a vertical or horizontal line and answers which are shown.
 */
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;

    public static final int VERTICAL = LinearLayout.VERTICAL;

    private int orientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        if (recyclerView != null) {
            recyclerView.setScroller(orientation);
            recyclerView.rebuild();
        }
    }

    public int getOrientation() {
        return orientation;
    }

    public int findFirstVisibleItemPosition() {
        return recyclerView == null ? -1 : recyclerView.findFirstVisibleItemPosition();
    }

    /**
     * The number of item views shown now.
     */
    public int getChildCount() {
        return recyclerView == null ? 0 : recyclerView.countVisibleItems();
    }

    /**
     * The shown item view at this index, counted from the first shown one.
     */
    public View getChildAt(int index) {
        return recyclerView == null ? null : recyclerView.getItemView(index);
    }

    public int getItemCount() {
        return recyclerView == null ? 0 : recyclerView.getItemCount();
    }
}
