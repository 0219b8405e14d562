/*
 * Holds one process-wide playback status, starting as TRANSITIONING, and passes the new PlayStatus
 * to its java.util.Observable observers only when the value changes.
 */
package com.lannero.music.core;

import java.util.Observable;

/**
 * 声音播放状态监听
 */
public class MyPlayStatus extends Observable {

    private static MyPlayStatus instance = new MyPlayStatus();

    public static enum PlayStatus {
        STOP, TRANSITIONING, PAUSED_PLAYBACK, PLAYING;
    }

    private PlayStatus playStatus = PlayStatus.TRANSITIONING;

    private MyPlayStatus() {

    }

    public static MyPlayStatus getInstance() {
        if (instance == null)
            instance = new MyPlayStatus();
        return instance;
    }

    public synchronized PlayStatus getPlayStatus() {
        return playStatus;
    }

    /**
     * Setting the current value again skips setChanged, so no observer is called.
     */
    public synchronized void setPlayStatus(PlayStatus playStatus) {
        if (this.playStatus != playStatus) {
            this.playStatus = playStatus;
            setChanged();
            notifyObservers(playStatus);
        }
    }

    public synchronized boolean isMusicPlaying() {
        boolean isMusicPlaying = false;
        if (playStatus == PlayStatus.PLAYING)
            isMusicPlaying = true;
        return isMusicPlaying;
    }
}
