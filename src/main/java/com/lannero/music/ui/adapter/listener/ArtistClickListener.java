/*
 * Opens the artist's album list for a song chosen from its popup menu. After closing the menu, it
 * needs both the artist name and the artist id. If either is null, the song's detail is fetched
 * behind a progress dialog and both values are read from the response. If both are present, they
 * are passed straight through.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.MusicDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;

import okhttp3.Call;

/**
 * 艺术家跳转监听器
 */

public class ArtistClickListener implements View.OnClickListener {
    /**
     * Song whose artist is opened; its id is what the detail request is built from.
     */
    private RMusic selectedMusic;
    private PopupWindow menu;
    private Activity activity;

    public ArtistClickListener(RMusic selectedMusic, PopupWindow menu, Activity activity) {
        this.selectedMusic = selectedMusic;
        this.menu = menu;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Closing the menu first keeps it from staying open while the request runs.
        menu.dismiss();
        //缺少artist或artistid时先请求歌曲详情，否则直接跳转
        if (selectedMusic.getArtist() == null || selectedMusic.getArtistid() == null) {
            // Shown until one of the callbacks dismisses it, so the user cannot act during the
            // fetch.
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.show();
            String url = HttpHelper.getMusicDetailUri(selectedMusic.getId().toString());
            Log.e("url", "MusicDetailUri:" + url);
            OkHttpClientManager.gsonGetRequest(url, "getMusicDetailTask Artist", new OkHttpClientManager.GsonResultCallback<MusicDetail>() {
                @Override
                public void onError(Call call, Exception e, int errorCode) {
                    // On error nothing is opened; the dialog is closed after the toast.
                    ToastHelper.getInstance().showLongToast("分享链接加载失败");
                    pd.dismiss();
                }

                @Override
                public void onResponse(Call call, MusicDetail response) {
                    pd.dismiss();
                    // After a fetch the artist's id and name come from the response.
                    UIHelper.startArtistAlbumlistActivity(activity, response.getArtistid(), response.getArtistname());
                }
            });
        } else {
            // Both values are known here, so no request is made; the argument order is id first,
            // then name, as in the fetch path.
            UIHelper.startArtistAlbumlistActivity(activity, selectedMusic.getArtistid(), selectedMusic.getArtist());
        }
    }
}
