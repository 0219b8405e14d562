/*
 * Stand-in for the appcompat-v7 ActionBar (not served here): the action bar that a Toolbar
 * provides through AppCompatActivity.setSupportActionBar.
 */
package android.support.v7.app;

import android.support.v7.widget.Toolbar;

public class ActionBar {

    private final Toolbar toolbar;

    ActionBar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        toolbar.setTitleVisible(showTitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        toolbar.setNavigationVisible(showHomeAsUp);
    }
}
