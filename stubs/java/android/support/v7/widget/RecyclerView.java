/*
 * Stand-in for the support library's RecyclerView (not served here): a scrolling list that lays
 * out one item view per adapter position, vertically or horizontally as its LinearLayoutManager
 * says, and rebuilds them when the adapter reports a change.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends FrameLayout {

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> observers = new ArrayList<RecyclerView>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<RecyclerView>(observers)) {
                recyclerView.rebuild();
            }
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class LayoutManager {
        RecyclerView recyclerView;
    }

    private Adapter adapter;
    private LayoutManager layoutManager;
    private OnScrollListener onScrollListener;
    private final List<OnScrollListener> addedScrollListeners = new ArrayList<OnScrollListener>();
    private ViewGroup scroller;
    private final LinearLayout itemsLayout;
    private final List<ViewHolder> holders = new ArrayList<ViewHolder>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        setScroller(LinearLayout.VERTICAL);
    }

    void setScroller(int orientation) {
        if (scroller != null) {
            scroller.removeAllViews();
            removeView(scroller);
        }
        itemsLayout.setOrientation(orientation);
        if (orientation == LinearLayout.HORIZONTAL) {
            scroller = new HorizontalScrollView(getContext());
            scroller.addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        } else {
            scroller = new ScrollView(getContext());
            scroller.addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        scroller.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (onScrollListener != null) {
                    onScrollListener.onScrolled(RecyclerView.this, scrollX - oldScrollX, scrollY - oldScrollY);
                }
                for (OnScrollListener listener : new ArrayList<OnScrollListener>(addedScrollListeners)) {
                    listener.onScrolled(RecyclerView.this, scrollX - oldScrollX, scrollY - oldScrollY);
                }
            }
        });
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        layout.recyclerView = this;
        if (layout instanceof LinearLayoutManager) {
            setScroller(((LinearLayoutManager) layout).getOrientation());
        }
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        rebuild();
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Keeps this listener beside the one setOnScrollListener sets. */
    public void addOnScrollListener(OnScrollListener listener) {
        addedScrollListeners.add(listener);
    }

    /**
     * Makes a holder for each position and binds it; views of the same type are reused.
     */
    @SuppressWarnings("unchecked")
    void rebuild() {
        List<ViewHolder> old = new ArrayList<ViewHolder>(holders);
        holders.clear();
        itemsLayout.removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (int i = 0; i < old.size(); i++) {
                if (old.get(i).itemViewType == type) {
                    holder = old.remove(i);
                    break;
                }
            }
            if (holder == null) {
                holder = adapter.onCreateViewHolder(itemsLayout, type);
                holder.itemViewType = type;
            }
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            itemsLayout.addView(holder.itemView, lp != null ? lp
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /**
     * Positions of the first item shown and of the item views, in the order they are laid out.
     */
    int findFirstVisibleItemPosition() {
        boolean horizontal = itemsLayout.getOrientation() == LinearLayout.HORIZONTAL;
        int offset = horizontal ? scroller.getScrollX() : scroller.getScrollY();
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if ((horizontal ? child.getRight() : child.getBottom()) > offset) {
                return i;
            }
        }
        return -1;
    }

    int countVisibleItems() {
        int first = findFirstVisibleItemPosition();
        if (first < 0) {
            return 0;
        }
        boolean horizontal = itemsLayout.getOrientation() == LinearLayout.HORIZONTAL;
        int end = (horizontal ? scroller.getScrollX() + getWidth() : scroller.getScrollY() + getHeight());
        int count = 0;
        for (int i = first; i < itemsLayout.getChildCount(); i++) {
            View child = itemsLayout.getChildAt(i);
            if ((horizontal ? child.getLeft() : child.getTop()) >= end && count > 0) {
                break;
            }
            count++;
        }
        return count;
    }

    View getItemView(int index) {
        int first = Math.max(findFirstVisibleItemPosition(), 0);
        return itemsLayout.getChildAt(first + index);
    }
}
