/*
 * Opens the album detail screen for a song chosen from its popup menu. The menu is closed first.
 * When the song has no album id, the song's detail is fetched over HTTP behind a progress dialog
 * and the album id is taken from the response. Otherwise the song's own album id is used at once.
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
 * 跳转到所有Album的监听器
 */

public class AlbumClickListener implements View.OnClickListener {

    /**
     * Song whose album is shown; its id builds the detail request when the album id is missing.
     */
    private RMusic selectedMusic;
    private PopupWindow menu;
    private Activity activity;

    public AlbumClickListener(Activity activity, RMusic selectedMusic, PopupWindow menu) {
        this.selectedMusic = selectedMusic;
        this.menu = menu;
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Dismissed before branching, so the menu closes even if the later request fails.
        menu.dismiss();
        if (selectedMusic.getAlbumid() == null) {
            // Final so both request callbacks can close the dialog; each callback dismisses it
            // once.
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.show();
            String url = HttpHelper.getMusicDetailUri(selectedMusic.getId().toString());
            Log.e("url", "MusicDetailUri:" + url);
            OkHttpClientManager.gsonGetRequest(url, "getMusicDetailTask Artist", new OkHttpClientManager.GsonResultCallback<MusicDetail>() {
                @Override
                public void onError(Call call, Exception e, int errorCode) {
                    // On failure only a toast appears and no screen is opened.
                    ToastHelper.getInstance().showLongToast("分享链接加载失败");
                    pd.dismiss();
                }

                @Override
                public void onResponse(Call call, MusicDetail response) {
                    pd.dismiss();
                    // Uses the album id from the fetched detail; selectedMusic itself is left
                    // unchanged.
                    UIHelper.startAlbumDetailActivity(activity, response.getAlbumid());
                }
            });
        } else {
            UIHelper.startAlbumDetailActivity(activity, selectedMusic.getAlbumid());
        }

    }
}
