package com.lannero.music.download.listener;

/**
 * Told of a download task's progress; called on the download's own thread.
 */
public interface DownloadListener {

    void onDownloadStart();

    void onDownloadProgress(long finishedSize, long totalSize, int speed);

    void onDownloadPause();

    void onDownloadStop();

    /**
     * savePath names the file the finished download was written to.
     */
    void onDownloadFinish(String savePath);

    void onDownloadFail();
}
