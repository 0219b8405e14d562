/*
 * Opens the main screen against the server from AppTestCase and waits for the home column's data.
 * It then checks that tapping the me tab swaps both the visible content and the tab selection.
 */
package com.lannero.music.ui.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {


    @Test
    public void opensOnTheHomeTabFilledFromTheServerAndATapShowsTheMeTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = activity.findViewById(R.id.fancyCoverFlow);
        ListView groups = activity.findViewById(android.R.id.list);
        // the four album groups of the home column arrive below the header, with the slider's titles
        TestSupport.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 1 + 4 + 1);
        TestSupport.waitFor(() -> ((TextView) activity.findViewById(R.id.tv_recommand_title)).getText().length() > 0);
        assertTrue(activity.findViewById(R.id.tab_home).isSelected());
        assertTrue(home.isShown());
        // isShown needs the view and every ancestor to be visible, so this shows the me content is
        // not on screen yet.
        assertFalse(activity.findViewById(R.id.ll_collect).isShown());

        activity.findViewById(R.id.tab_me).performClick();
        // Runs the tab's fragment transaction now, so the visibility checks below see the me tab
        // in place.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.findViewById(R.id.ll_collect).isShown());
        assertFalse(home.isShown());
        assertEquals(true, activity.findViewById(R.id.tab_me).isSelected());
    }
}
