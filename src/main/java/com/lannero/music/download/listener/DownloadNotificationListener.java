/*
 * Shows one status-bar notification per download and updates it as the download reports start,
 * progress, pause, stop, failure and finish through DownloadListener callbacks. The constructor
 * builds the notification through initNotifiction, which also fills the contentView field that the
 * fail, pause and stop callbacks edit. The other callbacks edit the notification's own contentView
 * instead. Each callback posts again under the same id, so it replaces the earlier one, and fail
 * and stop then remove it.
 */
package com.lannero.music.download.listener;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.ui.activity.DownloadMusicActivity;

public class DownloadNotificationListener implements DownloadListener {

	private NotificationManager mNotificationManager;
	private Notification mNotification;
	private RemoteViews contentView;
	/**
	 * Notification id taken from the download URL's hashCode; two tasks with the same URL update
	 * the same notification.
	 */
	private int mId;
	private Context mContext;

	// 进度条上次显示的进度
	private int mProgress = 0;

	public DownloadNotificationListener(Context context, DownloadTask task) {
		// 各个下载的唯一标识是通过URL的hashCode
		this.mContext = context;
		this.mId = task.getDownloadUrl().hashCode();
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// This must come after mContext is assigned, because initNotifiction reads it.
		mNotification = initNotifiction(task.getFileName());
	}

	public void sendNotification() {
		mNotificationManager.notify(mId, mNotification);
	}

	@Override
	public void onDownloadFail() {
		contentView.setTextViewText(R.id.notify_state, "下载失败");
		contentView.setProgressBar(R.id.notify_processbar, 100, 0, true);
		mNotificationManager.notify(mId, mNotification);
		// Posting and then cancelling the same id leaves no notification shown after a failure.
		mNotificationManager.cancel(mId);
	}

	@Override
	public void onDownloadFinish(String savePath) {
		mNotification.icon = android.R.drawable.stat_sys_download_done;
		mNotification.contentView.setTextViewText(R.id.notify_state, "下载完成");
		mNotification.contentView.setProgressBar(R.id.notify_processbar, 100,
				100, false);
		// 支持点击，点击时自动取消
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 设置默认声音
		mNotification.defaults |= Notification.DEFAULT_SOUND;
		// 设置默认指示灯
		mNotification.defaults |= Notification.DEFAULT_LIGHTS;

		// 点击进入下载管理页面
		Intent intent = new Intent(AppContext.getMyContext(),
				DownloadMusicActivity.class);
		intent.putExtra("isDownloaded", true);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent for this
		// activity, replacing its extras with isDownloaded.
		mNotification.contentIntent = PendingIntent.getActivity(
				mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotificationManager.notify(mId, mNotification);
	}

	@Override
	public void onDownloadStart() {
		mNotificationManager.notify(mId, mNotification);
	}

	@Override
	public void onDownloadPause() {
		contentView.setTextViewText(R.id.notify_state, "下载暂停");
		contentView.setProgressBar(R.id.notify_processbar, 100, 0, true);
		mNotificationManager.notify(mId, mNotification);
	}

	@Override
	public void onDownloadStop() {
		contentView.setTextViewText(R.id.notify_state, "下载停止");
		mNotificationManager.notify(mId, mNotification);
		mNotificationManager.cancel(mId);
	}

	@Override
	public void onDownloadProgress(long finishedSize, long totalSize, int speed) {
		// Integer percentage, for example 3,000,000 of 10,000,000 bytes gives 30; a totalSize of 0
		// throws ArithmeticException from the long division.
		int progress = (int) ((100 * finishedSize) / totalSize);
		Log.i("abc", "onDownloadProgress finishedSize=" + finishedSize
				+ "totalSize= " + totalSize + "speed =" + speed);
		// The notification is posted again only when progress has grown by at least two points:
		// with mProgress 10, a progress of 11 is skipped and 12 is shown.
		if (progress - mProgress > 1) {
			mProgress = progress;
			mNotification.contentView.setTextViewText(R.id.notify_state,
					formatSize(finishedSize, totalSize) + "     " + speed
							+ "kb/s");
			mNotification.contentView.setProgressBar(R.id.notify_processbar,
					100, progress, false);
			mNotificationManager.notify(mId, mNotification);
		}
	}

	public Notification initNotifiction(String title) {
		// Kept in a field so the fail, pause and stop callbacks can change the same views later.
		contentView = new RemoteViews(mContext.getPackageName(),
				R.layout.notifycation_download_notify);
		contentView.setProgressBar(R.id.notify_processbar, 100, 0, false);
		contentView.setTextViewText(R.id.notify_state, "准备下载");
		contentView.setTextViewText(R.id.notify_text, title);

		Intent intent = new Intent(mContext, DownloadMusicActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext);
		int smallIconId = R.drawable.icon_notification;
		Bitmap largeIcon = ((BitmapDrawable) mContext.getResources()
				.getDrawable(R.drawable.logo)).getBitmap();
		mBuilder.setSmallIcon(smallIconId);
		mBuilder.setLargeIcon(largeIcon);
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setContent(contentView);

		Notification notification = mBuilder.build();
		return notification;
	}

	private String formatSize(long finishedSize, long totalSize) {
		StringBuilder sb = new StringBuilder(50);
		// Each size uses K below 1 MB and M otherwise; for 512,000 of 5,242,880 bytes this gives
		// "500.00 K / 5.00 M ".
		float f = finishedSize / 1024f / 1024f;
		if (f < 1) {
			sb.append(String.format("%1$.2f K / ", finishedSize / 1024f));
		} else {
			sb.append(String.format("%1$.2f M / ", f));
		}

		f = totalSize / 1024f / 1024f;
		if (f < 1) {
			sb.append(String.format("%1$.2f K ", totalSize / 1024f));
		} else {
			sb.append(String.format("%1$.2f M ", f));
		}

		return sb.toString();
	}
}
