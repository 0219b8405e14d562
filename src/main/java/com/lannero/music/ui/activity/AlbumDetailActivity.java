/*
 * Shows one online album's tracks: it fetches the album detail as JSON by album id, hands it to a
 * DetailMusicAdapter list and keeps the collect icon in step with the local database.
 * processExtraData reads the id and starts the first load behind a spinner, and onResume loads
 * again. onResume also subscribes to player status and broadcasts; the status observer is dropped
 * in onStop and the receiver in onDestroy. Player status keeps a header logo spinning while music
 * plays and refreshes the list. Toolbar colour follows how far the list header has scrolled, and
 * the share and collect handlers both need a loaded album detail.
 */
package com.lannero.music.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.Disk;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.MyPlayStatus;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.interf.impl.ParseHtmlImpl;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.WechatShareMenu;
import com.lannero.music.ui.adapter.DetailMusicAdapter;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.NavigationBarUtil;
import com.lannero.music.widget.MyToast;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

public class AlbumDetailActivity extends BaseActivity {
    public static final String TAG = AlbumDetailActivity.class.getSimpleName();
    private LinearLayout progressContainer;
    private ImageView iv_collect;
    private AlbumDetail albumDetail;

    @Override
    public void onClick(View v) {

    }

    private TextView tv_toolbar_title;
    private Toolbar toolbar;
    private Album boxAlbum;
    private boolean isCollected;
    private ImageView iv_logo;
    private long albumId;

    private View myView;
    private PullZoomRecyclerView musicListView;
    private boolean isSpreaded = false;
    private TextView summary;
    private boolean jumpFromWeb = false;

    private ParseHtmlImpl parseHtml;

    private List<RMusic> musics = new ArrayList<RMusic>();
    private int msgResId = -1;
    private LoginPopupWindow loginPopupWindow;
    private WxLoginProgressDialog pg;
    private View background_layout;

    private int headerHeight = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_detail;
    }

    @Override
    public void findViews() {
        initToolBar();
        background_layout = findViewById(R.id.background_layout);
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        musicListView = (PullZoomRecyclerView) findViewById(android.R.id.list);

        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);

        // The progress dialog goes to the login popup so that it can show progress during a login;
        // onResume dismisses it.
        pg  = new WxLoginProgressDialog(this);
        loginPopupWindow = new LoginPopupWindow(activity,background_layout,pg);

        // The adapter takes whatever albumDetail and parseHtml hold at this moment; the load
        // callback later swaps in the real detail and parser through setAlbumDetail and
        // setHtmlParser.
        arrayAdapter = new DetailMusicAdapter(this, albumDetail, parseHtml, musicListView, loginPopupWindow);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        musicListView.setLayoutManager(linearLayoutManager);
        musicListView.setAdapter(arrayAdapter);

        initNavigationBarIfHas();
    }

    /**
     * On KitKat and later, when the device has a navigation bar, the background layout gets a
     * bottom margin equal to that bar's height, so its content ends above the bar rather than
     * under it.
     */
    private void initNavigationBarIfHas() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (NavigationBarUtil.checkDeviceHasNavigationBar(this)) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(background_layout.getLayoutParams());
                lp.bottomMargin = NavigationBarUtil.getNavigationBarHeight(this);
                background_layout.setLayoutParams(lp);
            }
        }
    }

    private void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Before KitKat the toolbar's top margin is forced to 0; from KitKat on the margin from
        // the layout is kept.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin = 0;
            toolbar.setLayoutParams(lp);
        }
        setSupportActionBar(toolbar);
        // The toolbar's own title text is hidden because tv_toolbar_title shows the album name
        // once the header scrolls away.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onStop, so play status only updates this screen between
        // resume and stop.
        OnlinePlayer.getInstance().addPlayStatusObserver(playStateObserver);
        updateZxLogoStatus();

        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.lannero.music.core.MusicService.switchSong");
        iFilter.addAction("com.lannero.music.core.MusicService.switchPlayMode");
        iFilter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        registerReceiver(myBroadcastReceiver, iFilter);

        // Each resume refetches the detail, which also re-reads the collected state from the
        // database.
        loadData();
        // Closes the login progress dialog in case it was still showing when the user came back.
        pg.disMissProgressDialog();

    }

    /**
     * switchSong refreshes the list so the playing row updates; switchPlayMode is registered but
     * falls through to default and does nothing.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lannero.music.core.MusicService.switchSong":
                    updateMediaInfo();
                    break;
                case "com.lannero.music.receiver.dismissPopupWindow":
                    if (loginPopupWindow != null) {
                        loginPopupWindow.dismiss();
                    }
                    // The dismissPopupWindow broadcast is treated as a finished login, so the
                    // popup is closed and a login-success toast is shown.
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;
                default:
                    break;
            }

        }
    };

    private void updateMediaInfo() {
        updatePlayingList();
    }

    private void updatePlayingList() {
        arrayAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(myBroadcastReceiver);
        super.onDestroy();
    }

    /**
     * The spinner and the list are mutually exclusive: one is visible exactly when the other is
     * gone.
     */
    private void showProgress(final boolean shown) {
        progressContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
        musicListView.setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    private void loadData() {
        Log.d(TAG, "loadData: " + HttpHelper.getAlbumDetailUri(albumId));
        // The request is tagged "getAlbumDetailRequest", and the result is parsed into an
        // AlbumDetail by the Gson callback.
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(albumId), "getAlbumDetailRequest", new OkHttpClientManager.GsonResultCallback<AlbumDetail>() {
            @Override
            public void onError(Call call, Exception e, int code) {
                // The list stays hidden until a later resume loads the album.
                progressContainer.setVisibility(View.GONE);
                ToastHelper.getInstance().showShortToast("网络异常，加载失败");
            }

            @Override
            public void onResponse(final  Call call,final AlbumDetail response) {
                // Hides the spinner shown in processExtraData.
                showProgress(false);

                // albumDetail must be set before the collect status and the adapter use it, since
                // both read from this field.
                albumDetail = response;
                updateCollectedButtonStatus();

                arrayAdapter.setAlbumDetail(albumDetail);
                // The parser gets the album's reference value; the adapter only receives it once
                // parsing succeeds, and a parse error only shows a toast.
                parseHtml = new ParseHtmlImpl(albumDetail.getReference(), new ParseHtmlImpl.OnParseCallBack() {
                    @Override
                    public void OnParseError(int Code, String msg) {
                        MyToast.show(AlbumDetailActivity.this,getResources().getString(R.string.html_parse_error));
                    }

                    @Override
                    public void onSucess() {
                        arrayAdapter.setHtmlParser(parseHtml);
                        arrayAdapter.notifyDataSetChanged();
                    }
                });
                // The tracks of every disk are appended to one list; for example, disks with 3 and
                // 4 tracks add 7 entries.
                List<Disk> disks = albumDetail.getDisks();
                if (disks != null) {
                    for (Disk d : disks) {
                        musics.addAll(d.getMusics());
                    }
                }
                arrayAdapter.notifyDataSetChanged();
            }
        });
    }
    @Override
    public void setViewListener() {
        // Position 0 is the header. sy is its bottom edge and ty is the toolbar's bottom edge;
        // both stay 0 when another item is first.
        musicListView.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = manager.findFirstVisibleItemPosition();
                int sy = 0;
                int ty = 0;
                if (pos == 0) {
                    sy = manager.getChildAt(0).getBottom();
                    ty = toolbar.getBottom();
                }
                // Keep the toolbar transparent while the header still reaches below it
                if (pos == 0 && (sy > ty || sy == 0)) {
                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    StatusBarCompat.compat(AlbumDetailActivity.this, Color.TRANSPARENT);
                    tv_toolbar_title.setVisibility(View.INVISIBLE);
                } else {
                    toolbar.setBackgroundColor(getResources().getColor(R.color.translucent_black_list_bar_more));
                    StatusBarCompat.compat(AlbumDetailActivity.this, getResources().getColor(R.color.translucent_black_list_bar_more));
                    tv_toolbar_title.setText(albumDetail.getName());
                    tv_toolbar_title.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    private DetailMusicAdapter arrayAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    public void processExtraData() {
        Intent startedIntent = getIntent();
        // getExtras() must be non-null; a missing albumId reads as 0, and an id of 0 or less skips
        // the spinner and the initial load.
        albumId = startedIntent.getExtras().getLong("albumId");
        jumpFromWeb = startedIntent.getExtras().getBoolean("jumpFromWeb");
        Log.d(TAG, "albumId:" + albumId);
        if (albumId > 0) {
            showProgress(true);
            loadData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        OnlinePlayer.getInstance().deletePlayStatusObserver(playStateObserver);
    }

    /**
     * The player screen opens only when a track is loaded in the player; otherwise a toast says
     * nothing is playing.
     */
    public void onZxClick(View view) {
        if (OnlinePlayer.getInstance().getPlayingMusic() != null) {
            UIHelper.startPlayerActivity(AlbumDetailActivity.this, false, true,false);
        } else {
            ToastHelper.getInstance().showShortToast(getResources().getString(R.string.toast_no_playing_music));
        }
    }

    public void onShareClick(View view) {
        // Sharing needs WeChat installed and an API level it supports; each failed check shows a
        // long toast and stops.
        if (!WxApiHelper.isWxInstalled()) {
            ToastHelper.getInstance().showLongToast("未安装微信...");
            return;
        }
        if (!WxApiHelper.isWxSupportAPI()){
            ToastHelper.getInstance().showLongToast("你安装的微信版本不支持当前API...");
            return;
        }
        final WechatShareMenu shareMenu = new WechatShareMenu(this, WechatShareMenu.getLayoutView(this),
                view);
        // Any share shares the first track of the first disk, so there is nothing to share before
        // the detail has loaded or on an album without tracks.
        if (albumDetail == null || albumDetail.getDisks() == null || albumDetail.getDisks().isEmpty()
                || albumDetail.getDisks().get(0).getMusics().isEmpty()) {
            return;
        }
        final RMusic rMusic = albumDetail.getDisks().get(0).getMusics().get(0);
        // The left button shares with type 0 and the right button with type 1, both sharing the
        // same track.
        shareMenu.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMusic(0, rMusic, shareMenu);
            }
        });
        shareMenu.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMusic(1, rMusic, shareMenu);
            }
        });
        shareMenu.show();
    }

    /**
     * The share runs only once the adapter has produced a share bitmap; without one nothing is
     * sent and the menu stays open. The track id and album id are passed as strings.
     */
    public void shareMusic(int shareType, RMusic shareMusic, WechatShareMenu shareMenu) {
        if (arrayAdapter.getSharebitmap() != null) {
            Bitmap bitmap = arrayAdapter.getSharebitmap();
            WxApiHelper.shareMusic(shareType, shareMusic.getId().toString(), shareMusic.getTesturl(), shareMusic.getName(), shareMusic.getArtist(), shareMusic.getAlbumid().toString(), bitmap);
            shareMenu.dismiss();
        }
    }

    public void onCollectClick(View view) {
        // Nothing to collect before the detail has loaded.
        if (albumDetail == null) {
            return;
        }
        ImageView imageView = (ImageView) view;
        // isCollected decides the branch, so it must match the database;
        // updateCollectedButtonStatus sets it after each load and this handler flips it after each
        // change.
        if (isCollected) {
            DBManager.getInstance().deleteAlbumById(albumDetail.getId());
            // Removing drops the album row by id and restores the plain icon without animation.
            imageView.setImageResource(R.drawable.icon_fm_like);
            isCollected = false;

        } else {

            // The database entity is built from the whole detail.
            com.lannero.music.db.Album album = new com.lannero.music.db.Album(albumDetail);
            DBManager.getInstance().insert(album);

            imageView.setImageResource(R.drawable.icon_fm_like_selected);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_collect);
            view.startAnimation(animation);
            isCollected = true;
        }
    }

    /**
     * Looks up the album by the loaded detail's id: a stored row means collected and gets the
     * selected icon, otherwise the plain icon.
     */
    private void updateCollectedButtonStatus() {
        com.lannero.music.db.Album album=  DBManager.getInstance().getAlbumById(albumDetail.getId());
        if (album!=null){
            isCollected =true;
            iv_collect.setImageResource(R.drawable.icon_fm_like_selected);
        }else {
            isCollected =false;
            iv_collect.setImageResource(R.drawable.icon_fm_like);
        }

        Log.e(TAG, "updateMediaInfo: isCollected:" + isCollected);
    }

    /**
     * setAnimation attaches the animation without calling startAnimation, so it runs when the view
     * is next drawn; stopRotate clears it.
     */
    public void runRotate(View view) {
        /**加载动画*/
        Animation operatingAnim = AnimationUtils.loadAnimation(this,
                R.anim.my_rotate);
        LinearInterpolator lin = new LinearInterpolator();/**匀速*/
        operatingAnim.setInterpolator(lin);
        view.setAnimation(operatingAnim);

    }

    private void stopRotate(ImageView imageView) {
        imageView.clearAnimation();
    }


    /**
     * Observer callbacks can come from a non-UI thread, so the work is posted with runOnUiThread
     * before any view is touched.
     */
    private Observer playStateObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object data) {
            AlbumDetailActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayingStatusUI();
                    if (data != null) {
                        // data is cast to PlayStatus whenever it is non-null, but the switch has
                        // only a default case, so every status ends up with the same refresh.
                        MyPlayStatus.PlayStatus status = (MyPlayStatus.PlayStatus) data;
                        switch (status) {
                            default:
                                break;
                        }
                    }


                }
            });

        }
    };

    /**
     * Refreshes the logo rotation and redraws the list so play state shows in its rows.
     */
    private void updatePlayingStatusUI() {
        updateZxLogoStatus();
        arrayAdapter.notifyDataSetChanged();

    }


    /**
     * The logo spins exactly while OnlinePlayer reports playing, and this also runs on every
     * resume so the logo matches the current state.
     */
    private void updateZxLogoStatus() {
        if (OnlinePlayer.getInstance().isPlaying()) {
            runRotate(iv_logo);
        } else {
            stopRotate(iv_logo);
        }
    }


    /**
     * setUnclick and setClickable turn clickability of the list container off and on.
     */
    private void setUnclick() {
        musicListView.setClickable(false);
    }

    private void setClickable() {
        musicListView.setClickable(true);
    }

}
