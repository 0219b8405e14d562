package com.lannero.music.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannero.music.R;

/**
 * The last row of a paged list: a spinner while more pages load, or a note that all are shown.
 */
public class ListFooter {

    public enum Status {
        loading, finish
    }

    private final ProgressBar progress;

    private final TextView text;

    private Status status;

    private ListFooter(View view) {
        progress = (ProgressBar) view.findViewById(R.id.more_view_progress);
        text = (TextView) view.findViewById(R.id.more_view_text);
        // Starts in loading mode, so status is never null.
        setLoadingMode();
    }

    /** Adds a footer to the list, in loading mode. */
    public static ListFooter initListFooter(Activity activity, ListView listView) {
        // Inflated against the list but not attached, so its layout params fit the list.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_foot_moredata, listView, false);
        // Not selectable, so taps on the footer don't count as item clicks.
        listView.addFooterView(view, null, false);
        return new ListFooter(view);
    }

    public Status getStatus() {
        return status;
    }

    public void setLoadingMode() {
        status = Status.loading;
        progress.setVisibility(View.VISIBLE);
        text.setText(R.string.list_footer_loading);
    }

    public void setFinishMode() {
        status = Status.finish;
        progress.setVisibility(View.GONE);
        text.setText(R.string.list_footer_finish);
    }
}
