/*
 * Shows the songs of one playlist whose id and name arrive as intent extras, and reloads them from
 * the local database on every resume. findViews builds the list with an empty adapter, plus a
 * progress dialog and a login popup that the adapter receives. onResume fills the adapter, toggles
 * the empty-state hint, sets the title and registers a receiver that closes the popup after login;
 * onPause unregisters it.
 */
package com.lannero.music.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.adapter.PlayListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayListActivity extends TranslucentWhiteSBActivity{
    private RecyclerView rv_playlist;
    private TextView tv_toolbar_title;
    private PlayListAdapter playListAdapter;
    private List<PlayListMusic> playListMusics;
    private View ll_no_hint;
    private LoginPopupWindow loginPopupWindow;
    /**
     * Created in findViews and handed to the login popup; onResume dismisses it each time the
     * screen comes back to the front.
     */
    private WxLoginProgressDialog pg;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_play_list;
    }

    @Override
    public void findViews()
    {
        // Must run first, because the base class sets background_layout, and the login popup below
        // is built on it.
        super.findViews();
        rv_playlist=(RecyclerView)findViewById(R.id.rv_playlist);
        LinearLayoutManager lm=new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_playlist.setLayoutManager(lm);
        List<PlayListMusic> plist=new ArrayList<>();
        pg = new WxLoginProgressDialog(PlayListActivity.this);
        loginPopupWindow = new LoginPopupWindow(activity,background_layout,pg);
        // Starts with an empty list so the RecyclerView has an adapter before onResume loads real
        // rows; a missing playListId extra becomes 0.
        playListAdapter=new PlayListAdapter(PlayListActivity.this,plist,rv_playlist,loginPopupWindow,getIntent().getLongExtra("playListId",0));
        rv_playlist.setAdapter(playListAdapter);
        tv_toolbar_title=(TextView)findViewById(R.id.tv_toolbar_title);
        ll_no_hint=findViewById(R.id.iv_no_hint);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Must come before the isEmpty check, since playListMusics is only assigned inside
        // loadData.
        loadData();
        tv_toolbar_title.setText(getIntent().getCharSequenceExtra("playListName"));
        if(playListMusics.isEmpty())
        {
            ll_no_hint.setVisibility(View.VISIBLE);
        }else{
            ll_no_hint.setVisibility(View.GONE);
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        // Registered on every resume and unregistered on every pause, so the popup is only closed
        // by broadcast while this screen is in the foreground.
        registerReceiver(myBroadcastReceiver, intentFilter);
        pg.disMissProgressDialog();
    }

    public void loadData() {
        playListMusics = DBManager.getInstance().getPlayListMusicsByPlayListId(getIntent().getLongExtra("playListId", 0));
        playListAdapter.setDataSource(playListMusics);
        playListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private BroadcastReceiver myBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action)
            {
                // A broadcast with this action closes the popup if it exists and shows a short
                // login-success toast.
                case "com.lannero.music.receiver.dismissPopupWindow":
                    if(loginPopupWindow != null){
                        loginPopupWindow.dismiss();
                    }
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(myBroadcastReceiver);
    }
}
