package com.lannero.music.helper;

import android.graphics.Bitmap;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.util.TConstant;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Sharing to WeChat and logging in with it, through the WeChat SDK.
 */
public class WxApiHelper {

    /** Share types: 0 to a chat, 1 to the moments. */
    private static final int SHARE_TO_TIMELINE = 1;

    private static final String NOT_INSTALLED = "未安装微信...";

    /** WeChat's sign-in API, where WXEntryActivity trades a login's code for the user's info. */
    public static String WX_API_URL = "https://api.weixin.qq.com/sns/";

    /**
     * Created on first use, then shared. getApi is synchronized so two threads can't both create
     * and register it.
     */
    private static IWXAPI api;

    private static synchronized IWXAPI getApi() {
        if (api == null) {
            String appId = AppContext.getMyContext().getString(R.string.wx_app_id);
            api = WXAPIFactory.createWXAPI(AppContext.getMyContext(), appId, true);
            // Registered once, before any request is sent through this instance.
            api.registerApp(appId);
        }
        return api;
    }

    public static boolean isWxInstalled() {
        return getApi().isWXAppInstalled();
    }

    public static boolean isWxSupportAPI() {
        // True when the installed WeChat is new enough to share to the moments.
        return getApi().getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /** Shares a track as a music message that plays musicUrl and opens the track's page. */
    public static void shareMusic(int shareType, String musicId, String musicUrl, String name, String artist,
                                  String albumId, Bitmap thumb) {
        WXMusicObject music = new WXMusicObject();
        // The share link opens the track's page, with the track and album IDs in its query.
        music.musicUrl = TConstant.MUSICSHAREHTMLURL + musicId + "&albumid=" + albumId;
        music.musicDataUrl = musicUrl;
        WXMediaMessage message = new WXMediaMessage(music);
        message.title = name;
        message.description = artist;
        if (thumb != null) {
            message.setThumbImage(thumb);
        }
        send(message, shareType, "music");
    }

    /** Shares the app's page. */
    public static void shareApp(int shareType) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = TConstant.getHosturl();
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = AppContext.getMyContext().getString(R.string.app_name);
        message.description = AppContext.getMyContext().getString(R.string.share_app_description);
        send(message, shareType, "webpage");
    }

    /** Without WeChat nothing is sent, and the user is told. */
    private static void send(WXMediaMessage message, int shareType, String type) {
        if (!isWxInstalled()) {
            ToastHelper.getInstance().showShortToast(NOT_INSTALLED);
            return;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the time in milliseconds tags the request; WeChat's response carries the
        // same transaction back.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // Any share type other than 1 goes to a chat.
        req.scene = shareType == SHARE_TO_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        getApi().sendReq(req);
    }

    /**
     * Asks WeChat for the user's authorization. Without WeChat the login fails at once: the user
     * is told, and the failure is broadcast so waiting screens stop waiting.
     */
    public static void loginWx() {
        if (!isWxInstalled()) {
            ToastHelper.getInstance().showShortToast(NOT_INSTALLED);
            BroadcastHelper.sendBroadcast(BroadcastHelper.FAILURE_ACTION_WXLOGIN);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user's profile, not only an ID. The state comes back with
        // the code.
        req.scope = "snsapi_userinfo";
        req.state = "wxlogin";
        getApi().sendReq(req);
    }
}
