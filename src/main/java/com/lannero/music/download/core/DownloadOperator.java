/*
 * Runs a task's download on a new thread and copies the response into the file in 8 KB chunks
 * until the stream ends or a pause, stop or cancel flag is set. The task object is updated in
 * place and written through mDlTaskMng.updateDownloadTask once the response arrives and at each
 * pause, finish or failure. A cancel ends with no row update and no listener call. getListeners is
 * called again for every event.
 */
package com.lannero.music.download.core;

import android.util.Log;

import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one task's URL into savePath/fileName.mp3 on its own thread. A task that already has
 * part of its file resumes from there with a Range request. Progress and the end of the download
 * go to the manager's listeners of the task, and the task's row is kept up to date.
 */
public class DownloadOperator implements Runnable {

    private static final String TAG = "DownloadOperator";

    private static final int BUFFER_SIZE = 8 * 1024;

    private static final long PROGRESS_INTERVAL_MS = 500;

    private final DownloadTaskManager mDlTaskMng;

    private final DownloadTask mDownloadTask;

    /**
     * Volatile because other threads set these flags while run reads them; the loop checks them
     * before each read, so a flag takes effect after at most the chunk already being read.
     */
    private volatile boolean mPaused;

    private volatile boolean mStopped;

    private volatile boolean mCancelled;

    public DownloadOperator(DownloadTaskManager dlTaskMng, DownloadTask downloadTask) {
        mDlTaskMng = dlTaskMng;
        mDownloadTask = downloadTask;
    }

    public void startDownload() {
        // Returns at once; all the work and every listener call happen on the new thread.
        new Thread(this, TAG).start();
    }

    public void pauseDownload() {
        mPaused = true;
    }

    public void stopDownload() {
        mStopped = true;
    }

    public void cancelledDownload() {
        mCancelled = true;
    }

    @Override
    public void run() {
        for (DownloadListener l : mDlTaskMng.getListeners(mDownloadTask)) {
            l.onDownloadStart();
        }
        HttpURLConnection connection = null;
        try {
            File dir = new File(mDownloadTask.getSavePath());
            dir.mkdirs();
            File file = new File(dir, mDownloadTask.getFileName() + ".mp3");
            // Bytes already on disk, for example 1,000,000 from an earlier partial run, become the
            // resume offset.
            long finished = file.exists() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(mDownloadTask.getDownloadUrl()).openConnection();
            if (finished > 0) {
                connection.setRequestProperty("Range", "bytes=" + finished + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new IOException("HTTP " + code);
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // A 200 means the server sent the whole file, so the offset is dropped and the
                // file is rewritten from the start.
                finished = 0;
            }
            long length = connection.getContentLength();
            // With a 206 the content length counts only the rest: 1,000,000 on disk plus 4,000,000
            // sent gives a total of 5,000,000. A missing length gives -1.
            long total = length < 0 ? -1 : finished + length;
            mDownloadTask.setTotalSize(total);
            mDownloadTask.setDownloadState(DownloadState.DOWNLOADING.ordinal());
            mDlTaskMng.updateDownloadTask(mDownloadTask);

            RandomAccessFile out = new RandomAccessFile(file, "rw");
            InputStream in = connection.getInputStream();
            try {
                // Truncating to the offset means a 200 restart at offset 0 leaves no old bytes
                // beyond the new data.
                out.setLength(finished);
                out.seek(finished);
                byte[] buffer = new byte[BUFFER_SIZE];
                long lastReport = System.currentTimeMillis();
                long bytesSinceReport = 0;
                int read;
                while (!mPaused && !mStopped && !mCancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    finished += read;
                    bytesSinceReport += read;
                    mDownloadTask.setFinishedSize(finished);
                    long now = System.currentTimeMillis();
                    // Reports about every 500 ms at most, and always on the chunk that reaches a
                    // known total, so listeners see the end.
                    if (now - lastReport >= PROGRESS_INTERVAL_MS || finished == total) {
                        // Kilobytes per second since the last report: 512,000 bytes in 500 ms
                        // gives 512,000 * 1000 / 500 / 1024 = 1000. Math.max stops a 0 ms gap from
                        // dividing by zero.
                        int speed = (int) (bytesSinceReport * 1000 / Math.max(1, now - lastReport) / 1024);
                        // When the total is unknown, the finished count stands in for it, so the
                        // percent reads 100.
                        reportProgress(finished, total > 0 ? total : finished, speed);
                        lastReport = now;
                        bytesSinceReport = 0;
                    }
                }
            } finally {
                in.close();
                out.close();
            }
            if (mCancelled) {
                file.delete();
                return;
            }
            if (mPaused || mStopped) {
                mDownloadTask.setDownloadState(DownloadState.PAUSE.ordinal());
                mDlTaskMng.updateDownloadTask(mDownloadTask);
                for (DownloadListener l : mDlTaskMng.getListeners(mDownloadTask)) {
                    // Pause and stop store the same PAUSE state; only the listener call differs,
                    // and stop wins when both flags are set.
                    if (mStopped) {
                        l.onDownloadStop();
                    } else {
                        l.onDownloadPause();
                    }
                }
                return;
            }
            // A stream that ends short of a known total counts as a failure, not a finish.
            if (total > 0 && finished < total) {
                throw new IOException("connection closed at " + finished + " of " + total);
            }
            // The bytes actually received become the total, which also fills in a total that was
            // unknown (-1).
            mDownloadTask.setTotalSize(finished);
            mDownloadTask.setPercent(100);
            mDownloadTask.setDownloadState(DownloadState.FINISH.ordinal());
            mDlTaskMng.updateDownloadTask(mDownloadTask);
            for (DownloadListener l : mDlTaskMng.getListeners(mDownloadTask)) {
                l.onDownloadFinish(file.getAbsolutePath());
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + mDownloadTask.getDownloadUrl(), e);
            // An error after a cancel is not reported, and the file is left as it is.
            if (mCancelled) {
                return;
            }
            mDownloadTask.setDownloadState(DownloadState.FAILED.ordinal());
            mDlTaskMng.updateDownloadTask(mDownloadTask);
            for (DownloadListener l : mDlTaskMng.getListeners(mDownloadTask)) {
                l.onDownloadFail();
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(long finished, long total, int speed) {
        // Integer percent, rounded down: 2,500,000 of 5,000,000 bytes gives 50.
        mDownloadTask.setPercent((int) (finished * 100 / total));
        mDownloadTask.setSpeed(speed);
        for (DownloadListener l : mDlTaskMng.getListeners(mDownloadTask)) {
            l.onDownloadProgress(finished, total, speed);
        }
    }
}
