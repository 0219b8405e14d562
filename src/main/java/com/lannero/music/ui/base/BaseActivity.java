package com.lannero.music.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: sets the layout from getLayoutId, then runs init, which finds the
 * views, sets their listeners and reads the intent's extras.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and init, so subclasses can use it from init on.
        activity = this;
        // getLayoutId throws unless overridden, so a screen without its own layout fails here in
        // onCreate.
        setContentView(getLayoutId());
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        // Views are found before listeners are set on them, and both before the extras fill them.
        findViews();
        setViewListener();
        processExtraData();
    }

    /** The screen's layout; each screen that is opened names its own. */
    protected int getLayoutId() {
        throw new UnsupportedOperationException(getClass().getName() + " has no layout");
    }

    public abstract void findViews();

    public void setViewListener() {
    }

    public void processExtraData() {
    }

    @Override
    public void onClick(View v) {
    }
}
