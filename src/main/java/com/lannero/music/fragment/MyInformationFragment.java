/*
 * Shows the user's profile area: login state, a saved-song count, a horizontal strip of play
 * lists, and entry points to collections, settings, downloads, sharing and login. loadWxUserInfo
 * and loadMobileUserInfo copy login state from shared preferences into fields, and showUserView
 * then paints those fields. loadPlayListData reads play lists from the local database, and
 * syncPlayList calls it after writing the server's lists into that database. A broadcast receiver,
 * registered while the view exists, runs these same methods when login or sync events arrive from
 * elsewhere in the app. onResume reloads everything, so the screen refreshes each time the user
 * comes back to it.
 */
package com.lannero.music.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.db.PlayList;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.WechatShareMenu;
import com.lannero.music.ui.adapter.PlayListListAdapter;
import com.lannero.music.ui.base.BaseFragment;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;
import com.lannero.music.util.DataManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MyInformationFragment extends BaseFragment {
    private View ll_setting, ll_collect, download_music, ll_more_play_list, sl_playlist, ll_promotion;
    private TextView tv_collect_number, nickname, tv_playlist_count,
            download_total_tv;
    private RelativeLayout rl_add_playlist;
    private ImageView login_img, head_img, yikaitong_img;
    private RecyclerView rv_playlist;
    private View circleWaveView;
    private PlayListListAdapter playListListAdapter;
    /**
     * Created on each WeChat login tap. The receiver cancels it on WeChat failure, denial or
     * success and on mobile success, and onResume dismisses it as well.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Holds only the most recently shown login popup. Each popLoginWindow call replaces it, so
     * dismissPopupWindow can close only that latest one.
     */
    private PopupWindow popupWindow;
    /**
     * These login flags and profile values are copies of shared-preference entries, refreshed only
     * by the two load methods. showUserView reads them and never touches preferences itself.
     */
    private boolean hasWXLogin;
    private String headerImgURL;
    private String phoneno;
    private String unionId;
    private String nickName;
    private boolean hasphonelogin;

    /**
     * Maps app-wide action strings to this fragment's load and render methods. On a successful
     * login the order matters: the matching load method must refresh the fields before
     * showUserView paints them, and syncPlayList then fetches the lists for the new account. The
     * mobile login failure action is in the filter but has no case here, so it falls to the
     * default branch and its spinner is left for onResume to dismiss.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lannero.music.wxlogin.failure":
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case "com.lannero.music.wxlogin.denied":
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case "com.lannero.music.wxlogin.success":
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    loadWxUserInfo();
                    showUserView();
                    syncPlayList();
                    break;
                case "com.lannero.music.mobilelogin.success":
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    loadMobileUserInfo();
                    showUserView();
                    syncPlayList();
                    break;
                case "com.lannero.music.receiver.dismissPopupWindow":
                    dismissPopupWindow();
                    break;
                case "com.lannero.music.receiver.loadMobileUserInfo":
                    loadMobileUserInfo();
                    break;
                case "com.lannero.music.receiver.showUserView":
                    showUserView();
                    break;
                case "com.lannero.music.receiver.loadWxUserInfo":
                    loadWxUserInfo();
                    break;
                case "com.lannero.music.receiver.syncPlayListFinish":
                    loadPlayListData();
                    break;
                default:
                    break;
            }

        }

    };

    /**
     * Safe to call before any popup exists; it only acts on the reference from the last
     * popLoginWindow call.
     */
    private void dismissPopupWindow() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across view destruction, so inflation and the base class setup
        // run only the first time and later calls reuse the same rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_me, null);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        // Outside the null check, so the receiver is registered on every onCreateView call; this
        // pairs with the unregister in onDestroyView.
        processExtralData();
        return rootView;
    }

    /**
     * 设置广播接收
     */
    private void processExtralData() {
        // Lists every action the receiver can see; an action missing here never reaches onReceive,
        // even if the switch has a case for it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lannero.music.wxlogin.failure");
        filter.addAction("com.lannero.music.wxlogin.success");
        filter.addAction("com.lannero.music.mobilelogin.success");
        filter.addAction("com.lannero.music.mobilelogin.failure");
        filter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        filter.addAction("com.lannero.music.receiver.loadMobileUserInfo");
        filter.addAction("com.lannero.music.receiver.showUserView");
        filter.addAction("com.lannero.music.receiver.loadWxUserInfo");
        filter.addAction("com.lannero.music.receiver.syncPlayListFinish");
        filter.addAction("com.lannero.music.wxlogin.denied");
        // Registered on the attached activity, so the unregister in onDestroyView must use that
        // same activity.
        mAttachedActivity.registerReceiver(this.receiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加歌单回调
        if (434 == resultCode && data.getLongExtra("playListId", 0) != 0) {
            // Reached only for result code 434 with a non-zero playListId; the && keeps data from
            // being read for other result codes. The lists are then fetched again from the server
            // rather than added locally.
            ToastHelper.getInstance().showShortToast("新建歌单成功");
            syncPlayList();
        }
    }

    @Override
    public void findViews() {
        head_img = (ImageView) rootView.findViewById(R.id.headimg);
        nickname = (TextView) rootView.findViewById(R.id.nickname);
        login_img = (ImageView) rootView.findViewById(R.id.login_img);
        circleWaveView = rootView.findViewById(R.id.circleview);
        yikaitong_img = (ImageView) rootView.findViewById(R.id.yikaitong_img);
        tv_collect_number = (TextView) rootView.findViewById(R.id.tv_collect_number);
        ll_collect = rootView.findViewById(R.id.ll_collect);
        ll_setting = rootView.findViewById(R.id.ll_setting);
        rl_add_playlist = (RelativeLayout) rootView.findViewById(R.id.rl_add_playlist);
        rv_playlist = (RecyclerView) rootView.findViewById(R.id.rv_playlist);
        // Play lists scroll sideways in a single row.
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_playlist.setLayoutManager(lm);
        // The adapter starts on an empty list; loadPlayListData later hands it the database rows
        // through setDataSource.
        List<PlayList> list = new ArrayList<>();
        playListListAdapter = new PlayListListAdapter(getActivity(), list, true);
        rv_playlist.setAdapter(playListListAdapter);
        sl_playlist = rootView.findViewById(R.id.sl_playlist);
        ll_more_play_list = rootView.findViewById(R.id.ll_more_play_list);
        download_music = rootView.findViewById(R.id.download_music);
        ll_promotion = rootView.findViewById(R.id.ll_promotion);
        tv_playlist_count = (TextView) rootView.findViewById(R.id.tv_playlist_count);
        // Hidden until loadPlayListData finds at least one list; INVISIBLE keeps its space in the
        // layout.
        tv_playlist_count.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("www", "onResume");
        // Any login spinner still showing is dismissed on resume, whether or not a login broadcast
        // arrived.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // 加载并显示用户信息和 更新歌单信息
        loadUserInfo();
        showUserView();
        // The collected count is the size of all RMusics rows, recomputed on every resume.
        List rMusics = DBManager.getInstance().getAllRMusics();
        tv_collect_number.setText(rMusics.size() + "");
        loadPlayListData();
    }


    private void loadWxUserInfo() {
        // Missing keys give false and empty strings, so hasWXLogin stays false until hasLogin has
        // been stored.
        SharedPreferences msp = DataManager.getInstance().getSharedPreferences();
        hasWXLogin = msp.getBoolean("hasLogin", false);
        nickName = msp.getString("nickname", "");
        unionId = msp.getString("unionid", "");
        headerImgURL = msp.getString("headimgurl", "");
    }

    private void syncPlayList() {
        // The server's lists are inserted into the local database first, and the strip is then
        // rebuilt from that database, so the screen shows stored rows rather than the response
        // object. On error nothing happens and the strip keeps whatever the database already held.
        String url = HttpHelper.getAllPlayListUrl();
        Log.e("url", "syncPlayList: " + url);
        OkHttpClientManager.gsonGetRequest(url, "GET_ALL_PLAYLIST", new OkHttpClientManager.GsonResultCallback<List<PlayList>>() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // 请求接口服务器异常
            }

            @Override
            public void onResponse(Call call, List<PlayList> response) {
                DBManager.getInstance().insert(response);
                loadPlayListData();
            }
        });
    }

    private void loadMobileUserInfo() {
        SharedPreferences msp = DataManager.getInstance().getSharedPreferences();
        // Same pattern as loadWxUserInfo, with separate keys; hasphonelogin defaults to false.
        hasphonelogin = msp.getBoolean("hasphonelogin", false);
        phoneno = msp.getString("phoneno", "");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unregisterReceiver, such as when the receiver is not registered, is
        // printed and swallowed so view teardown continues.
        try {
            mAttachedActivity.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty; receiver setup is done by processExtralData, which onCreateView calls.
     */
    @Override
    public void processExtraData() {
    }

    @Override
    public void setViewListener() {
        // The login placeholder opens the login popup; showUserView hides it once either login
        // flag is set.
        circleWaveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 添加登陆的弹出框
                popLoginWindow();
            }
        });

        ll_collect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startCollectedMusicsActivity(getActivity());
            }
        });

        ll_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startSettingActivity(getActivity());
            }
        });
        rl_add_playlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Creating a play list needs a login; without one, the login popup is shown
                // instead. The created list comes back through onActivityResult.
                if (Status.hasLogined()) {
                    UIHelper.startAddPlayListActivityForResult(getActivity());
                } else {
                    popLoginWindow();
                }
            }
        });
        ll_more_play_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same login gate as the add tile, for browsing all play lists.
                if (Status.hasLogined()) {
                    UIHelper.startPlayListListActivity(getActivity());
                } else {
                    popLoginWindow();
                }
            }
        });
        download_music.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.startDownloadMusicActivity(getActivity());
            }
        });
        ll_promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share menu is anchored to this fragment's root view. Its left and right
                // buttons pass share types 0 and 1 to WxApiHelper.shareApp.
                WechatShareMenu shareMenu = new WechatShareMenu(getActivity(), WechatShareMenu.getLayoutView(getActivity()), MyInformationFragment.this.rootView);
                shareMenu.setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int shareType = 0;
                        WxApiHelper.shareApp(shareType);
                    }
                });
                shareMenu.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int shareType = 1;
                        WxApiHelper.shareApp(shareType);
                    }
                });
                shareMenu.show();
            }
        });
    }

    private void popLoginWindow() {
        // Builds a new popup from the application context on each call and stores it in
        // popupWindow, replacing any earlier reference.
        View contentView = LayoutInflater.from(AppContext.getMyContext()).inflate(R.layout.pop_login, null);
        View mWXLogin = contentView.findViewById(R.id.weixin_login_1);
        mWXLogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The popup closes before the spinner appears. The spinner stays until a WeChat
                // broadcast cancels it or onResume dismisses it.
                dismissPopupWindow();
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mProgressDialog.setCancelable(true);
                // Touching outside does not cancel the spinner, but the back key can, because it
                // is cancelable.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("正在登录...");
                mProgressDialog.show();
                WxApiHelper.loginWx();
            }
        });

        // 手机号登陆
        View mPhoneLogin = contentView.findViewById(R.id.phone_login);
        mPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // Mobile login runs in its own activity. Its result reaches this screen as the
                // mobilelogin.success broadcast, or when onResume reloads preferences.
                Intent intent = new Intent(AppContext.getMyContext(), MobileLoginActivity.class);
                startActivity(intent);
            }
        });

        // Focusable, so the popup takes key and touch input while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch go on to the popup's normal handling.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_login_bg_01));
        popupWindow.setAnimationStyle(R.style.loginpopwindow_anim_style);
        // Centered over this fragment's root view with no offset.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    /**
     * Phone login is checked first, so when both flags are set, the phone number and the bundled
     * avatar win over the WeChat name and picture. Example: phone true and WeChat true shows
     * phoneno; phone false and WeChat true loads headerImgURL with Picasso and shows nickName;
     * both false shows the login image and the wave view.
     */
    public void showUserView() {
        // 判断登录方式 并且显示用户信息
        if (hasphonelogin) {
            login_img.setVisibility(View.INVISIBLE);
            circleWaveView.setVisibility(View.INVISIBLE);
            nickname.setVisibility(View.VISIBLE);
            head_img.setVisibility(View.VISIBLE);
            head_img.setImageResource(R.drawable.my_avator);
            nickname.setText(phoneno);
        } else if (hasWXLogin) {
            // 界面显示 并且加载网络图片
            login_img.setVisibility(View.INVISIBLE);
            circleWaveView.setVisibility(View.INVISIBLE);
            nickname.setVisibility(View.VISIBLE);
            head_img.setVisibility(View.VISIBLE);
            Picasso.with(AppContext.getMyContext()).load(headerImgURL).into(head_img);
            nickname.setText(nickName);
        } else {
            // 显示登陆图片
            head_img.setVisibility(View.INVISIBLE);
            nickname.setVisibility(View.INVISIBLE);
            login_img.setVisibility(View.VISIBLE);
            circleWaveView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both sources are read on every resume. They set separate fields, so their order does not
     * matter, but both must finish before showUserView.
     */
    private void loadUserInfo() {
        loadMobileUserInfo();
        loadWxUserInfo();
    }

    /**
     * Reads all play lists from the local database, never from the network. Callers that want
     * server data go through syncPlayList first.
     */
    private void loadPlayListData() {
        List<PlayList> playLists = DBManager.getInstance().getAllPlayLists();
        for (PlayList playList : playLists) {
            playList.setPlayListTrack(playList.getPlayListTrack());
        }
        // An empty result shows the add tile and hides the strip and counter, without updating the
        // adapter. Otherwise the tile hides, the counter shows the list count (for example 3 lists
        // shows "3"), and the adapter gets the new list and redraws.
        if (playLists.isEmpty()) {
            rl_add_playlist.setVisibility(View.VISIBLE);
            sl_playlist.setVisibility(View.GONE);
            tv_playlist_count.setVisibility(View.INVISIBLE);
        } else {
            rl_add_playlist.setVisibility(View.GONE);
            sl_playlist.setVisibility(View.VISIBLE);
            tv_playlist_count.setVisibility(View.VISIBLE);
            tv_playlist_count.setText(playLists.size() + "");
            playListListAdapter.setDataSource(playLists);
            playListListAdapter.notifyDataSetChanged();
        }
    }
}
