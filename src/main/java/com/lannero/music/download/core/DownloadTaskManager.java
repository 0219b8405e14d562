/*
 * Keeps one process-wide registry that pairs each DownloadTask with a DownloadOperator and a set
 * of DownloadListeners, and mirrors task records through DBManager keyed by download URL.
 * startDownload and continueDownload validate a task, mark it INITIALIZE, store it, and then hand
 * a new operator to a fresh DownloadOperatorManager that starts it. Pause, cancel and stop go to
 * the mapped operator, while delete notifies listeners and drops both map entries and the database
 * row. Map lookups depend on DownloadTask's equals and hashCode.
 */
package com.lannero.music.download.core;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.webkit.URLUtil;

import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.listener.DownloadListener;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 下载任务控制器，可进行增，删除，查找操作，以及下载，暂停，停止操作
 */
public class DownloadTaskManager {

    private static final String TAG = "DownloadTaskManager";

    /** 默认下载路径 */
    public static final String DEFAULT_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/download/";

    /** 单例模型对象 */
    private static DownloadTaskManager sMe;

    /** 试用版本下载任务限制个数 **/
    private static int mMaxTask = 0;

    /**
     * Entries survive pause and cancel, and leave only through delete, stop, continueDownload's
     * replacement or removeDownloadOperator.
     */
    private HashMap<DownloadTask, DownloadOperator> mDownloadMap;
    /**
     * CopyOnWriteArraySet ignores duplicate listeners and lets a notification loop run while
     * listeners are added or removed.
     */
    private HashMap<DownloadTask, CopyOnWriteArraySet<DownloadListener>> mDownloadListenerMap;
    private DBManager mDbManager;
    private static final int DOWNLOAD_MAX_COUNT = 1;
    private List<DownloadOperator> downloadingList = new ArrayList<DownloadOperator>();
    private List<DownloadOperator> downloadWaitingList = new ArrayList<DownloadOperator>();

    /**
     * Synchronized so concurrent first calls can't build two instances; once the instance exists,
     * the context of later calls is ignored.
     */
    public static synchronized DownloadTaskManager getInstance(Context context) {
        if (sMe == null) {
            sMe = new DownloadTaskManager(context);
        }
        return sMe;
    }

    private DownloadTaskManager(Context context) {
        mDownloadMap = new HashMap<DownloadTask, DownloadOperator>();
        mDownloadListenerMap = new HashMap<DownloadTask, CopyOnWriteArraySet<DownloadListener>>();
        mDbManager = DBManager.getInstance();
    }

    /**
     * 开始下载
     * 
     * @param downloadTask 下载任务
     */
    public void startDownload(DownloadTask downloadTask) {
        // A task that is already mapped is neither revalidated nor restarted, even if it is
        // paused; continueDownload replaces the entry instead.
        if (mDownloadMap.containsKey(downloadTask)) {
            Log.i(TAG, "task existed");
            return;
        }
        
        if (mMaxTask > 0 &&mDownloadMap.size() > mMaxTask) {
            ToastHelper.getInstance().showShortToast("下载频繁，请稍候...");
            Log.i(TAG, "trial version can only add " + mMaxTask + " download task, please buy  a lincense");
            return;
        }

        // The default path is set before the name and URL checks, so a task rejected below still
        // keeps the changed save path.
        if (downloadTask.getSavePath() == null || downloadTask.getSavePath().trim().length() == 0) {
            Log.i(TAG, "保存文件到默认文件夹");
            downloadTask.setSavePath(DEFAULT_SAVE_PATH);
        }

        if (downloadTask.getFileName() == null || downloadTask.getFileName().trim().length() == 0) {
            Log.i(TAG, "file name is invalid. file name : " + downloadTask.getFileName());
            throw new IllegalArgumentException("file name is invalid");
        }
        if (downloadTask.getDownloadUrl() == null || !URLUtil.isHttpUrl(downloadTask.getDownloadUrl())) {
            Log.i(TAG, "invalid http url: " + downloadTask.getDownloadUrl());
            throw new IllegalArgumentException("invalid http url");
        }
        if (mDownloadListenerMap.get(downloadTask) == null) {
            CopyOnWriteArraySet<DownloadListener> set = new CopyOnWriteArraySet<DownloadListener>();
            mDownloadListenerMap.put(downloadTask, set);
        }
        downloadTask.setDownloadState(DownloadState.INITIALIZE.ordinal());
        Log.i(TAG, "berfor insert task: " + downloadTask.toString());
        // The row is written only when the record stored for this URL doesn't equal this task.
        if (!downloadTask.equals(queryDownloadTask(downloadTask.getDownloadUrl()))) {
            insertDownloadTask(downloadTask);
        }

        // The operator is mapped before the queue manager starts it, so getDownloadOperator and
        // existRunningTask find it from this point on.
        DownloadOperator dlOperator = new DownloadOperator(this, downloadTask);
        mDownloadMap.put(downloadTask, dlOperator);
        DownloadOperator downloadOperator = getDownloadOperator(downloadTask);

        // A new manager's lists hold only this operator, so the call queues it and starts it at
        // once.
        DownloadOperatorManager dlManager = new DownloadOperatorManager(downloadOperator);
        dlManager.downloadNextInQue();
    }

    /**
     * 暂停下载
     * 
     * @param downloadTask 下载任务
     */
    public void pauseDownload(DownloadTask downloadTask) {
        // Unknown tasks are ignored. The entry stays mapped after pausing, so existRunningTask
        // still returns true.
        if (mDownloadMap.containsKey(downloadTask)) {
            mDownloadMap.get(downloadTask).pauseDownload();
        }
    }

    /**
     * 继续下载。断点续传 Continue downloading. Breakpoint continued
     * 
     * @param downloadTask
     */
    public void continueDownload(DownloadTask downloadTask) {

        // Unlike startDownload, there is no duplicate check and no task-count limit here: a task
        // that is already mapped is resumed by replacing its operator below.
        if (downloadTask.getSavePath() == null || downloadTask.getSavePath().trim().length() == 0) {
            Log.i(TAG, "file path is invalid. file path : " + downloadTask.getSavePath() + ", use default file path : "
                    + DEFAULT_SAVE_PATH);
            downloadTask.setSavePath(DEFAULT_SAVE_PATH);
        }
        if (downloadTask.getFileName() == null || downloadTask.getFileName().trim().length() == 0) {
            Log.i(TAG, "file name is invalid. file name : " + downloadTask.getFileName());
            throw new IllegalArgumentException("file name is invalid");
        }
        if (downloadTask.getDownloadUrl() == null || !URLUtil.isHttpUrl(downloadTask.getDownloadUrl())) {
            Log.w(TAG, "invalid http url: " + downloadTask.getDownloadUrl());
            throw new IllegalArgumentException("invalid http url");
        }

        // 加入监听列表 Add to the monitor list
        if (mDownloadListenerMap.get(downloadTask) == null) {
            CopyOnWriteArraySet<DownloadListener> set = new CopyOnWriteArraySet<DownloadListener>();
            mDownloadListenerMap.put(downloadTask, set);
        }
        downloadTask.setDownloadState(DownloadState.INITIALIZE.ordinal());
        if (!downloadTask.equals(queryDownloadTask(downloadTask.getDownloadUrl()))) {
            insertDownloadTask(downloadTask);
        }
        // 获取之前下载那部分的大小 Gets the size of the previous download section
        downloadTask.setFinishedSize(downloadTask.getFinishedSize());
        Log.i(TAG, "finishih size : " + downloadTask.getFinishedSize());
        // Persists the INITIALIZE state and the current finished size before the new operator is
        // created.
        updateDownloadTask(downloadTask);
        // The previous operator is dropped from the map without being stopped here, and a new one
        // for the same task takes its place.
        if (mDownloadMap.containsKey(downloadTask)) {
            mDownloadMap.remove(downloadTask);
        }
        DownloadOperator dlOperator = new DownloadOperator(this, downloadTask);
        mDownloadMap.put(downloadTask, dlOperator);
        DownloadOperator downloadOperator = getDownloadOperator(downloadTask);

        DownloadOperatorManager dlManager = new DownloadOperatorManager(downloadOperator);
        dlManager.downloadNextInQue();

    }

    /**
     * 中断下载
     * 
     * @param downloadTask
     */
    @Deprecated
    public void stopDownload(DownloadTask downloadTask) {
        // Precondition: the task must be mapped, because the operator that is looked up is
        // dereferenced without a null check.
        mDownloadMap.get(downloadTask).stopDownload();
        mDownloadMap.remove(downloadTask);
    }

    public List<DownloadTask> getAllDownloadTask() {
        return mDbManager.getAllDownloadTasks();
    }

    public List<DownloadTask> getDownloadingTask() {
        return mDbManager.getAllUnFinishDownloadTasks();
    }

    public List<DownloadTask> getFinishedDownloadTask() {
        return mDbManager.getAllFinishedDownloadTasks();
    }

    public void insertDownloadTask(DownloadTask downloadTask) {
        mDbManager.insert(downloadTask);
    }

    public void updateDownloadTask(DownloadTask downloadTask) {
        mDbManager.updateDownloadTask(downloadTask);
    }

    public void deleteDownloadTask(DownloadTask downloadTask) {
        // Only unfinished tasks send onDownloadStop to their listeners before the set is cleared.
        // When no set is registered, getListeners yields a throwaway empty set, so the loop does
        // nothing.
        if (downloadTask.getDownloadState() != DownloadState.FINISH.ordinal()) {
            for (DownloadListener l : getListeners(downloadTask)) {
                l.onDownloadStop();
            }
            getListeners(downloadTask).clear();
        }

        mDownloadMap.remove(downloadTask);
        mDownloadListenerMap.remove(downloadTask);
        // The row is removed by URL, the same key that queryDownloadTask and isUrlDownloadexist
        // look up.
        mDbManager.deleteDownloadTaskByKey(downloadTask.getDownloadUrl());

    }

    public void deleteDownloadTaskFile(DownloadTask downloadTask) {
        // Builds savePath/fileName.mp3. With the default path, which already ends in a slash, a
        // file named song gives .../download//song.mp3, and java.io.File collapses the doubled
        // separator.
        deleteFile(downloadTask.getSavePath() + "/" + downloadTask.getFileName() + ".mp3");
    }

    DownloadTask queryDownloadTask(String downloadUrl) {
        return mDbManager.getDownloadTaskByKey(downloadUrl);
    }

    public DownloadTask queryDownLoadedTaskById(long musicId) {
        return mDbManager.getDownloadTaskByMusicId(musicId);
    }

    public List<DownloadTask> queryDownloadTaskForPlay() {
        return mDbManager.getAllFinishedDownloadTasks();
    }

    /**
     * True whenever an operator is mapped, including paused or cancelled ones, because neither
     * action removes the entry.
     */
    public boolean existRunningTask(DownloadTask downloadTask) {
        return mDownloadMap.containsKey(downloadTask);
    }

    public CopyOnWriteArraySet<DownloadListener> getListeners(DownloadTask downloadTask) {
        // When no set is registered, a new unattached set is returned; a listener added to it is
        // never stored, so registerListener must be used instead.
        return mDownloadListenerMap.get(downloadTask) != null ? mDownloadListenerMap.get(downloadTask) : new CopyOnWriteArraySet<DownloadListener>();
    }

    /* 注册下载监听到map中 */
    public void registerListener(DownloadTask downloadTask, DownloadListener listener) {
        // Creates the task's set on the first registration, so listeners can be registered before
        // startDownload, which then keeps the existing set.
        if (mDownloadListenerMap.get(downloadTask) != null) {
            mDownloadListenerMap.get(downloadTask).add(listener);
            Log.d(TAG, downloadTask.getFileName() + " addListener ");
        } else {
            CopyOnWriteArraySet<DownloadListener> set = new CopyOnWriteArraySet<DownloadListener>();
            mDownloadListenerMap.put(downloadTask, set);
            mDownloadListenerMap.get(downloadTask).add(listener);
        }
    }

    /* 根据key移除下载监听 */
    public void removeListener(DownloadTask downloadTask) {
        // Removes every listener of the task at once.
        mDownloadListenerMap.remove(downloadTask);
    }

    /** 删除文件 filePath:文件路径 */
    public static boolean deleteFile(String filePath) {
        // Returns false both when the file is absent and when File.delete fails.
        boolean re =  false;
        File file = new File(filePath);
        if (file.exists()) {
            re = file.delete();
        } 
        return re;
    }

    /** 任务是否存在，并且文件下载完成 **/
    public boolean isUrlDownloaded(String httpUrl) {
        boolean re = false;
        DownloadTask task = mDbManager.getDownloadTaskByKey(httpUrl);
        if (task != null) {
            // Needs both a FINISH state in the database and the .mp3 on disk; if the file was
            // deleted, the result is false even though the record says finished.
            if (task.getDownloadState().intValue() == DownloadState.FINISH.ordinal()) {
                File file = new File(task.getSavePath() + "/" + task.getFileName() + ".mp3");
                if(file.exists()){
                    re = true;
                }
            }
        }
        return re;
    }

    /** 任务是否已加入下载任务 **/
    public boolean isUrlDownloadexist(String httpUrl) {
        DownloadTask task = mDbManager.getDownloadTaskByKey(httpUrl);
        boolean flag = false;
        if (task != null) {
            flag = true;
        }
        return flag;
    }

    public DownloadOperator getDownloadOperator(DownloadTask downloadTask) {
        return mDownloadMap.get(downloadTask);
    }

    public void cancelledDownloadTask(DownloadTask downloadTask) {
        // Cancelling leaves the operator mapped; removeDownloadOperator takes it out.
        if (mDownloadMap.get(downloadTask) != null) {
            mDownloadMap.get(downloadTask).cancelledDownload();

        }
    }

    public void removeDownloadOperator(DownloadTask downloadTask) {
        if (mDownloadMap.containsKey(downloadTask)) {
            mDownloadMap.remove(downloadTask);
        }
    }
}
