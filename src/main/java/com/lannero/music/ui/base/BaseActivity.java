package com.lannero.music.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's screens: sets the layout from getLayoutId, then runs init, which finds the
 * views, sets their listeners and reads the intent's extras.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        init(savedInstanceState);
    }

    protected void init(Bundle savedInstanceState) {
        findViews();
        setViewListener();
        processExtraData();
    }

    protected abstract int getLayoutId();

    public abstract void findViews();

    public void setViewListener() {
    }

    public void processExtraData() {
    }

    @Override
    public void onClick(View v) {
    }
}
