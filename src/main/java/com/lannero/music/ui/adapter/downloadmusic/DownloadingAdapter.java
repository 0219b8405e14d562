/*
 * Lists downloads in progress in a ListView. For each DownloadTask it shows the file name, a 0–100
 * progress bar, a status or speed text chosen by the download state, and a finished/total size
 * string. Rows are recycled through a ViewHolder kept in the view tag. The delete icon cancels the
 * task through DownloadTaskManager, removes its record and file, drops it from the list and
 * redraws. Rows come from mTaskList rather than ArrayAdapter's own storage, and refresh swaps that
 * list out whole.
 */
package com.lannero.music.ui.adapter.downloadmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.core.DownloadTaskManager;

import java.util.List;

public class DownloadingAdapter extends ArrayAdapter<DownloadTask> {

    private static final String TAG = "DownloadingAdapter";
    private List<DownloadTask> mTaskList;
    private LayoutInflater mInflater;
    private Context context;

    public DownloadingAdapter(Context context, int textViewResourceId, List<DownloadTask> downloadTaskslist) {
        // The list is not passed to super, so ArrayAdapter's own storage stays empty; getCount,
        // getItem and getView work only from mTaskList.
        super(context, textViewResourceId);
        this.mTaskList = downloadTaskslist;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // Zero rows for a null or empty list, otherwise one per task.
        return mTaskList != null && mTaskList.size() != 0 ? mTaskList.size() : 0;
    }

    @Override
    public DownloadTask getItem(int position) {
        // A position past the end yields null, which getView then leaves unbound.
        return position < mTaskList.size() ? mTaskList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_downloading, parent, false);
            holder.filename_tv = (TextView) convertView.findViewById(R.id.downloading_filename_tv);
            holder.category_iv = (ImageView) convertView.findViewById(R.id.downloading_category_iv);
            holder.speed_tv = (TextView) convertView.findViewById(R.id.downloading_speed_tv);
            holder.state_tv = (TextView) convertView.findViewById(R.id.downloading_state_tv);
            holder.complete_tv = (TextView) convertView.findViewById(R.id.downloading_complete_tv);
            holder.delete_iv = (ImageView) convertView.findViewById(R.id.downloading_delete_iv);
            convertView.setTag(holder);
            holder.bar = (ProgressBar) convertView.findViewById(R.id.downloading_bar);
            // A maximum of 100 lets the task's percent be used directly as the bar progress.
            holder.bar.setMax(100);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Read after the holder is ready so that a null task still returns the inflated view.
        final DownloadTask mTask = getItem(position);

        if (mTask != null) {
            holder.filename_tv.setText(mTask.getFileName());
            // 判断音乐的类型
            if (mTask.getCategory() == 0) {
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);

            } else if (mTask.getCategory() == 1) {
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);

            } else if (mTask.getCategory() == 2) {
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
            } else {
                holder.category_iv.setImageResource(R.drawable.icon_quality_mp3);
            }
            // 进度条
            if (mTask.getPercent() >= 0) {
                holder.bar.setProgress(mTask.getPercent());
            }

            // Each known state clears indeterminate mode. State 1 shows the current speed with a
            // k/s suffix, 0 shows a preparing text, 2 and 4 show the same tap-to-continue text,
            // and 3 fills the bar.
            switch (mTask.getDownloadState()) {
                // 等待下载
                case 0: {

                    holder.bar.setIndeterminate(false);
                    holder.speed_tv.setText("准备下载");
                    break;
                }
                // 下载中
                case 1: {

                    holder.speed_tv.setText(mTask.getSpeed()+"k/s");
                    holder.bar.setIndeterminate(false);
                    break;
                }
                case 2: {
                    holder.speed_tv.setText("点击继续下载");
                    holder.bar.setIndeterminate(false);
                    break;
                }
                // 下载完成
                case 3: {

                    holder.bar.setProgress(100);
                    holder.bar.setIndeterminate(false);
                    break;
                }
                case 4: {

                    holder.speed_tv.setText("点击继续下载");
                    holder.bar.setIndeterminate(false);
                    break;
                }

                default:
                    break;
            }

            // 更新下载进度
            holder.complete_tv.setText(formatSize(mTask.getFinishedSize(), mTask.getTotalSize()));
            // 删除按钮的监听
            holder.delete_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 取消当前任务
                    DownloadTaskManager.getInstance(context).cancelledDownloadTask(mTask);
                    // 删除数据库记录
                    DownloadTaskManager.getInstance(context).deleteDownloadTask(mTask);
                    // 删除文件
                    DownloadTaskManager.getInstance(context).deleteDownloadTaskFile(mTask);

                    // Only the adapter's list is changed here; the redraw removes the row at once.
                    mTaskList.remove(mTask);

                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        public ImageView category_iv;
        public TextView filename_tv;
        public TextView speed_tv;
        public TextView complete_tv;
        public ImageView delete_iv;
        public ProgressBar bar;
        private TextView state_tv;
    }

    /**
     * Each side is shown in megabytes with two decimals once it reaches 1 MB, otherwise in
     * kilobytes. For example, 512000 of 3145728 bytes gives 0.49 MB, which is under 1 and so shows
     * as 500.00K, then 3.00M, for "500.00K/3.00M".
     */
    private String formatSize(long completeSize, long totalSize) {
        StringBuilder sb = new StringBuilder(50);

        // 先处理完成部分
        float fsize = completeSize / 1024f / 1024f;
        if (fsize < 1.0f) {
            sb.append(String.format("%1$.2fK/", completeSize / 1024f));
        } else {
            sb.append(String.format("%1$.2fM/", fsize));
        }
        // 再处理总共部分
        fsize = totalSize / 1024f / 1024f;
        if (fsize < 1.0f) {
            sb.append(String.format("%1$.2fK", totalSize / 1024f));
        } else {
            sb.append(String.format("%1$.2fM", fsize));
        }
        return sb.toString();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Both branches just store the argument; with null, getCount returns 0 and the list shows
     * empty.
     */
    public void refresh(List<DownloadTask> downloadTasks) {
        if (downloadTasks == null) {
            mTaskList = null;
        } else {
            mTaskList = downloadTasks;
        }
        notifyDataSetChanged();
    }
}
