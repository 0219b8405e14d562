/*
 * Singleton front end for audio playback: playlist calls go to PlayListManager, user commands are
 * sent as Intents carrying MusicService actions, and a lazily created MediaPlayer is driven
 * through its listener callbacks. createMediaPlayerIfNeeded must run before setAudioStreamType,
 * setDataSource or prepareAsync, since those use mediaPlayer directly. When preparation finishes,
 * onPrepared caches the duration and calls configAndStartMediaPlayer, which starts, ducks or
 * pauses according to the stored audio focus. The static play state is shared by every caller and
 * each change is passed to MyPlayStatus. Completion requests the next track, and errors release
 * the player and report to MusicService.
 */
package com.lannero.music.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;

import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.common.TracknoComparator;
import com.lannero.music.bean.online.Disk;
import com.lannero.music.helper.AudioFocusHelper;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.util.DfimLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observer;

/**
 * 描述：使用MediaPlayer来进行音频播放
 *
 */
public class OnlinePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MusicFocusable {
	/**
	 * 本应用专用的打印 tag
	 */
	final public static String TAG = OnlinePlayer.class.getSimpleName();
	/**
	 * 播放器实例
	 */
	private static OnlinePlayer player = null;
	/**
	 * 当前播放器状态
	 */
	private static State mState = State.Stopped;

	/**
	 * @return 返回当前播放器状态
	 */
	public static State getPlayState() {
		// Static, so the state can be read without the instance; it is the same value that
		// isPlaying, isPaused and isStopped test.
		return mState;
	}

	/**
	 * 当前展示的上半部分的图片路径
	 */
	private String displayImage = "";
	/**
	 * 当前展示的下半部分的标题
	 */
	private String displayBarTitle = "";
	/**
	 * 当前播放的位置（ms）
	 */
	private int currentPosition = 0;
	/**
	 * 正在播放的音频的时长（ms）
	 */
	private int duration = 0;
	/**
	 * 实际播放器
	 */
	public MediaPlayer mediaPlayer = null;

	/**
	 * 音频播放器的状态
	   */
	public enum State {
		/**
		 * 停止
		 */
		Stopped,
		/**
		 * 准备播放
		 */
		Preparing,
		/**
		 * 暂停
		 */
		Paused,
		/**
		 * 正在播放
		 */
		Playing;

	};

	/**
	 * 播放状态的观察者
	 */
	public MyPlayStatus playStatus = MyPlayStatus.getInstance();
	/**
	 * 音乐焦点的助手类
	 */
	private AudioFocusHelper mAudioFocusHelper = null;
	/**
	 * 音乐焦点状态
	 *
	 */
	public enum AudioFocus {
		/**
		 * 没有焦点，不能继续播放
		 */
		NoFocusNoDuck, // we don't have audio focus, and can't duck
		/**
		 * 没有焦点，可以继续播放
		 */
		NoFocusCanDuck, // we don't have focus, but can play at a low volume
						// ("ducking")
		/**
		 * 焦点OK
		 */
		Focused // we have full audio focus
	}

	/**
	 * 当前音频焦点状态
	 */
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	/**
	 * 显示通知栏使用的id
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * 当前的播放通知栏 实例
	 */
	Notification mNotification = null;
	/**
	 * 通知管理器
	 */
	NotificationManager mNotificationManager;

	/**
	 * 当前播放的音频的标题
	 */
	String mSongTitle = "";

	/**
	 * @return 返回播放器实例
	 */
	public static OnlinePlayer getInstance() {
		// Creation is lazy and unsynchronized, so a single instance is guaranteed only when this
		// is called from one thread.
		if (player == null) {
			player = new OnlinePlayer();
		}

		return player;
	}

	/**
	 * @param playlist
	 *            设置需要播放的音频列表
	 */
	public void setPlaylist(List<AbstractMusic> playlist) {
		PlayListManager.getInstance().setPlayingMusicList(playlist);
	}

	/**
	 * @param diskList
	 *            将需要播放的专辑列表设置到播放列表中
	 */
	public void setPlayDiskList(List<Disk> diskList) {
		List<AbstractMusic> playlist = new ArrayList<AbstractMusic>();
		for (Disk disk : diskList) {

			// Each disk's own music list is sorted in place by TracknoComparator before it is
			// appended, so the flat playlist keeps the given disk order and track order within
			// each disk; disks A then B give A's sorted tracks followed by B's.
			Collections.sort(disk.getMusics(), new TracknoComparator());
			playlist.addAll(disk.getMusics());
		}
		setPlaylist(playlist);
	}

	/**
	 * @param diskList
	 *            将需要播放的专辑列表设置到播放列表中
	 * @param playid
	 *            播放音频的id
	 */
	public void setPlayDiskList(List<Disk> diskList, long playid) {
		List<AbstractMusic> playlist = new ArrayList<AbstractMusic>();
		for (Disk disk : diskList) {
			// Same flattening as the one-argument overload; only the final call differs, passing
			// playid along as the id of the current music.
			Collections.sort(disk.getMusics(), new TracknoComparator());
			playlist.addAll(disk.getMusics());
		}
		setPlaylist(playlist, playid);
	}

	/**
	 * @param playlist
	 *            设置播放列表
	 * @param playid
	 *            设置当前播放的音频id
	 */
	public void setPlaylist(List<AbstractMusic> playlist, long playid) {
		PlayListManager.getInstance().setPlayingMusicList(playlist, playid);
	}

	/**
	 * @param albumList
	 *            设置播放专辑列表
	 */
	public void setPlayingAlbumList(List<AbstractDomain> albumList) {
		PlayListManager.getInstance().setPlayingAlbumList(albumList);
	}

	/**
	 * @return 返回当前准备播放或正在播放的音频
	 */
	public AbstractMusic getPlayingMusic() {
		return PlayListManager.getInstance().getPlayingMusic();
	}

	/**
	 * @return 返回播放列表
	 */
	public List<AbstractMusic> getPlaylist() {
		return PlayListManager.getInstance().getPlayingMusicList();
	}

	/**
	 * @return 返回播放音频列表当前音频的位置
	 */
	public int getPlayingListMusicCurPos() {
		return PlayListManager.getInstance().getmMusicCurPos();
	}

	/**
	 *  启动音乐播放服务
	 */
	public void startPlayService() {

		// Each control method below follows this pattern: build an explicit Intent for
		// MusicService with one action and call startService, so the work is done by the service.
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_PLAY);
		// Ordinary playback clears the global FM flag before sending the request;
		// startFmPlayService instead adds the isFm extra and leaves the flag as it is.
		Status.CURRENT_FM_MODE = false;
		AppContext.getMyContext().startService(intent);

	}

	/**
	 * 切换音频的播放状态
	 */
	public void togglePlayService() {

		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_TOGGLE_PLAYBACK);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * 暂停音频播放
	 */
	public void pauseService() {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_PAUSE);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 *  停止播放服务
	 */
	public void stopService() {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_STOP);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * 启动fm播放服务
	 */
	public void startFmPlayService() {

		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_PLAY);
		intent.putExtra("isFm", true);
		AppContext.getMyContext().startService(intent);

	}

	/**
	 * 播放下一首音频
	 */
	public void playNextService() {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_NEXT);
		// The playNextByClick extra marks a user-requested skip; onCompletion sends the same
		// ACTION_NEXT without it.
		intent.putExtra("playNextByClick", true);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * 播放上一首音频
	 */
	public void playPreviousService() {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_LAST);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * 改变播放模式
	 */
	public void changePlayMode() {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_PLAYMODE);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * @param _index
	 *            设置播放模式
	 */
	public void changePlayMode(int _index) {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_PLAYMODE);
		// Unlike the no-argument overload, this sends the wanted mode under the playmode key.
		intent.putExtra("playmode", _index);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * @param _index
	 *            切换到指定位置的音频
	 */
	public void skipSongService(int _index) {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_SKIP);
		intent.putExtra("position", _index);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * 播放下一张专辑
	 */
	public void changeToNextAlbumService() {
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_NEXT_ALBUM);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 *  切换到下一张专辑
	 */
	public void changeToNextAlbum() {
		// Updates PlayListManager directly on the calling thread, whereas changeToNextAlbumService
		// asks MusicService to make the switch.
		PlayListManager.getInstance().updateNextAlbum();
	}

	/**
	 * @return 返回当前播放音频的位置
	 */
	public int getCurrentPosition() {

		// Returns the cached field, not the live player position; getCurrentPositionMS asks the
		// player.
		return currentPosition;
	}

	/**
	 * @param currentPosition
	 *            更新当前的播放位置
	 */
	public void setCurrentPosition(int currentPosition) {
		// Only stored here; updatePlayPosition later seeks the player to this value.
		this.currentPosition = currentPosition;
	}

	/**
	 * @return 返回播放音频的时长
	 */
	public int getDuration() {

		return duration;
	}

	/**
	 * @param duration
	 *            设置播放音频的时长
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * 播放器不存在时创建播放器，否则重置播放器
	 */
	public void createMediaPlayerIfNeeded() {
		// A new player gets its listeners registered once; an existing one keeps them and is reset
		// to the idle state, so setDataSource can follow in either case.
		if (mediaPlayer == null) {
			DfimLog.e(TAG, "createMediaPlayerIfNeeded :mediaPlayer == null");
			mediaPlayer = new MediaPlayer();

			// The partial wake lock keeps the CPU running while audio plays with the screen off.
			mediaPlayer.setWakeMode(AppContext.getMyContext().getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
		} else {
			DfimLog.e(TAG, "createMediaPlayerIfNeeded :mediaPlayer != null");
			mediaPlayer.reset();
		}
	}

	/**
	 * @param streaminfo
	 *            设置音频流的类型
	 */
	public void setAudioStreamType(int streaminfo) {
		// mediaPlayer is used without a null check, so createMediaPlayerIfNeeded must have run
		// first.
		mediaPlayer.setAudioStreamType(streaminfo);
	}

	/**
	 * @param url
	 *            设置音频的播放地址
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public void setDataSource(String url) throws IllegalArgumentException, SecurityException, IllegalStateException,
			IOException {
		mediaPlayer.setDataSource(url);
	}

	/**
	 *  启动播放器异步加载音频
	 */
	public void prepareAsync() {
		// Returns at once; the outcome arrives later through onPrepared or onError on this
		// instance.
		mediaPlayer.prepareAsync();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	/**
	 * @param _focus
	 *            设置音频播放的焦点
	 */
	public void setAudioFocus(AudioFocus _focus) {
		mAudioFocus = _focus;
	}

	/**
	 * @param _audioFocusHelper
	 *            设置助手类
	 */
	public void setAudioFocusHelper(AudioFocusHelper _audioFocusHelper) {
		mAudioFocusHelper = _audioFocusHelper;
	}

	/**
	 * 申请音乐焦点
	 */
	public void tryToGetAudioFocus() {
		// Focus is requested only when it is not already held and a helper is set; the state
		// becomes Focused only if requestFocus reports success.
		if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus()) {
			mAudioFocus = AudioFocus.Focused;
		}

	}

	/**
	 *  重新配置播放器并启动
	 */
	public void configAndStartMediaPlayer() {
		// With focus fully lost, a playing player is paused and the method returns, so it never
		// starts playback in this state.
		if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				setPlayState(State.Paused);
			}

			return;
		}
		// Ducking lowers both channels to DUCK_VOLUME, 0.1 of full; otherwise the focus is Focused
		// and the volume goes back to 1.0.
		if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
			mediaPlayer.setVolume(DUCK_VOLUME, DUCK_VOLUME);
		} else {
			mediaPlayer.setVolume(1.0f, 1.0f);
		}
		// start is called only when the player is not already playing, so a repeat call after a
		// focus change only adjusts the volume.
		if (!mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			setPlayState(State.Playing);
		}
	}

	/**
	 * 降低音量因子
	 */
	public static final float DUCK_VOLUME = 0.1f;

	/**
	 * @param playState
	 *            更新播放状态
	 */
	public void setPlayState(State playState) {
		mState = playState;
		// The status is chosen by position, so MyPlayStatus.PlayStatus needs matching constants in
		// the same order; Paused has ordinal 2 and selects the PlayStatus at index 2.
		MyPlayStatus.PlayStatus status = MyPlayStatus.PlayStatus.values()[mState.ordinal()];
		playStatus.setPlayStatus(status);
	}

	/**
	 * 放弃音乐焦点
	 */
	public void giveUpAudioFocus() {
		// Counterpart of tryToGetAudioFocus: focus is marked lost only if it was held, a helper
		// exists and abandonFocus succeeds.
		if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus()) {
			mAudioFocus = AudioFocus.NoFocusNoDuck;
		}

	}

	/**
	 *更新音频播放位置
	 */
	public void updatePlayPosition() {

		// Seeking happens only in Paused or Playing; in Stopped or Preparing the stored position
		// is left unused.
		if (isPaused() || isPlaying()) {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(currentPosition);
			}
		}
	}

	/**
	 * @return 返回音频是否正在播放中
	 */
	public boolean isPlaying() {
		return mState == State.Playing;
	}

	/**
	 * @return 检测音频是否暂停了
	 */
	public boolean isPaused() {

		return mState == State.Paused;
	}

	/**
	 * @return 检测音频是否停止播放了
	 */
	public boolean isStopped() {

		return mState == State.Stopped;
	}

	/**
	 *  处理暂停播放
	 */
	public void processPause() {

		// The state changes before pause is called; mediaPlayer must be non-null here.
		setPlayState(State.Paused);
		mediaPlayer.pause();

	}

	/**
	 *  回到音频开头
	 */
	public void processRewindRequest() {
		if (mState == State.Playing || mState == State.Paused) {
			mediaPlayer.seekTo(0);
		}

	}

	/**
	 * @return 获取当前播放位置
	 */
	public int getCurrentPositionMS() {
		// A null player, Stopped or Preparing gives 0 without calling the player.
		return (mediaPlayer != null && mState != State.Stopped && mState != State.Preparing) ? mediaPlayer
				.getCurrentPosition() : 0;
	}

	/**
	 * @return 获取播放总时长
	 */
	public int getDurationMS() {
		// Same guard as getCurrentPositionMS; in other states it reads the live duration, whereas
		// getDuration returns the cached one.
		return (mediaPlayer != null && mState != State.Stopped && mState != State.Preparing) ? mediaPlayer
				.getDuration() : 0;

	}

	/**
	 *  释放播放器资源（是否销毁播放器资源）
	 * @param releaseMediaPlayer
	 */
	public void relaxResources(boolean releaseMediaPlayer) {
		DfimLog.d(TAG, "relaxResources  " + releaseMediaPlayer);

		// With false nothing is released; with true the player is reset, released and nulled, so
		// the next createMediaPlayerIfNeeded builds a fresh one with its listeners.
		if (releaseMediaPlayer && mediaPlayer != null) {

			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * @param mgr
	 *            设置通知栏管理器
	 */
	public void setNotificationManager(NotificationManager mgr) {
		this.mNotificationManager = mgr;
	}

	public Notification getNotification() {
		return mNotification;
	}

	/**
	 * @param text
	 *            创建播放通知，并显示文本内容
	 */
	public void setUpAsForeground(String text) {
		DfimLog.d(TAG, "setUpAsForeground");
		// Tapping the notification opens PlayerActivity; request code 0 with FLAG_UPDATE_CURRENT
		// reuses one PendingIntent across calls.
		PendingIntent pi = PendingIntent.getActivity(AppContext.getMyContext(), 0, new Intent(AppContext.getMyContext(),
				PlayerActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// The notification is built and stored here; getNotification returns it to the caller that
		// shows it.
		mNotification = new Notification();
		mNotification.tickerText = text;
		mNotification.icon = R.drawable.icon_notification;
		// Ongoing, no-clear and foreground-service flags keep the user from dismissing it.
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		mNotification.flags |= Notification.FLAG_NO_CLEAR;
		mNotification.flags |= Notification.FLAG_FOREGROUND_SERVICE;
		mNotification.setLatestEventInfo(AppContext.getMyContext(), AppContext.getMyContext()
				.getResources().getString(R.string.app_name), text, pi);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lannero.music.core.MusicFocusable#onGainedAudioFocus()
	 */
	@Override
	public void onGainedAudioFocus() {
		DfimLog.d(TAG, "onGainedAudioFocus");
		// The volume is reapplied only if the state is Playing; a paused track stays paused.
		setAudioFocus(AudioFocus.Focused);

		// restart media player with new focus settings
		if (isPlaying())
			configAndStartMediaPlayer();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.lannero.music.core.MusicFocusable#onLostAudioFocus(boolean)
	 */
	@Override
	public void onLostAudioFocus(boolean canDuck) {
		DfimLog.d(TAG, "onError");
		// canDuck picks the focus state; configAndStartMediaPlayer then lowers the volume or
		// pauses, and it runs only while the player is actually playing.
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

		// start/restart/pause media player with new focus settings
		if (mediaPlayer != null && mediaPlayer.isPlaying())
			configAndStartMediaPlayer();
	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		DfimLog.d(TAG, "onError");

		// The state is set to Stopped before the player is released and nulled, and both happen
		// before MusicService is told of the error.
		setPlayState(State.Stopped);
		relaxResources(true);
		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_PLAYER_ERROR);
		AppContext.getMyContext().startService(intent);

		getInstance().giveUpAudioFocus();

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * @param text
	 *            设置展示的标题栏内容
	 */
	public void setSongTitle(String text) {
		this.mSongTitle = text;
	}

	/**
	 * @return 返回标题栏内容
	 */
	public String getSongTitle() {
		return this.mSongTitle;
	}

	@Override
	public void onPrepared(MediaPlayer player) {
		DfimLog.d(TAG, "onPrepared");
		getInstance().setPlayState(State.Playing);
		String songTitle = mSongTitle + " (正在播放)";

		// The duration is read here, once the player is prepared, and cached for getDuration.
		duration = mediaPlayer.getDuration();
		// Whether playback starts depends on the current focus state.
		getInstance().configAndStartMediaPlayer();

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		DfimLog.e(TAG, "onCompletion");
		// A finished track sets the state to Paused, then asks MusicService for the next track.
		setPlayState(State.Paused);

		Intent intent = new Intent(AppContext.getMyContext(), MusicService.class);
		intent.setAction(MusicService.ACTION_NEXT);
		AppContext.getMyContext().startService(intent);
	}

	/**
	 * @param pObservable
	 *            添加播放状态观察者
	 */
	public void addPlayStatusObserver(Observer pObservable) {
		// Observers are registered on the shared MyPlayStatus, the same object setPlayState
		// updates.
		playStatus.addObserver(pObservable);
	}

	/**
	 * @param pObservable
	 *            删除播放状态观察者
	 */
	public void deletePlayStatusObserver(Observer pObservable) {
		playStatus.deleteObserver(pObservable);
	}
}
