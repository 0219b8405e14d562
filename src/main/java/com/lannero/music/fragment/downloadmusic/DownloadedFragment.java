/*
 * Shows the finished downloads in a list and plays them. onResume reloads the finished tasks from
 * DownloadTaskManager into the list the adapter shares. A broadcast receiver, registered only
 * between onResume and onPause, appends tasks that DownloadingFragment reports as finished and
 * closes the login popup on a login broadcast. A tap builds a playlist from every listed task,
 * then either toggles the current song or starts the player at the tapped one, and then opens the
 * player screen. An empty list shows a background image instead of rows.
 */
package com.lannero.music.fragment.downloadmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannero.music.R;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.downloadmusic.DownloadedAdapter;
import com.lannero.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DownloadedFragment extends BaseFragment {
    private static final String TAG = "DownloadedFragment";
    private DownloadedAdapter adapter;
    private ListView listView;
    /**
     * The adapter is given this same list object, so the code clears and refills it in place;
     * assigning a new list would leave the adapter holding the old one.
     */
    private List<DownloadTask> downloadTasks = new ArrayList<>();

    private LoginPopupWindow loginPopupWindow;
    private WxLoginProgressDialog pg;
    public static DownloadedFragment getInstance() {
        return new DownloadedFragment();
    }

    private ImageView listView_background_iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across view recreations, so the layout is inflated and
        // super.onCreateView runs only the first time; later calls return the existing view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frament_download_finish, container, false);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void findViews() {

        listView_background_iv = (ImageView) rootView.findViewById(R.id.downloaded_listview_background_iv);
        listView = (ListView) rootView.findViewById(R.id.downloaded_lv);
        pg=new WxLoginProgressDialog(getActivity());
        loginPopupWindow = new LoginPopupWindow(getActivity(), rootView, pg);
        // The popup and its progress dialog are handed to the adapter; onResume dismisses the
        // dialog and the receiver dismisses the popup.
        adapter = new DownloadedAdapter(getActivity(), 0, downloadTasks, listView, loginPopupWindow);
        listView.setAdapter(adapter);
    }

    @Override
    public void setViewListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Playback is set up before the player activity is opened.
                playSelectLocalSong(downloadTasks.get(position));
                UIHelper.startPlayerActivity(getActivity());
            }
        });
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onResume() {
        Log.i("qqq", "DownloadedFragment onResume");
        // Clearing before the reload keeps repeated resumes from duplicating rows. The background
        // image is hidden when tasks load and shown when none do, e.g. zero finished tasks leave
        // it VISIBLE.
        downloadTasks.clear();
        List<DownloadTask> mTasks = DownloadTaskManager.getInstance(getActivity()).getFinishedDownloadTask();
        if(mTasks.size() != 0){
            for(DownloadTask task :mTasks){
                downloadTasks.add(task);
            }
            listView_background_iv.setVisibility(View.GONE);
        }
        if(downloadTasks.size() == 0){
            listView_background_iv.setVisibility(View.VISIBLE);
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
        // Registered here and unregistered in onPause, so these broadcasts only reach the fragment
        // while it is resumed; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        filter.addAction("com.lannero.update.downloadedlist");
        getActivity().registerReceiver(myBroadcastReceiver, filter);
        super.onResume();
        pg.disMissProgressDialog();
    }

    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lannero.update.downloadedlist":
                    // The "finish" extra is the completed task that DownloadingFragment sends when
                    // a download ends. It is appended so it shows up here without a reload; each
                    // of the task's listeners sends it, so it is appended once.
                    DownloadTask mTask = (DownloadTask) intent.getSerializableExtra("finish");
                    if (!downloadTasks.contains(mTask)) {
                        downloadTasks.add(mTask);
                    }
                    // Any arriving task makes the list non-empty, so the background image is
                    // hidden without checking the size.
                    listView_background_iv.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    break;
                case "com.lannero.music.receiver.dismissPopupWindow":
                    if (loginPopupWindow != null) {
                        loginPopupWindow.dismiss();
                    }
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }

    /**
     * nextInt(max) gives a value from 0 to max - 1, e.g. 0 to 4 for five tasks, and the modulo by
     * max + 1 leaves it unchanged. An empty list makes max 0, and nextInt(0) throws
     * IllegalArgumentException.
     */
    public int getRandomPos(List<DownloadTask> downloadTasks) {
        int max = downloadTasks.size();
        Random random = new Random();
        int i = random.nextInt(max) % (max + 1);
        if (i == max) {
            return i - 1;
        }
        return i;
    }

    /**
     * Only a three-part h:m:s string is converted: "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
     * A two-part "03:25" or a string without colons returns 0. A non-numeric part makes
     * Integer.valueOf throw NumberFormatException.
     */
    public long getDuration(DownloadTask downloadTask) {
        String[] arry = downloadTask.getTotalTime().split(":");
        long duration = 0;
        if (arry.length == 0) {
            return duration;
        }
        if (arry.length == 3) {
            int hours = Integer.valueOf(arry[0]);
            int minutes = Integer.valueOf(arry[1]);
            int seconds = Integer.valueOf(arry[2]);
            duration = hours * 3600 + minutes * 60 + seconds;
        }
        return duration;
    }

    /**
     * Picks the random task from the given list, but playSelectLocalSong builds its playlist from
     * the field downloadTasks, not from this argument.
     */
    public void randomPlayLocalSong(List<DownloadTask> downloadTasks) {
        int position = getRandomPos(downloadTasks);
        DownloadTask downloadTask = downloadTasks.get(position);
        playSelectLocalSong(downloadTask);
    }

    /**
     * Every listed task is wrapped as an RMusic, so the whole downloaded list becomes the
     * playlist. If the task's music id equals the playing one, playback is only toggled. Otherwise
     * the playlist is replaced and started at the task's id, the state is reset to Stopped, and
     * the play service is started.
     */
    public void playSelectLocalSong(DownloadTask downloadTask) {
        RMusic rMusic = new RMusic(downloadTask);
        List<AbstractMusic> musics = new ArrayList<>();
        for (DownloadTask downloadTask1 : downloadTasks) {
            musics.add(new RMusic(downloadTask1));
        }
        if (PlayListManager.getInstance().getPlayingMusic() != null&& downloadTask.getMusicId() == PlayListManager.getInstance().getPlayingMusicId()) {
            OnlinePlayer.getInstance().togglePlayService();
        } else {
            OnlinePlayer.getInstance().setPlaylist(musics, rMusic.getId());
            OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
            OnlinePlayer.getInstance().startPlayService();
        }
    }
}
