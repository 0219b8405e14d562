/*
 * Sends app-wide broadcasts through the application context from AppContext.getMyContext(), and
 * holds the action strings that senders and receivers share. There are three ways to send: an
 * action alone, an action with one string extra, or a ready Intent. Only the action-only form
 * writes a debug log. Receivers match on these exact strings, so the values here and in any intent
 * filter must agree.
 */
package com.lannero.music.helper;

import android.content.Intent;
import android.util.Log;

import com.lannero.music.app.AppContext;

/**
 * 发送广播
 */
public class BroadcastHelper {

    /**
     * Each constant is matched verbatim against receivers' intent filters, so changing a value
     * stops delivery to any receiver still registered for the old string.
     */
    public static final String FAILURE_ACTION_WXLOGIN = "com.lannero.music.wxlogin.failure";
    public static final String FAILURE_LOGIN_MOBILE = "com.lannero.music.mobilelogin.failure";
    public static final String AUTH_DENIED_WXLOGIN = "com.lannero.music.wxlogin.denied";
    public static final String FILTER_ACTION_NETWORK_INVALID = "com.lannero.music.core.MusicService.networkInvalid";
    public static final String FILTER_ACTION_DISMISS_POPUP_WINDOW = "com.lannero.music.receiver.dismissPopupWindow";
    public static final String SUCCESS_LOGIN_MOBILE = "com.lannero.music.mobilelogin.success";
    public static final String SUCESS_ACTION_WXLOGIN = "com.lannero.music.wxlogin.success";
    public static final String FILTER_ACTION_LOAD_WX_USER_INFO = "com.lannero.music.receiver.loadWxUserInfo";
    public static final String FILTER_ACTION_LOAD_MOBILE_USER_INFO = "com.lannero.music.receiver.loadMobileUserInfo";
    public static final String FILTER_ACTION_SHOW_USER_VIEW = "com.lannero.music.receiver.showUserView";
    /**
     * Unlike most actions here, this one has no package-style prefix, but matching is still an
     * exact string compare.
     */
    public static final String FILTER_ACTION_CHANGE_PLAYSTATUS = "MusicService.changePlayStatus";
    public static final String FILTER_ACTION_Update_ThemeList = "com.lannero.local.update.ThemeList";
    public static final String FILTER_ACTION_Update_AlbumList = "com.lannero.local.update.AlbumList";
    public static final String FILTER_ACTION_Update_MusicList = "com.lannero.local.update.MusicList";
    public static final String FILTER_ACTION_UPDATE_FINISH_DOWNLOADED_LIST = "com.lannero.update.downloadedlist";
    public static final String FILTER_ACTION_CHANGE_MUSIC = "com.lannero.chang.playingMusic";
    public static final String FILTER_ACTION_SYNC_PLAY_LIST_FINISH = "com.lannero.music.receiver.syncPlayListFinish";
    public static final String FILTER_ACTION_SWITCH_PLAY_MODE = "com.lannero.music.core.MusicService.switchPlayMode";
    public static final String FILTER_ACTION_SWITCH_SONG = "com.lannero.music.core.MusicService.switchSong";
    public static final String FILTER_ACTION_SYN_MEDIA = "com.lannero.control.box.synMedia";
    public static final String FILTER_ACTION_WXLOGIN_ERROR = "com.lannero.music.upnp.wxlogin";

    /**
     * Builds an Intent with no extras and logs the action under the BroadcastHelper tag before
     * sending.
     */
    public static void sendBroadcast(String action){
        Log.d("BroadcastHelper","sendBroadcast: "+action);
        Intent intent = new Intent(action);
        AppContext.getMyContext().sendBroadcast(intent);
    }

    /**
     * Adds a single string extra and sends through the Intent overload, so this path is not
     * logged.
     */
    public static void sendBroadcast(String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        sendBroadcast(intent);
    }

    /**
     * Sends the caller's Intent as-is, keeping any extras or flags it already carries.
     */
    public static void sendBroadcast(Intent intent) {
        AppContext.getMyContext().sendBroadcast(intent);
    }

}
