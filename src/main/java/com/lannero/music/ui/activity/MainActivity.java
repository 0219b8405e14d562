/*
 * Hosts two tab fragments in one container and the quick player in another, all added once in
 * onCreate. Tabs switch by showing one fragment and hiding the other, so each tab keeps its views
 * and state while hidden. A tap on either label goes through onClick to showTab, which also marks
 * the chosen label as selected. Every activity result is handed on to the me fragment.
 */
package com.lannero.music.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.fragment.MyInformationFragment;
import com.lannero.music.fragment.QuickPlayerFragment;
import com.lannero.music.fragment.RecommendFragment;

/**
 * The main screen: the home tab and the me tab, with the quick player below them.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {

    private TextView tabHome;

    private TextView tabMe;

    private Fragment homeFragment;

    private Fragment meFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabHome = (TextView) findViewById(R.id.tab_home);
        tabMe = (TextView) findViewById(R.id.tab_me);
        tabHome.setOnClickListener(this);
        tabMe.setOnClickListener(this);
        homeFragment = new RecommendFragment();
        meFragment = new MyInformationFragment();
        // Both tab fragments share the main_content container in one transaction, and neither is
        // hidden yet. The showTab call that follows hides the me tab.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.main_content, homeFragment)
                .add(R.id.main_content, meFragment)
                .add(R.id.quick_player, new QuickPlayerFragment())
                .commit();
        showTab(R.id.tab_home);
    }

    /** The me tab starts the new-playlist screen from this activity, so its answer goes there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded whatever their request code; the home fragment receives none.
        meFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        showTab(v.getId());
    }

    /**
     * Any id other than R.id.tab_home counts as the me tab, because both show and hide pick by
     * that single test.
     */
    private void showTab(int tabId) {
        tabHome.setSelected(tabId == R.id.tab_home);
        tabMe.setSelected(tabId == R.id.tab_me);
        getSupportFragmentManager().beginTransaction()
                .show(tabId == R.id.tab_home ? homeFragment : meFragment)
                .hide(tabId == R.id.tab_home ? meFragment : homeFragment)
                .commit();
    }
}
