package com.lannero.music.download.bean;

/**
 * The states of a download task; the database keeps a task's state as its ordinal, so FINISH is 3.
 */
public enum DownloadState {
    /**
     * Add new states only at the end; reordering shifts the ordinals already stored.
     */
    INITIALIZE, DOWNLOADING, FAILED, FINISH, PAUSE
}
