/*
 * A focusable popup, full width and 360 dp tall, whose content is a ListView it creates itself.
 * Taps on rows go to the listener passed in. An adapter set through getListView is read back by
 * getAdapter as a BaseAdapter.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lannero.music.util.DensityUtil;

/**
 * The playing list, shown from the bottom of the player; a tap on a row goes to its listener.
 */
public class PlayListPopupWindow extends PopupWindow {

    private final ListView listView;

    public PlayListPopupWindow(Activity activity, AdapterView.OnItemClickListener onItemClickListener) {
        // The height is dp2px(360): at a density of 3.0 that is 360 * 3 + 0.5, cut to 1080 px. The
        // final true makes the popup focusable, so it takes key events such as back.
        super(new ListView(activity), ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.getInstance().dp2px(activity, 360), true);
        listView = (ListView) getContentView();
        listView.setOnItemClickListener(onItemClickListener);
        // A background is set together with outside-touchable, so the popup can be dismissed by a
        // tap outside the list.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }

    public ListView getListView() {
        return listView;
    }

    public BaseAdapter getAdapter() {
        // Returns null until an adapter is set, and throws ClassCastException if the adapter set
        // is not a BaseAdapter.
        return (BaseAdapter) listView.getAdapter();
    }
}
