package com.lannero.music.widget.pulltozoom;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter whose rows come in types, each made by its own factory and bound to the
 * item of its position.
 */
public abstract class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Makes the holders of one row type. */
    public interface ViewHolderFactory<VH extends ViewHolder> {
        VH onCreateViewHolder(ViewGroup parent);
    }

    /** A row that shows the item of its position. */
    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T item, int position);

        public View getRootView() {
            return itemView;
        }
    }

    private final SparseArray<ViewHolderFactory<? extends ViewHolder>> factories =
            new SparseArray<ViewHolderFactory<? extends ViewHolder>>();

    public void addViewType(int viewType, ViewHolderFactory<? extends ViewHolder> factory) {
        // Adding the same type again replaces its factory.
        factories.put(viewType, factory);
    }

    /** The item that the row at this position shows. */
    public abstract Object getItem(int position);

    /**
     * By default every row is type 0. A subclass with more types overrides this and registers a
     * factory for each one.
     */
    public int getViewTypeByPosition(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewTypeByPosition(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type with no registered factory makes get return null, and the call throws
        // NullPointerException.
        return factories.get(viewType).onCreateViewHolder(parent);
    }

    /**
     * Every holder must be one of this class's ViewHolders, and getItem must give the type that
     * holder's bind expects.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder<Object>) holder).bind(getItem(position), position);
    }
}
