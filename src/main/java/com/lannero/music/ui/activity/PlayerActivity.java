/*
 * Shows the current online track and controls its playback through the OnlinePlayer singleton.
 * Progress is polled: UpdateProgressThread posts UPDATE_PROGRESS once per second to
 * playingStatusHandler, which reads duration and position on the main thread and redraws the
 * circular seek bar and time labels. Song changes, play-mode changes, network loss and login
 * results arrive as broadcasts, while play-state changes arrive through the Observer callback
 * update; both paths refresh the cover, titles, buttons and popup play list. onCreate starts the
 * thread, onResume registers the receiver, adds the observer, may start loading and resumes
 * polling, onStop pauses polling and drops the observer, and onDestroy unregisters the receiver
 * and ends the thread.
 */
package com.lannero.music.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.AlbumList;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.MyPlayStatus;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.PlayerHelper;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.helper.image.ImageHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.PlayListPopupWindow;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.PopupMenuListAdapter;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.DataManager;
import com.lannero.music.widget.CircularSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import okhttp3.Call;

/**
 * Registered as an Observer of the player's status, so update can be called off the main thread
 * and therefore posts its work to the UI thread.
 */
public class PlayerActivity extends BaseActivity implements Observer {

    private ImageView iv_previous;
    private ImageView iv_play;
    private ImageView iv_next;

    /**
     * Message code shared by UpdateProgressThread, which sends it, and playingStatusHandler, which
     * handles it.
     */
    public final int UPDATE_PROGRESS = 2005;

    /**
     * Created and started in onCreate and ended only in onDestroy; onStop and pauseUpdate merely
     * pause it.
     */
    private UpdateProgressThread updateProgressThread;
    /**
     * Track length in milliseconds, refreshed by updateProgressUI; it is also the seek bar's
     * maximum.
     */
    private int duration;
    /**
     * Playback position in milliseconds, refreshed together with duration.
     */
    private int currentPosition;

    private ImageView iv_fm_like;

    private ImageView iv_play_mode;
    private ImageView iv_play_list;
    private TextView tv_music_name;
    private TextView tv_artist_name;
    private TextView tv_current_progress;
    private TextView tv_duration;
    private ImageView iv_playing_cover;
    private CircularSeekBar circularSeekbar;
    /**
     * True when the screen was opened from the FM button; it decides whether playSongOnline
     * requests an album list.
     */
    private boolean isRequestFmMode;
    private boolean isRequestPlayListPlayMode;
    private View backgroundLayout;
    /**
     * Mirrors whether the playing song has a row in the collection table; set by
     * updateCollectedButtonStatus and flipped by onCollectClick.
     */
    private boolean isCollected;
    private View iv_fm_download;
    private LoginPopupWindow loginPopupWindow;
    /**
     * Song last seen by updateMediaInfo; its album id is compared with the next song's to decide
     * whether the cover must be reloaded.
     */
    private AbstractMusic playingMusic;
    private PlayListPopupWindow menuWindow;
    private WxLoginProgressDialog pg;


    public final String TAG = PlayerActivity.class.getSimpleName();
    public final int COVER_SIZE = 400;

    /**
     * 90x90 scaled copy of the latest cover, built when a cover loads and handed to the share
     * action; it stays null until the first cover arrives.
     */
    private Bitmap shareBitmap;
    private boolean isFromLogo;
    private String playPathFromIntent;

    /**
     * Builds a new OMoreMenu on every toolbar item click, so each action is bound to the song
     * playing at that moment.
     */
    private Toolbar.OnMenuItemClickListener onMenuItemClick=new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The cast assumes the playing song is an online RMusic; the share, artist, add and
            // download actions all receive this object.
            final RMusic playingRMusic = (RMusic) playingMusic;
            OMoreMenu menu = new OMoreMenu(activity, OMoreMenu.getLayoutView(activity), backgroundLayout);
            menu.disableDelete();
            menu.setShareAction(new ShareClickListener(menu,activity,backgroundLayout,playingRMusic, shareBitmap));
            menu.setArtistAction(new ArtistClickListener(playingRMusic, menu, PlayerActivity.this));
            // Kept in a field so the dismissPopupWindow broadcast can close this popup after a
            // login succeeds.
            loginPopupWindow = new LoginPopupWindow(activity, backgroundLayout, pg);
            menu.setAddAction(new MenuAddToPlayListListener(playingRMusic,menu,activity,loginPopupWindow));
            menu.setAlbumeAction(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startAlbumDetailActivity(PlayerActivity.this, playingMusic.getAlbumid());
                }
            });
            menu.setDownloadAction(new DownloadClickListener(PlayerActivity.this, (RMusic) playingMusic, menu));
            menu.show();
            return true;
        }
    };

    /**
     * Runs on the main thread for each UPDATE_PROGRESS message and reads both values straight from
     * the player.
     */
    private void updateProgressUI() {
        duration = OnlinePlayer.getInstance().getDurationMS();
        currentPosition = OnlinePlayer.getInstance().getCurrentPositionMS();
        // Skips drawing when the position has run past the length, e.g. position 185000 ms with
        // duration 180000 ms leaves the previous frame on screen. The maximum is set before the
        // progress so the progress stays within range.
        if (currentPosition <= duration) {
            setDurationTimeText();
            setPrograssDuration(duration);
            setCurrentTimeText();
            setCurrentPrograss(currentPosition);
            circularSeekbar.movePointByCurrentProgress();
        }
    }

    /**
     * Handles the four actions added to the filter in onResume; any other action falls through and
     * is ignored.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action){
                case "com.lannero.music.core.MusicService.switchSong":
                    updateMediaInfo();
                    break;
                case "com.lannero.music.core.MusicService.switchPlayMode":
                    setPlayModeImage(true);
                    break;
                case "com.lannero.music.core.MusicService.networkInvalid":
                    pauseUpdate();
                    break;
                case "com.lannero.music.receiver.dismissPopupWindow":
                    if (loginPopupWindow != null)
                        loginPopupWindow.dismiss();
                    // Shows a "login successful" toast after closing the login popup.
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thread keeps polling in the background for the activity's whole life; pauseTask only
        // stops it from sending messages.
        updateProgressThread = new UpdateProgressThread();
        updateProgressThread.start();
    }

    /**
     * Polling loop that asks the UI thread to redraw progress; it never touches views itself.
     */
    class UpdateProgressThread extends Thread {
        /**
         * Volatile so that finishTask, called on the main thread, is seen by the loop.
         */
        private volatile boolean hasTask = true;
        /**
         * Volatile for the same reason; pauseTask and continueTask flip it from the main thread.
         */
        private volatile boolean pauseBarFlag = false;

        @Override
        public void run() {
            do {
                // Also sends while paused, so the frozen position stays shown after a pause.
                if ( !pauseBarFlag && (OnlinePlayer.getInstance().isPaused()||OnlinePlayer.getInstance().isPlaying())) {
                    // The handler was created on the main thread, so the redraw runs there.
                    playingStatusHandler.sendEmptyMessage(UPDATE_PROGRESS);
                }
                // At most one redraw per second. hasTask is checked only after the sleep, so a
                // finished thread can take up to a second to exit.
                mySleep(1000);
            } while (hasTask);

        }

        /**
         * Interruption is swallowed, so interrupting the thread only cuts a sleep short and does
         * not stop the loop.
         */
        private void mySleep(long millionSeconds) {
            try {
                sleep(millionSeconds);
            } catch (InterruptedException e) {
            }
        }

        @Override
        public synchronized void start() {
            super.start();
        }

        /**
         * Ends the loop at its next check; the thread cannot be restarted afterwards.
         */
        public void finishTask() {
            hasTask = false;
        }

        public void pauseTask() {
            pauseBarFlag = true;
        }

        public void continueTask() {
            pauseBarFlag = false;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    /**
     * Reads the launch extras; every flag defaults to false when its extra is absent.
     */
    private void getIntentData() {
        //是否通过点击fm按钮来访问
        isRequestFmMode = getIntent().getBooleanExtra("isFmMode", false);
        // play_path is optional and playPathFromIntent stays null without it.
        if(getIntent().getCharSequenceExtra("play_path") != null){
            playPathFromIntent = getIntent().getCharSequenceExtra("play_path").toString();
        }
        isRequestPlayListPlayMode = getIntent().getBooleanExtra("isPlayListPlayMode", false);
        isFromLogo=getIntent().getBooleanExtra("isFromLogo",false);
    }

    @Override
    public void findViews() {
        initToolBar();
        //得到各种intent带来的数据
        getIntentData();

        tv_music_name = (TextView) findViewById(R.id.tv_music_name);
        tv_artist_name = (TextView) findViewById(R.id.tv_artist_name);
        tv_current_progress = (TextView) findViewById(R.id.tv_current_progress);
        tv_duration = (TextView) findViewById(R.id.tv_duration);
        iv_fm_like = (ImageView) findViewById(R.id.iv_fm_like);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_next = (ImageView) findViewById(R.id.iv_next);
        iv_previous = (ImageView) findViewById(R.id.iv_previous);
        circularSeekbar = (CircularSeekBar) findViewById(R.id.circularseekbar);
        iv_playing_cover = (ImageView) findViewById(R.id.iv_playing_cover);

        // Unless a progress update has already run, both values are still 0 here; updateProgressUI
        // corrects the bar on its first tick.
        circularSeekbar.setMaxProgress(duration);
        circularSeekbar.setProgress(currentPosition);
        circularSeekbar.invalidate();

        // Dragging only previews the time label; the player seeks once, when the finger lifts.
        // newProgress is in milliseconds because the bar's maximum is the duration in
        // milliseconds.
        circularSeekbar.setMovedByFingerListener(new CircularSeekBar.OnMovedByFingerListener() {
            @Override
            public void onMovedByFinger(CircularSeekBar view, int newProgress, int action) {
                Log.d(TAG, "onMovedByFinger: newProgress: " + newProgress + " action:" + action);
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        OnlinePlayer.getInstance().setCurrentPosition(newProgress);
                        OnlinePlayer.getInstance().updatePlayPosition();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        setCurrentTimeTextByPoint(newProgress);
                        break;
                    default:
                        break;
                }

            }
        });

        // Popup positions index the same list as playingList. Tapping the song already playing
        // toggles play/pause instead of restarting it, e.g. tapping item 3 while item 3 plays
        // pauses it, while tapping item 5 skips to it.
        menuWindow = new PlayListPopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (position == OnlinePlayer.getInstance().getPlayingListMusicCurPos()) {
                    OnlinePlayer.getInstance().togglePlayService();
                } else {
                    OnlinePlayer.getInstance().skipSongService(position);
                }
            }
        });
        // The adapter shares playingList; updateMediaInfo refills that list in place, so
        // notifyDataSetChanged is enough to redraw the popup.
        menuWindow.getListView().setAdapter(new PopupMenuListAdapter(this, playingList));

        iv_play_list = (ImageView) findViewById(R.id.iv_play_list);
        iv_play_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuWindow.showAtLocation((View) findViewById(R.id.iv_play_list),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // Blurred-cover target and popup anchor for the more menu and the login popup.
        backgroundLayout = findViewById(R.id.background_layout);
        iv_play_mode = (ImageView) findViewById(R.id.iv_play_mode);
        // In FM mode the play-mode button shows the change-album icon, and onPlayModeClick
        // switches albums instead of modes.
        if (isRequestFmMode || Status.CURRENT_FM_MODE) {  //如果是fm模式，播放模式静止
            iv_play_mode.setImageResource(R.drawable.icon_fm_change_play_list);
        }

        iv_fm_download = findViewById(R.id.iv_fm_download);
        // Created here because onResume calls disMissProgressDialog on it, so findViews must have
        // run before onResume.
        pg=new WxLoginProgressDialog(PlayerActivity.this);
    }

    @Override
    public void setViewListener(){
        // playingMusic may still be null at this point; updateMediaInfo rebinds this listener with
        // the current song on every song change.
        iv_fm_download.setOnClickListener(new DownloadClickListener(this,(RMusic)playingMusic,null));
    }

    @Override
    public void processExtraData() {
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Status changes from the player reach update only between here and onStop.
        OnlinePlayer.getInstance().addPlayStatusObserver(this);

        // Outside FM mode the saved play mode, defaulting to PLAY_MODE_ORDER, is restored and
        // pushed into PlayListManager through setPlayModeImage(int).
        if (!isRequestFmMode && !Status.CURRENT_FM_MODE) {
            int playMode = DataManager.getInstance().getInt("playMode", PlayListManager.PLAY_MODE_ORDER);
            setPlayModeImage(playMode);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.lannero.music.core.MusicService.switchSong");
        intentFilter.addAction("com.lannero.music.core.MusicService.switchPlayMode");
        intentFilter.addAction("com.lannero.music.core.MusicService.networkInvalid");
        intentFilter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        // Receives song switches, mode switches, network loss and login success while the screen
        // is shown.
        registerReceiver(myBroadcastReceiver, intentFilter);
        //启动mediaPlayer播放音乐
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Stopped) {
            // Nothing is loaded yet, so playback is started, subject to the network check.
            loadData();
        } else {
            // Something is already playing, but the user came from the FM button while not in FM
            // mode, so the FM album list replaces the current playback.
            if (isRequestFmMode && !Status.CURRENT_FM_MODE) {  //如果是来自fm按钮的音乐，就重新加载
                loadData();
            }
        }

        if (OnlinePlayer.getInstance().getPlayingMusic() != null) {
            // Fills the screen right away when a song is already loaded, without waiting for the
            // next switchSong broadcast.
            updateMediaInfo();
        }

        // Resumes polling only when the player has a song ready; while loading, the PLAYING status
        // from update resumes it later.
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Playing || OnlinePlayer.getPlayState() == OnlinePlayer.State.Paused) {
            updateProgressThread.continueTask();
        }
        // Closes the progress dialog, which may still be showing when the screen returns to the
        // foreground.
        pg.disMissProgressDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Polling and observing stop while hidden; the next onResume turns them back on.
        updateProgressThread.pauseTask();
        OnlinePlayer.getInstance().deletePlayStatusObserver(this);
        super.onStop();
    }

    /**
     * Every load goes through the network check first.
     */
    private void loadData() {
        showNetworkDialog();
    }

    /**
     * Decides from the network type whether playback may start now, must wait for the user's
     * consent, or must not start at all.
     */
    private void showNetworkDialog() {
        //判断当前是否是wifi的网络下
        int netWorkType = HttpHelper.getNetWorkType(AppContext.getMyContext());
        Log.d(TAG, "onDownloadClick: netWorkType" + netWorkType);
        switch (netWorkType) {
            case HttpHelper.NETWORK_MOBILE:
                if (!SettingFragment.isAllowMobilePlay(getApplicationContext())) {
                    // Declining the mobile-data dialog closes the player screen; accepting saves
                    // the setting and starts playback, so the dialog is shown only until mobile
                    // playback has been allowed once.
                    new AlertDialog.Builder(this)
                            .setTitle("是否打开2G/3G/4G播放开关")
                            .setMessage("当前网络环境为2G/3G/4G，播放会消耗流量。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .setPositiveButton("打开播放开关", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    SettingFragment.setAllowMobilePlay(getApplicationContext(), true);
                                    playSongOnline();
                                }
                            })
                            .create()
                            .show();
                    break;
                }
            // Falls through from the mobile case when mobile playback is already allowed, so both
            // network types reach playSongOnline; when the dialog is shown, the break keeps
            // playback waiting for the positive button. Any other network type does nothing.
            case HttpHelper.NETWORK_WIFI:
                playSongOnline();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only for an FM request; outside FM-request mode the method does nothing.
     */
    private void playSongOnline() {
        //fm模式下获取专辑列表并启动fm播放
        if (isRequestFmMode) {
            // The global FM flag is set before the request returns, so later resumes skip the FM
            // reload branch and treat the app as being in FM mode.
            Status.CURRENT_FM_MODE = isRequestFmMode;
            // onError is empty, so a failed request leaves the player untouched and no error is
            // shown.
            OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumListUri("12", 95), "loadNewData", new OkHttpClientManager.GsonResultCallback<AlbumList>() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(Call call, AlbumList response) {
                    if (response != null) {
                        // The albums are copied into a new list typed by their shared supertype
                        // before they are handed to the player.
                        List<AbstractDomain> albumList = new ArrayList<>();
                        albumList.addAll(response.getAlbum());
                        OnlinePlayer.getInstance().setPlayingAlbumList(albumList);
                        // The state is reset to Stopped before the FM service starts, so the
                        // service begins from a clean state.
                        OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
                        OnlinePlayer.getInstance().startFmPlayService();
                    }
                }

            });

        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver and ends the polling thread when the screen is destroyed.
        unregisterReceiver(myBroadcastReceiver);
        updateProgressThread.finishTask();
        super.onDestroy();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
//      解决沉侵式版本适配问题
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat the toolbar's top margin is dropped, keeping its other layout values by
            // copying the current params.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin = 0;
            toolbar.setLayoutParams(lp);
        }
        // With the title hidden and the up arrow enabled, toolbar items go to onMenuItemClick,
        // which opens the more menu.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setOnMenuItemClickListener(onMenuItemClick);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);


    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     *开始播放后更新专辑列表，有可能是歌单中的播放，也有可能是fm专辑的播放。
     *  更新专辑列表
     *  更新封面图片
     *  更新歌曲名称
     *  歌曲演唱者名称
     *  播放状态 （静止、loading）
     *  更新收藏按钮状态
     */
    public void updateMediaInfo() {
        //拿到之前的歌曲对象playingMusic
        //取到此时Player播放的歌曲对象
        //比较前后歌曲的albumId，如果不同，更新专辑图片。
        AbstractMusic last=playingMusic;
        // The previous song is kept in last before the field is replaced, so the album comparison
        // below can use it.
        playingMusic = OnlinePlayer.getInstance().getPlayingMusic();

        // Rebinds the download button to the new song on every change.
        iv_fm_download.setOnClickListener(new DownloadClickListener(this,(RMusic)playingMusic,null));
        //当目前的播放的音乐被更换的时候，都会触发这一个函数，所以可以在这里等到合理的更新UI的时机

        if (playingMusic != null) {
            // Null-safe album comparison: no previous song, or ids that differ (including one null
            // and one not), reload the cover. For example "a1" to "a1" keeps the cover, null to
            // "a1" reloads it, and null to null keeps it.
            if(last==null|| (playingMusic.getAlbumid() == null ? last.getAlbumid() != null
                    : !playingMusic.getAlbumid().equals(last.getAlbumid()))){//当当前的歌曲和之前的歌曲albumId不同的时候，更新封面
                // Loads a 400x400 cover. On failure nothing changes, so the previous cover,
                // background and share bitmap remain.
                PicassoHelper.loadBitmap(playingMusic.getAlbumImage(), COVER_SIZE, COVER_SIZE, new PicassoHelper.BitmapCallBack() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        iv_playing_cover.setImageBitmap(bitmap);
                        // The same bitmap also supplies the blurred screen background.
                        ImageHelper.setGlassBackground(PlayerActivity.this, backgroundLayout, bitmap);
                        shareBitmap=Bitmap.createScaledBitmap(bitmap,90,90,true);
                    }

                    @Override
                    public void onBitmapFailed() {

                    }
                });
            }

            // Refilled in place because the popup adapter holds this very list.
            playingList.clear();
            playingList.addAll(OnlinePlayer.getInstance().getPlaylist());
            // The adapter may not exist yet, so the refresh is skipped then.
            if(menuWindow.getAdapter()!=null)
                menuWindow.getAdapter().notifyDataSetChanged();

            // Each of these reads the new playingMusic, so they must run after the field is
            // replaced above.
            updateCollectedButtonStatus();
            updatePlayingButtonStatus();
            updatePlayingInfo();
        }
    }

    /**
     * Used on network loss and during song transitions. It zeroes the labels and the bar; polling
     * comes back through continueTask in onResume or on a PLAYING status.
     */
    private void pauseUpdate() {

        updateProgressThread.pauseTask();
        setZeroDurationTimeText();
        setPrograssDuration(0);
        setZeroCurrentTimeText();
        setCurrentPrograss(0);
        circularSeekbar.movePointByCurrentProgress();
    }

    private List<AbstractMusic> playingList = new ArrayList<>();//popupWindow中的播放列表

    private void updatePlayingInfo() {
        //设置tv_music_name、tv_artist_name

        tv_music_name.setText(playingMusic.getName().trim());
        // Both names are trimmed before display; a song with no name or artist is not handled
        // here.
        tv_artist_name.setText(playingMusic.getArtist().trim());
    }

    /**
     * The song counts as collected when the collection table has a row with its id; the icon
     * follows that result.
     */
    private void updateCollectedButtonStatus() {
        if (DBManager.getInstance().getRMusicById(playingMusic.getId()) == null) {
            isCollected = false;
            iv_fm_like.setImageResource(R.drawable.icon_fm_like);
        } else {
            isCollected = true;
            iv_fm_like.setImageResource(R.drawable.icon_fm_like_selected);
        }
        Log.e(TAG, "updateMediaInfo: isCollected:" + isCollected);
    }

    /**
     * Toggles the collection row and icon without re-reading the database; isCollected must match
     * the table for the toggle to pick the right branch.
     */
    public void onCollectClick(View view) {
        ImageView imageView = (ImageView) view;
        if (isCollected) {
            //将这首歌从收藏中删掉
            DBManager.getInstance().deleteRMusicById(playingMusic.getId());
            imageView.setImageResource(R.drawable.icon_fm_like);
            isCollected = false;
        } else {
            //这首歌加到收藏表中
            com.lannero.music.db.RMusic collectedSong=new com.lannero.music.db.RMusic((RMusic)playingMusic);
            DBManager.getInstance().insert(collectedSong);
            imageView.setImageResource(R.drawable.icon_fm_like_selected);
            //启动收藏动画
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_collect);
            // The animation plays only when a song is added, not when it is removed.
            view.startAnimation(anim);
            isCollected = true;
        }
    }

    /**
     * A tap acts only when the player has a song ready (toggle) or is stopped (start).
     */
    public void onPlayClick(View view) {
        // In any other state, such as loading, the tap is ignored.
        if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Playing || OnlinePlayer.getPlayState() == OnlinePlayer.State.Paused) {  //mediaplayer已经初始化完毕
            OnlinePlayer.getInstance().togglePlayService();
        } else {  //player仍然在loading状态，无法触发暂停。
            if (OnlinePlayer.getPlayState() == OnlinePlayer.State.Stopped) {
                OnlinePlayer.getInstance().startPlayService();
            }
        }
    }

    public void onPreviousClick(View view) {
        OnlinePlayer.getInstance().playPreviousService();
        // The controls stay disabled until update sees PLAYING or STOP and calls setClickable,
        // which blocks repeated skips while a song loads.
        setUnclick();

    }

    public void onNextClick(View view) {
        OnlinePlayer.getInstance().playNextService();
        setUnclick();
    }

    /**
     * Disables the four playback controls together; setClickable re-enables the same four.
     */
    private void setUnclick() {
        iv_previous.setClickable(false);
        iv_next.setClickable(false);
        iv_play.setClickable(false);
        iv_play_mode.setClickable(false);
    }

    private void setClickable() {
        iv_previous.setClickable(true);
        iv_next.setClickable(true);
        iv_play.setClickable(true);
        iv_play_mode.setClickable(true);
    }

    public void onPlayModeClick(View view) {
        //切换播放模式
        //专辑、顺序、随机、单曲循环
        if (!Status.CURRENT_FM_MODE) {
            // The new mode comes back as a switchPlayMode broadcast, which updates the icon and
            // saves the mode.
            OnlinePlayer.getInstance().changePlayMode();
        } else {  //如果是fm模式，切换到下一张专辑
            OnlinePlayer.getInstance().changeToNextAlbumService();
            // Changing album loads new music, so the controls wait for the next PLAYING or STOP
            // status.
            setUnclick();
        }
    }

    /**
     * Reads the mode from PlayListManager, sets the icon and, when asked, saves it. An unknown
     * mode leaves the icon unchanged but is still saved.
     */
    private void setPlayModeImage(boolean needWriteToPreference) {
        int playMode = PlayListManager.getInstance().getPlayMode();
        switch (playMode) {
            case PlayListManager.PLAY_MODE_REPEAT_SINGLE:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_single);
                break;
            case PlayListManager.PLAY_MODE_ORDER:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_order);
                break;
            case PlayListManager.PLAY_MODE_REPEAT_ORDER:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_order);
                break;
            case PlayListManager.PLAY_MODE_SHUFFLE:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_shuffle);
                break;
        }
        if (needWriteToPreference)
            writePlayModeToPreference(playMode);
    }

    private void writePlayModeToPreference(int playMode) {
        DataManager.getInstance().putInt("playMode", playMode);
    }

    /**
     * The reverse direction: applies a saved mode to both the icon and PlayListManager. Values
     * outside the four known modes change neither.
     */
    private void setPlayModeImage(int playMode) {
        switch (playMode) {
            case PlayListManager.PLAY_MODE_REPEAT_SINGLE:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_single);
                PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_REPEAT_SINGLE);
                break;
            case PlayListManager.PLAY_MODE_ORDER:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_order);
                PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_ORDER);
                break;
            case PlayListManager.PLAY_MODE_REPEAT_ORDER:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_repeat_order);
                PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_REPEAT_ORDER);
                break;
            case PlayListManager.PLAY_MODE_SHUFFLE:
                iv_play_mode.setImageResource(R.drawable.icon_play_mode_shuffle);
                PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_SHUFFLE);
                break;
        }
    }

    /**
     * Removing queued UPDATE_PROGRESS messages first collapses any backlog into one redraw.
     */
    private Handler playingStatusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            removeMessages(UPDATE_PROGRESS);
            switch (msg.what) {
                case UPDATE_PROGRESS:
                    updateProgressUI();
                    break;
            }
        }
    };

    /**
     * Clears the loading rotation first, then picks the play or pause icon from the player's
     * current state.
     */
    private void updatePlayingButtonStatus() {
        Log.d(TAG, "updatePlayingButtonStatus: OnlinePlayer.getInstance().isPlaying():" + OnlinePlayer.getInstance().isPlaying());
        stopRotate(iv_play);
        if (OnlinePlayer.getInstance().isPlaying()) {
            iv_play.setImageResource(R.drawable.pause);
        } else {
            iv_play.setImageResource(R.drawable.play);
        }
    }

    /**
     * Called on the player's notifying thread; all view work is posted to the UI thread.
     */
    @Override
    public void update(Observable observable, final Object data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updatePlayingButtonStatus();
                // With no status attached, only the play/pause icon is refreshed; otherwise the
                // attached value must be a MyPlayStatus.PlayStatus.
                if (data != null) {
                    switch (((MyPlayStatus.PlayStatus) data)) {
                        case PLAYING:
                            setClickable();
                            updateProgressThread.continueTask();
                            iv_play.setImageResource(R.drawable.pause);
                            break;
                        case TRANSITIONING:
                            //如果是转态，那么当前的播放进度条置为0,静止转圆圈
                            iv_play.setImageResource(R.drawable.player_loading);
                            // A transition zeroes the progress and pauses polling until the next
                            // PLAYING status resumes it.
                            pauseUpdate();
                            // Spins the loading icon until the next updatePlayingButtonStatus
                            // clears it.
                            runRotate(iv_play);
                            break;
                        case PAUSED_PLAYBACK:
                            iv_play.setImageResource(R.drawable.play);
                            break;
                        // STOP re-enables the controls that previous, next or album changes had
                        // disabled.
                        case STOP:
                            setClickable();
                            iv_play.setImageResource(R.drawable.play);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Attaches a constant-speed rotation with setAnimation; stopRotate clears it through
     * clearAnimation.
     */
    public void runRotate(View v) {
        Animation rotate_anim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate_preparing);
        LinearInterpolator interpolator = new LinearInterpolator();  //设置匀速旋转
        rotate_anim.setInterpolator(interpolator);
        v.setAnimation(rotate_anim);
    }

    private void stopRotate(ImageView v) {
        v.clearAnimation();
    }

    /**
     * PlayerHelper turns milliseconds into display text for all the time labels below.
     */
    private void setDurationTimeText() {
        // 根据加载时间更新进度
        tv_duration.setText(PlayerHelper.getTimeFromMillionSecond(duration));
    }

    /**
     * Shows the zero time while the duration is unknown, such as during a transition.
     */
    private void setZeroDurationTimeText() {
        tv_duration.setText(PlayerHelper.getTimeFromMillionSecond(0l));
    }

    private void setCurrentTimeText() {
        tv_current_progress.setText(PlayerHelper.getTimeFromMillionSecond(currentPosition));
    }

    private void setZeroCurrentTimeText() {
        tv_current_progress.setText(PlayerHelper.getTimeFromMillionSecond(0l));
    }

    /**
     * Shows the drag position before any seek happens.
     */
    private void setCurrentTimeTextByPoint(int movedProgress) {
        tv_current_progress.setText(PlayerHelper.getTimeFromMillionSecond(movedProgress));
    }

    //根据当前播放位置更新进度
    private void setCurrentPrograss(int currentPostition) {
        // The bar's maximum must already hold the duration for this position to draw correctly.
        circularSeekbar.setProgress(currentPostition);
    }

    //根据durationTime更新进度
    private void setPrograssDuration(int duration) {
        circularSeekbar.setMaxProgress(duration);
    }


    /**
     * Posts a "preparing download" notification whose tap opens DownloadMusicActivity.
     */
    private void sendNotification(String filename) {
        //发出一条notification
        int NOTIFICATION_ID = (PlayerActivity.class.getSimpleName()).hashCode();
        // The id is the hash of the class name, so every call replaces the same notification
        // rather than adding a new one.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // 创建一个状通栏的通知
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        // 通知图标
        int smallIconId = R.drawable.icon_notification;
        // The large icon comes from the app logo, the small icon from the notification drawable.
        Bitmap largeIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
        String info = filename + "准备下载";
        // 点击跳转界面
        Intent intent = new Intent(this, DownloadMusicActivity.class);
        mBuilder.setLargeIcon(largeIcon)
                .setSmallIcon(smallIconId)
                .setContentTitle("HIFI音乐")
                .setContentText(info)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
        // 发起通知
        Notification n = mBuilder.getNotification();
        // Posts the notification under the fixed id.
        nm.notify(NOTIFICATION_ID, n);
    }

    /**
     * True when the database holds a download task for the given music id.
     */
    public boolean isPlayingMusicDownload(long id){
        return DBManager.getInstance().getDownloadTaskByMusicId(id) != null;
    }

}
