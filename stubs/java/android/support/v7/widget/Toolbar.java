/*
 * Stand-in for the appcompat-v7 Toolbar (not served here): a horizontal bar with a navigation
 * button, a title, the views of its layout and the menu's items at its end.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Toolbar extends LinearLayout {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    /** The bar's own texts are white, for the dark and coloured bars of the app's screens. */
    private static final int TEXT_COLOR = 0xFFFFFFFF;

    private final TextView navigationView;

    private final TextView titleView;

    private OnMenuItemClickListener onMenuItemClickListener;

    public Toolbar(Context context) {
        this(context, null);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigationView = new TextView(context);
        navigationView.setText("\u2190");
        navigationView.setTextSize(22);
        navigationView.setTextColor(TEXT_COLOR);
        navigationView.setPadding(24, 0, 24, 0);
        navigationView.setVisibility(GONE);
        addView(navigationView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTextColor(TEXT_COLOR);
        titleView.setVisibility(GONE);
        addView(titleView, 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setNavigationOnClickListener(OnClickListener listener) {
        navigationView.setOnClickListener(listener);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setNavigationVisible(boolean visible) {
        navigationView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Adds a button for each visible item of the menu at the end of the bar; a tap hands the item
     * to the menu item listener.
     */
    public void setMenu(Menu menu) {
        View spacer = new View(getContext());
        addView(spacer, new LayoutParams(0, 1, 1f));
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView button = new TextView(getContext());
            button.setText(item.getTitle());
            button.setTextColor(TEXT_COLOR);
            button.setPadding(24, 0, 24, 0);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClick(item);
                    }
                }
            });
            addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }
}
