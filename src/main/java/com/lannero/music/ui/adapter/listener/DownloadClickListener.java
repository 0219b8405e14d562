/*
 * Downloads a song chosen from its popup menu. onClick makes sure a usable URL exists: if the song
 * has no test URL, the song's detail is fetched and kept in musicDetail. downloadByNetworkType
 * then gates the download on the connection type and, for mobile data, on the user's setting.
 * download builds a DownloadTask from either the song or the fetched detail. If that URL is
 * already in the download manager, it only shows a toast. Otherwise it sends a notification,
 * registers a listener and starts the task through the shared DownloadTaskManager.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.app.AppContext;
import com.lannero.music.bean.online.MusicDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.download.listener.DownloadNotificationListener;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;

import okhttp3.Call;

/**
 * 下载业务点击监听器
 */

public class DownloadClickListener implements View.OnClickListener {

    private RMusic downloadMusic;
    private Activity activity;
    private PopupWindow menu;
    /**
     * Set only by a successful detail fetch. download reads it only when the song's test URL is
     * null, which is the one case where the fetch ran.
     */
    private MusicDetail musicDetail;

    public DownloadClickListener(Activity activity, RMusic downloadMusic, PopupWindow menu) {
        this.activity = activity;
        this.downloadMusic = downloadMusic;
        this.menu = menu;
    }

    /**
     * 点击的时候如果没有获得http播放链接则先获得，再执行业务
     */
    @Override
    public void onClick(View v) {
        // The menu may be null, so it is dismissed only when present; a null song makes the whole
        // click do nothing.
        if (menu != null) {
            menu.dismiss();
        }
        if (downloadMusic != null) {
            // With no test URL there is nothing to download from yet, so the listen URL must come
            // from the song detail first.
            if (downloadMusic.getTesturl() == null) {
                final ProgressDialog pd = new ProgressDialog(activity);
                pd.show();
                String url = HttpHelper.getMusicDetailUri(downloadMusic.getId().toString());
                Log.e("url", "MusicDetailUri:" + url);
                OkHttpClientManager.gsonGetRequest(url, "getMusicDetailTask Artist", new OkHttpClientManager.GsonResultCallback<MusicDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int errorCode) {

                        pd.dismiss();
                        // On failure no download is attempted and musicDetail stays unset.
                        ToastHelper.getInstance().showLongToast("获取下载链接失败");
                    }

                    @Override
                    public void onResponse(Call call, MusicDetail response) {
                        pd.dismiss();
                        // Stored before downloadByNetworkType runs, because download reads it in
                        // this case.
                        musicDetail = response;
                        downloadByNetworkType();
                    }
                });
            } else {
                downloadByNetworkType();
            }
        }
    }

    /**
     * 根据当前网络类型决定是否下载
     */
    private void downloadByNetworkType() {
        // Only two network types lead to a download: mobile, which may need confirmation, and
        // wifi. No network does nothing silently.
        int type = HttpHelper.getNetWorkType(AppContext.getMyContext());
        switch (type) {
            // 移动网络，需确认是否允许使用流量下载
            case HttpHelper.NETWORK_MOBILE:
                // If mobile downloads are not yet allowed, a dialog asks first; only the positive
                // button leads to a download.
                if (!SettingFragment.isAllowMobileDownload(activity)) {
                    new AlertDialog.Builder(activity)
                            .setTitle("是否打开2G/3G/4G下载开关")
                            .setMessage("当前网络环境为2G/3G/4G，下载会消耗流量。")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            })
                            .setPositiveButton("打开下载开关", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Turns the setting on before downloading, so later checks of
                                    // isAllowMobileDownload pass without this dialog.
                                    SettingFragment.setAllowMobileDownload(activity, true);
                                    download();
                                }
                            }).create().show();
                } else {
                    download();
                }
                break;
            case HttpHelper.NETWORK_WIFI:
                download();
                break;
            // Any other network type, including no connection, ends here without a message.
            default:
                break;
        }
    }

    /**
     * 具体下载操作
     */
    private void download() {
        DownloadTask task;
        // The branch matches onClick: a song with a test URL builds the task itself, and otherwise
        // the fetched detail is used.
        if (downloadMusic.getTesturl() != null) {
            task = getDownloadTask(downloadMusic);
        } else {
            task = getDownloadTask(musicDetail);
        }
        DownloadTaskManager manager = DownloadTaskManager.getInstance(activity);
        // Duplicates are detected by the full download URL, suffix included, so the same song is
        // not queued twice.
        boolean isExisted = manager.isUrlDownloadexist(task.getDownloadUrl());
        //判断是否在下载队列中
        if (isExisted) {
            ToastHelper.getInstance().showShortToast(task.getFileName() + "已在下载列表中");
        } else {
            // 创建通知栏
            DownloadNotificationListener listener = new DownloadNotificationListener(AppContext.getMyContext(), task);
            // The notification is sent first. A second listener instance, built with the activity,
            // is then registered for the task before startDownload, so progress events reach it
            // from the start.
            listener.sendNotification();

            // 注册任务观察者
            DownloadTaskManager.getInstance(activity).registerListener(task, new DownloadNotificationListener(activity, task));
            // 开始下载
            DownloadTaskManager.getInstance(activity).startDownload(task);
            ToastHelper.getInstance().showShortToast("正在下载");
        }
    }

    /**
     * 根据歌曲详情构建下载任务
     */
    private DownloadTask getDownloadTask(MusicDetail musicDetail) {
        // The task id is the song id. The URL is the detail's listen URL with HttpHelper's API-key
        // suffix appended: listen URL L and suffix S give L directly followed by S.
        long id = musicDetail.getId();
        String imgUrl = musicDetail.getAlbumimg();
        String subDownloadURL = musicDetail.getListenurl();
        String downloadURl = subDownloadURL + HttpHelper.getDownloadURL(HttpHelper.getApikey());
        int category = 0;
        String fileName = musicDetail.getName();
        String artist = musicDetail.getArtistname();
        String totalTime = musicDetail.getPlaytimes();
        // Finished and total sizes start at 0 and the state at INITIALIZE, so the task begins with
        // no recorded progress.
        long finishedSize = 0L;
        long totaleSize = 0L;
        DownloadState state = DownloadState.INITIALIZE;
        DownloadTaskManager manager = DownloadTaskManager.getInstance(activity);
        manager.isUrlDownloadexist(downloadURl);
        // The state is stored as the enum's ordinal int and the file goes to the manager's default
        // save path.
        DownloadTask mTask = new DownloadTask(id, imgUrl, downloadURl, category, fileName, artist, DownloadTaskManager.DEFAULT_SAVE_PATH, totalTime, finishedSize, totaleSize, 0, 0, state.ordinal());
        return mTask;
    }

    /**
     * 根据歌曲构建下载任务
     */
    private DownloadTask getDownloadTask(RMusic rMusic) {
        // Same layout as the detail variant, but it takes the test URL in place of the listen URL
        // and the song's total time in place of the detail's play-times field.
        long id = rMusic.getId();
        String imgUrl = rMusic.getAlbumImage();
        String subDownloadURL = rMusic.getTesturl();
        String downloadURl = subDownloadURL + HttpHelper.getDownloadURL(HttpHelper.getApikey());
        int category = 0;
        String fileName = rMusic.getName();
        String artist = rMusic.getArtist();
        String totalTime = rMusic.getTotaltime();
        long finishedSize = 0L;
        long totaleSize = 0L;
        DownloadState state = DownloadState.INITIALIZE;
        DownloadTaskManager manager = DownloadTaskManager.getInstance(activity);
        manager.isUrlDownloadexist(downloadURl);
        DownloadTask mTask = new DownloadTask(id, imgUrl, downloadURl, category, fileName, artist, DownloadTaskManager.DEFAULT_SAVE_PATH, totalTime, finishedSize, totaleSize, 0, 0, state.ordinal());
        return mTask;
    }


}
