/*
 * Lists unfinished downloads and keeps each row in step with its download. onResume reloads the
 * downloading tasks from DownloadTaskManager into the list the adapter shares, and it registers a
 * MyDownloadingListener for each task not yet finished. A tap pauses a running task or continues a
 * paused or failed one, registering a fresh listener. Each listener callback updates its task's
 * fields, in most cases persists them through the manager, and refreshes the adapter on the UI
 * thread. Finished, stopped and failed tasks leave the list, and a finished task is broadcast so
 * DownloadedFragment can append it.
 */
package com.lannero.music.fragment.downloadmusic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannero.music.R;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.download.listener.DownloadListener;
import com.lannero.music.ui.adapter.downloadmusic.DownloadingAdapter;
import com.lannero.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DownloadingFragment extends BaseFragment {
    private static final String TAG = "DownloadingFragment";
    private DownloadingAdapter adapter;
    private ListView listView;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();
    private ImageView listView_background_iv;

    public static DownloadingFragment getInstance() {
        return new DownloadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations, so inflation and super.onCreateView happen
        // only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_downloading, null);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void findViews() {
        listView_background_iv = (ImageView) rootView.findViewById(R.id.downloading_listview_background_iv);
        listView = (ListView) rootView.findViewById(R.id.downloading_music_lv);
        adapter = new DownloadingAdapter(getActivity(), 0, downloadTasks);
        listView.setAdapter(adapter);
    }

    @Override
    public void setViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final DownloadTask task = downloadTasks.get(position);
                // states are stored as DownloadState ordinals
                switch (task.getDownloadState()) {
                    case 1:
                        Log.i(TAG, "DOWNLOADING pause " + task.getFileName());
                        DownloadTaskManager.getInstance(getActivity()).pauseDownload(task);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                        break;
                    case 4:
                        Log.i(TAG, "PAUSE continue " + task.getFileName());
                        DownloadTaskManager.getInstance(getActivity()).continueDownload(task);
                        addListener(task);
                        break;
                    case 2:
                        Log.i(TAG, "FAILED continue " + task.getFileName());
                        DownloadTaskManager.getInstance(getActivity()).continueDownload(task);
                        addListener(task);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onStop() {
        Log.i("qqq", "DownloadingFragment onStop");
        super.onStop();
    }

    @Override
    public void onResume() {
        Log.i("qqq", "DownloadingFragment onResume");
        List<DownloadTask> mTasks = DownloadTaskManager.getInstance(getActivity()).getDownloadingTask();
        // The list is cleared and refilled on every resume, so the rows follow the manager's
        // current set of downloading tasks; if none load, the background image is shown.
        downloadTasks.clear();
        if (mTasks.size() != 0) {
            for (DownloadTask task : mTasks) {
                downloadTasks.add(task);
            }
            listView_background_iv.setVisibility(View.GONE);
        } else {
            listView_background_iv.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
        // Listeners are attached after the list is refreshed, and tasks whose state is already
        // FINISH are skipped; each resume registers another listener for every remaining task.
        if (downloadTasks.size() != 0) {
            for (DownloadTask downloadTask : downloadTasks) {
                if (downloadTask.getDownloadState() != DownloadState.FINISH.ordinal()) {
                    Log.i(TAG, "add listener");
                    addListener(downloadTask);
                }
            }
        }
        super.onResume();
    }

    public void addListener(DownloadTask task) {
        DownloadTaskManager.getInstance(getActivity()).registerListener(task, new MyDownloadingListener(task));
    }

    /**
     * Holds one task and mirrors download events onto it. Each callback that changes a row posts
     * notifyDataSetChanged through runOnUiThread, and the UI step is skipped when the fragment has
     * no activity.
     */
    class MyDownloadingListener implements DownloadListener {
        private DownloadTask mTask;

        public MyDownloadingListener(DownloadTask mTask) {
            this.mTask = mTask;
        }

        @Override
        public void onDownloadStart() {
            Log.i(TAG, "onDownloadStart");
            mTask.setDownloadState(DownloadState.INITIALIZE.ordinal());
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDownloadProgress(long finished, final long total, int speed) {
            Log.i(TAG, "onDownloadProgress");
            mTask.setDownloadState(DownloadState.DOWNLOADING.ordinal());
            mTask.setFinishedSize(finished);
            mTask.setTotalSize(total);
            // The product is formed in long before dividing, so large sizes don't overflow:
            // 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
            mTask.setPercent((int) (finished * 100 / total));
            mTask.setSpeed(speed);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDownloadPause() {
            Log.i(TAG, "onDownloadPause");
            mTask.setDownloadState(DownloadState.PAUSE.ordinal());
            Log.i("aaa", mTask.getDownloadState() + "finishedSize " + mTask.getFinishedSize());

            // Pausing persists the PAUSE state through updateDownloadTask so the stored task
            // carries it; the row stays in the list.
            DownloadTaskManager.getInstance(getActivity()).updateDownloadTask(mTask);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDownloadStop() {
            Log.i(TAG, "onDownloadStop");
            // A stop is recorded and persisted as PAUSE like a pause, but the row is also dropped
            // from both the adapter and the backing list.
            mTask.setDownloadState(DownloadState.PAUSE.ordinal());
            DownloadTaskManager.getInstance(getActivity()).updateDownloadTask(mTask);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.remove(mTask);
                        downloadTasks.remove(mTask);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDownloadFinish(String savePath) {
            Log.i(TAG, "onDownloadFinish");
            mTask.setDownloadState(DownloadState.FINISH.ordinal());
            mTask.setFinishedSize(mTask.getFinishedSize());
            mTask.setPercent(100);
            //更新完成列表
            Intent intent = new Intent("com.lannero.update.downloadedlist");
            intent.putExtra("finish", mTask);
            if (getActivity() != null) {
                getActivity().sendBroadcast(intent);
            }
            //删除下载的任务
            DownloadTaskManager.getInstance(getActivity()).removeDownloadOperator(mTask);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.remove(mTask);
                        downloadTasks.remove(mTask);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onDownloadFail() {
            Log.i(TAG, "onDownloadFail");
            // A failure persists FAILED, then deletes the task's file and its record, and removes
            // the row. The contains check turns the removal into a no-op for a task that is no
            // longer listed.
            mTask.setDownloadState(DownloadState.FAILED.ordinal());
            DownloadTaskManager.getInstance(getActivity()).updateDownloadTask(mTask);
            DownloadTaskManager.getInstance(getActivity()).deleteDownloadTaskFile(mTask);
            DownloadTaskManager.getInstance(getActivity()).deleteDownloadTask(mTask);
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloadTasks.contains(mTask))
                            downloadTasks.remove(mTask);

                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
