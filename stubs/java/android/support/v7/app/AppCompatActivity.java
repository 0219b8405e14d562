/*
 * Stand-in for the appcompat-v7 AppCompatActivity (not served here): a support-v4
 * FragmentActivity whose action bar is a Toolbar from its layout. The options menu is built into
 * the toolbar when it is set.
 */
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.PopupMenu;

public class AppCompatActivity extends FragmentActivity {

    private ActionBar supportActionBar;

    public void setSupportActionBar(Toolbar toolbar) {
        toolbar.setTitle(getTitle());
        supportActionBar = new ActionBar(toolbar);
        Menu menu = new PopupMenu(this, toolbar).getMenu();
        // Menu built here, once, from onCreateOptionsMenu.
        if (onCreateOptionsMenu(menu)) {
            toolbar.setMenu(menu);
        }
    }

    public ActionBar getSupportActionBar() {
        return supportActionBar;
    }
}
