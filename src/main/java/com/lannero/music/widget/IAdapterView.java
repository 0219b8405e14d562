package com.lannero.music.widget;

import android.view.View;

/**
 * A title bar with a left, a middle and a right part, each handling its own tap.
 */
public interface IAdapterView {

    /**
     * Receives the view that holds the bar's left, middle and right parts.
     */
    void initTitleBarView(View view);

    void handlerLeft();

    void handlerRight();

    void handlerMiddle();
}
