package com.lannero.music.widget.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * The covers of a FancyCoverFlow; a subclass makes each cover's view.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    /**
     * reusableView is the adapter view's convertView and may be null.
     */
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
