/*
 * Builds gradient backgrounds in code and tracks which music id is playing.
 * notifyUpdatePlayingMusicUI stores the id and broadcasts a change, and showPlayingMusicUI shows
 * or hides a row's indicator by comparing its id with the stored one.
 */
package com.lannero.music.helper;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

/**
 * 统一管理UI相关的代码
 */
public class CommonUIHelper {

    /**
     * Shared static state, written only by notifyUpdatePlayingMusicUI.
     */
    public  static  String PlayMusicId ="";


    /**
     * 创建半透明黑色渐变图形
     */
    public static Drawable createTranslucentBlackDrawable(GradientDrawable.Orientation orientation) {
        // Fades from black at alpha 200 of 255 to fully transparent black along the given
        // orientation.
        int[] drawableColors =
                new int[] { Color.argb(200, 0, 0, 0), Color.argb(0, 0, 0, 0) };
        return createGradientDrawable(drawableColors, orientation);
    }

    /**
     * 代码动态创建 渐变色背景图片
     */
    public static Drawable createGradientDrawable(int[] colors, GradientDrawable.Orientation orientation) {
        return new GradientDrawable(orientation, colors);
    }

    public static void notifyUpdatePlayingMusicUI(String musicId){
        // The id is stored before the broadcast goes out, so receivers already see the new value.
        PlayMusicId = musicId;
        BroadcastHelper.sendBroadcast(BroadcastHelper.FILTER_ACTION_CHANGE_MUSIC);
    }
    public static void  showPlayingMusicUI(String musicId,TextView musicIndexView){
        // musicId must not be null, because equals is called on it.
        if(musicId.equals(PlayMusicId)){
            musicIndexView.setVisibility(View.VISIBLE);
        }else {
            musicIndexView.setVisibility(View.GONE);
        }
    }


}
