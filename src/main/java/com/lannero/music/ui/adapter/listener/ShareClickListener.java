/*
 * Shares a song to WeChat from its popup menu. onClick first checks that WeChat is installed and
 * supports the API, then shows a two-button share menu. Each button calls shareMusic with type 0
 * or 1. Without a cover bitmap, shareMusic starts two async loads at once, the cover image and the
 * song detail. Each load sets its own flag, and the one that finishes last sends the share and
 * clears both flags. With a bitmap already present, the song is shared at once.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.view.View;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.bean.online.MusicDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.WechatShareMenu;

import okhttp3.Call;

/**
 * 分享监听器
 */

public class ShareClickListener implements View.OnClickListener{
    private OMoreMenu mMenu;
    private WechatShareMenu shareMenu;
    /**
     * Completion flags shared by the image and detail callbacks; the share fires only when both
     * are true, and both are reset afterwards.
     */
    private boolean isPlayPathLoad, isBitmapLoaded;
    private RMusic shareMusic;
    private Activity activity;

    /**
     * Once a cover loads it is kept, so later shareMusic calls take the direct branch without any
     * network load.
     */
    private Bitmap shareBitmap;

    public ShareClickListener(OMoreMenu mMenu, Activity activity, View parentView, RMusic shareMusic, Bitmap shareBitmap) {
        this.mMenu = mMenu;
        this.shareMusic = shareMusic;
        this.shareBitmap = shareBitmap;
        this.activity = activity;
        // The share menu is built once per listener. Its buttons are wired here rather than in
        // onClick.
        shareMenu = new WechatShareMenu(activity, WechatShareMenu.getLayoutView(activity), parentView);
        shareMenu.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left button passes share type 0 and right passes 1; WxApiHelper decides what
                // each type means.
                int shareType = 0;
                shareMusic(shareType);
            }
        });
        shareMenu.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int shareType = 1;
                shareMusic(shareType);
            }
        });
    }


    /**
     * @param shareType wxapihelper的分享类型
     */
    public void shareMusic(final int shareType) {
        if (shareBitmap == null) {
            final ProgressDialog pd = new ProgressDialog(activity);
            pd.show();
            String imageUrl = shareMusic.getAlbumimg();
            // The cover is requested at 90 by 90 pixels for the share thumbnail.
            PicassoHelper.loadBitmap(imageUrl, 90, 90, new PicassoHelper.BitmapCallBack() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    shareBitmap = bitmap;
                    // If the detail has already arrived, this callback is last, so it shares and
                    // closes the dialog.
                    isBitmapLoaded = true;
                    if (isBitmapLoaded && isPlayPathLoad) {
                        WxApiHelper.shareMusic(shareType, shareMusic.getId().toString(), shareMusic.getTesturl(), shareMusic.getName(), shareMusic.getArtist(), shareMusic.getAlbumid().toString(), shareBitmap);
                        isBitmapLoaded = false;
                        isPlayPathLoad = false;
                        pd.dismiss();
                    }
                }

                @Override
                public void onBitmapFailed() {
                    // A failed image still counts as done, so the share goes ahead with a null
                    // thumbnail.
                    isBitmapLoaded = true;
                    if (isBitmapLoaded && isPlayPathLoad) {
                        WxApiHelper.shareMusic(shareType, shareMusic.getId().toString(), shareMusic.getTesturl(), shareMusic.getName(), shareMusic.getArtist(), shareMusic.getAlbumid().toString(), null);
                        isBitmapLoaded = false;
                        isPlayPathLoad = false;
                        pd.dismiss();
                    }
                }
            });
            OkHttpClientManager.gsonGetRequest(HttpHelper.getMusicDetailUri(shareMusic.getId().toString()), "getMusicDetailTask", new OkHttpClientManager.GsonResultCallback<MusicDetail>() {
                @Override
                public void onError(Call call, Exception e, int errorCode) {
                    ToastHelper.getInstance().showLongToast("分享链接加载失败");
                    pd.dismiss();
                }

                @Override
                public void onResponse(Call call, MusicDetail response) {
                    isPlayPathLoad = true;
                    // shareMusic is replaced by a song built from the detail. The shared URL,
                    // name, artist and album id therefore come from the response, and later calls
                    // keep using this song.
                    shareMusic = new RMusic(response);
                    if (isBitmapLoaded && isPlayPathLoad) {
                        WxApiHelper.shareMusic(shareType, shareMusic.getId().toString(), shareMusic.getTesturl(), shareMusic.getName(), shareMusic.getArtist(), shareMusic.getAlbumid().toString(), shareBitmap);
                        isBitmapLoaded = false;
                        isPlayPathLoad = false;
                        pd.dismiss();
                    }
                }
            });
        } else {
            // The bitmap is already present, so no detail is fetched and the current shareMusic
            // fields are sent as they are.
            WxApiHelper.shareMusic(shareType, shareMusic.getId().toString(), shareMusic.getTesturl(), shareMusic.getName(), shareMusic.getArtist(), shareMusic.getAlbumid().toString(), shareBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        mMenu.setShareViewClicked(true);
        mMenu.dismiss();
        // Checks run in order: a missing app is reported before an unsupported version, and the
        // share menu opens only if both checks pass.
        if (!WxApiHelper.isWxInstalled()) {
            ToastHelper.getInstance().showLongToast("未安装微信...");
            shareMenu.dismiss();
        } else if (!WxApiHelper.isWxSupportAPI()) {
            ToastHelper.getInstance().showLongToast("你安装的微信版本不支持当前API...");
            shareMenu.dismiss();
        } else {
            shareMenu.show();
        }
    }
}
