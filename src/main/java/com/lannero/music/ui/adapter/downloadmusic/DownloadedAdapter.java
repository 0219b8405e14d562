/*
 * Lists finished downloads in a ListView, one recycled row per DownloadTask. Each row shows a
 * 1-based number, the shortened file name and artist, a category icon and a finished mark. The
 * more button builds an RMusic from the task and opens an OMoreMenu with downloading turned off.
 * Its delete entry removes the task's record and file, drops the task from the shared list and
 * redraws, while share, artist, add-to-play-list and album are handed to separate listener
 * classes. Counting and lookup read the list the constructor was given.
 */
package com.lannero.music.ui.adapter.downloadmusic;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.adapter.listener.AlbumClickListener;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;

import java.util.List;

public class DownloadedAdapter extends ArrayAdapter<DownloadTask> {

    private static final String TAG = "DownloadedAdapter";
    private Activity activity;
    /**
     * The same list passed to the ArrayAdapter constructor; removing from it here also changes
     * what the superclass holds.
     */
    private List<DownloadTask> downloadTasks;
    /**
     * Passed to OMoreMenu and ShareClickListener when the menu is built.
     */
    private ListView listView;
    private LayoutInflater mInflater;
    private LoginPopupWindow loginPopupWindow;

    public DownloadedAdapter(Activity activity, int resoure, List<DownloadTask> downloadTasks, ListView listView, LoginPopupWindow loginPopupWindow) {
        super(activity, resoure, downloadTasks);
        this.downloadTasks = downloadTasks;
        this.activity = activity;
        this.listView = listView;
        this.loginPopupWindow = loginPopupWindow;
        this.mInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of failing.
        return downloadTasks == null ? 0 : downloadTasks.size();
    }

    @Override
    public DownloadTask getItem(int position) {
        return downloadTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, which getView turns into the row number.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Final so the more-option listener removes exactly this task even after the row is
        // reused.
        final DownloadTask mTask = downloadTasks.get(position);
        ViewHolder holder;
        // A new row is inflated only when there is none to reuse; otherwise the holder stored in
        // the tag saves repeated findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_download_finish, parent, false);
            holder = new ViewHolder();
            holder.item_num_tv = (TextView) convertView.findViewById(R.id.downloaded_item_num_tv);
            holder.filename_tv = (TextView) convertView.findViewById(R.id.download_finish_filename_tv);
            holder.category_iv = (ImageView) convertView.findViewById(R.id.download_finish_category_iv);
            holder.finish_iv = (ImageView) convertView.findViewById(R.id.download_finish_finish_iv);
            holder.artist_tv = (TextView) convertView.findViewById(R.id.download_finish_artist_tv);
            holder.more_option_layout = (LinearLayout) convertView.findViewById(R.id.downloaded_more_option_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Adding 1 makes numbering start at 1: position 0 shows "1".
        holder.item_num_tv.setText(String.valueOf(getItemId(position) + 1));
        holder.filename_tv.setText(subString(mTask.getFileName()));
        int category = mTask.getCategory();
        if (category == 0) {
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);

        } else if (mTask.getCategory() == 1) {
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);

        } else if (mTask.getCategory() == 2) {
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
        } else {
            holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
        }

        holder.finish_iv.setImageResource(R.drawable.download_finish);
        holder.artist_tv.setText(subString(mTask.getArtist()));

        // Replaced on every bind so a recycled row acts on its current task.
        holder.more_option_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu actions work on an RMusic built from the download, not on the
                // DownloadTask itself.
                RMusic selectedMusic = new RMusic(mTask);
                View view = OMoreMenu.getLayoutView(activity);
                final OMoreMenu menu = new OMoreMenu(activity, view, listView);
                // The track is already downloaded, so the menu's download entry is turned off and
                // its delete entry is relabelled.
                menu.disableDownload();
                ((TextView) view.findViewById(R.id.delete_label)).setText("删除下载");
                menu.setDeleteAction(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // 删除记录和文件
                        DownloadTaskManager.getInstance(activity).deleteDownloadTask(mTask);
                        DownloadTaskManager.getInstance(activity).deleteDownloadTaskFile(mTask);
                        // Removing from the backing list followed by notifyDataSetChanged makes
                        // the row disappear at once.
                        downloadTasks.remove(mTask);
                        notifyDataSetChanged();
                        menu.dismiss();
                    }
                });
                menu.setShareAction(new ShareClickListener(menu, activity, listView, selectedMusic, null));
                menu.setArtistAction(new ArtistClickListener(selectedMusic, menu, activity));
                menu.setAddAction(new MenuAddToPlayListListener(selectedMusic, menu, activity, loginPopupWindow));
                menu.setAlbumeAction(new AlbumClickListener(activity, selectedMusic, menu));
                menu.show();
            }
        });

        return convertView;
    }

    public class ViewHolder {
        private TextView item_num_tv;
        private TextView filename_tv;
        private TextView artist_tv;
        private ImageView category_iv;
        private ImageView finish_iv;
        private LinearLayout more_option_layout;
    }

    /**
     * Names of 20 or more characters are cut to their first 20 and get "..." appended, so a
     * 25-character name shows 20 characters plus "...", and even an exactly 20-character one gains
     * the dots.
     */
    public String subString(String str) {
        if (str.length() >= 20) {
            return str.substring(0, 20) + "...";
        } else {
            return str;
        }
    }
}
