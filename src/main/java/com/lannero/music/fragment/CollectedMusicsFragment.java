/*
 * Lists the songs stored in the local database, reloading them from DBManager on every resume. It
 * also implements Loadable, so the adapter, which receives this fragment, can ask for a reload.
 * findViews creates a login popup and a progress dialog and passes the popup to the adapter. While
 * the fragment is resumed, a broadcast receiver listens for the dismiss-popup action, closes the
 * popup and shows a success toast. onResume registers the receiver and onPause unregisters it, so
 * the two must stay paired.
 */
package com.lannero.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.music.R;
import com.lannero.music.db.RMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.interf.Loadable;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.adapter.CollectedMusicsAdapter;
import com.lannero.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectedMusicsFragment extends BaseFragment implements Loadable {

    /**
     * Shared with the adapter; loadData refills it in place so the adapter's reference stays
     * valid.
     */
    private List<RMusic> items = new ArrayList<>();

    private ListView listView;
    private LinearLayout progressContainer;
    private BaseAdapter adapter;

    private LoginPopupWindow loginPopupWindow;
    private WxLoginProgressDialog pg;

    /**
     * It is registered only for the dismiss-popup action, so the default branch handles any other
     * action by doing nothing.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lannero.music.receiver.dismissPopupWindow":
                    // The popup exists only after findViews, hence the null check before
                    // dismissing.
                    if (null != loginPopupWindow)
                        loginPopupWindow.dismiss();
                    // The success toast is shown even when there was no popup to dismiss.
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;

                default:
                    break;
            }
        }
    };

    public static CollectedMusicsFragment newInstance() {
        CollectedMusicsFragment fragment = new CollectedMusicsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_collected_musics, null);

            // findViews reads rootView, so the layout is inflated before findViews runs.
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void findViews() {
        progressContainer = rootView.findViewById(R.id.progress_container);
        listView = rootView.findViewById(android.R.id.list);

        // The progress dialog is handed to the login popup, and onResume later dismisses it
        // through pg.
        pg = new WxLoginProgressDialog(getActivity());
        loginPopupWindow = new LoginPopupWindow(getActivity(), rootView, pg);

        // The adapter gets this fragment as its Loadable, the list view and the login popup.
        adapter = new CollectedMusicsAdapter(getActivity(), this, items, listView, loginPopupWindow);
        listView.setAdapter(adapter);
        // The progress view shows until loadData runs on resume and swaps in the list.
        showProgress(true);
    }

    @Override
    public void onResume() {
        // The data is reloaded on each resume so songs collected elsewhere appear.
        loadData();
        super.onResume();
        //动态注册广播接收器
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        // Registered on each resume and unregistered in onPause, so the receiver is active only
        // while this fragment is resumed; registering twice without a pause in between would be
        // unbalanced.
        getActivity().registerReceiver(myBroadcastReceiver, dynamic_filter);
        // Any progress dialog still showing from a login attempt is dismissed when the screen
        // returns.
        pg.disMissProgressDialog();
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public void processExtraData() {

    }

    /**
     * This is also the Loadable entry point, so the adapter can trigger a refresh of the list from
     * the database.
     */
    @Override
    public void loadData() {
        List<RMusic> musics = DBManager.getInstance().getAllRMusics();
        items.clear();
        items.addAll(musics);
        displayListView();
    }

    private void displayListView() {
        showProgress(false);

        // Guards against a reload before findViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void showProgress(boolean isShowProgress) {
        if (isShowProgress) {
            progressContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; leaving it out would keep the receiver bound to
        // the activity after the fragment is paused.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }
}
