/*
 * Wraps the system audio focus for the music stream and passes focus changes on to one
 * MusicFocusable. requestFocus asks for lasting focus, abandonFocus gives it back, and the system
 * then calls onAudioFocusChange, which maps each change to a gained or lost callback with a duck
 * flag.
 */
package com.lannero.music.helper;

import android.content.Context;
import android.media.AudioManager;

import com.lannero.music.core.MusicFocusable;

/**
 * 获得音频焦点帮助类
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
    AudioManager mAM;
    MusicFocusable mFocusable; // Object that wants to receive focus

    public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
        mAM = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        mFocusable = focusable;
    }

    /**
     * 获得音频焦点
     */
    public boolean requestFocus() {
        // True only when the request is granted at once; a failed request returns false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
    }

    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAM.abandonAudioFocus(this);
    }

    /**
     * 监听音频焦点改变
     */
    @Override public void onAudioFocusChange(int focusChange) {
        // With no focusable set, every focus change is ignored.
        if (mFocusable == null) return;
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: // 获得焦点资源
                mFocusable.onGainedAudioFocus();
                break;
            case AudioManager.AUDIOFOCUS_LOSS: // 无焦点资源
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: // 暂时焦点资源
                mFocusable.onLostAudioFocus(false);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: // 暂时失去焦点，可降低音量继续播放
                mFocusable.onLostAudioFocus(true);
                break;
            // Any other focus code is dropped without a callback.
            default:break;
        }
    }
}
