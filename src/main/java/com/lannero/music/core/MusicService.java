/*
 * Runs music playback as a started Android service. Each start intent is wrapped in a Thread and
 * handed to a RunManager; that thread first asks the playlist listener to initialise the playing
 * list, then dispatches on the intent action to a process request method. The request methods move
 * the PlayListManager position and the shared OnlinePlayer state, and most end in initPlaying,
 * which prepares the current track and puts the service in the foreground. onCreate must run
 * first, since it injects the listeners, Wi-Fi lock and remote control client the requests use; a
 * stop releases these and ends the service.
 */
package com.lannero.music.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.helper.AudioFocusHelper;
import com.lannero.music.helper.BroadcastHelper;
import com.lannero.music.helper.CommonUIHelper;
import com.lannero.music.helper.MediaButtonHelper;
import com.lannero.music.helper.RemoteControlHelper;
import com.lannero.music.playassistant.PlayListManager;

import java.io.IOException;
import java.util.List;

public class MusicService extends Service {
	/**
	 * Points at MusicIntentReceiver; it is registered for media buttons and is also the target of
	 * the remote control's pending intent.
	 */
	ComponentName mMediaButtonReceiverComponent;
	/**
	 * Created once in initRemoteControl; the request methods set its playback state to playing,
	 * paused or stopped.
	 */
	RemoteControlClientCompat mRemoteControlClientCompat;
	/**
	 * Receives every start-command thread under one fixed key, the class name plus "start".
	 */
	private RunManager runManager;
	/**
	 * 更新播放列表中正在播放歌曲及相关状态
	 */
	private UpdateMemoryPlaylistListener mUpdateMemoryPlaylistListener;
	/**
	 * 初始化播放列表数据来源
	 */
	private InitPlaylistListener mInitPlaylistListener;
	public static final String TAG = MusicService.class.getSimpleName();
	public static final String packageName = MusicService.class.getPackage()
			.getName();

	/**
	 * Each action is the package name plus a suffix; the start-command thread compares the
	 * incoming intent action against these strings.
	 */
	public static final String ACTION_TOGGLE_PLAYBACK = packageName
			+ ".actionTOGGLE_PLAYBACK";
	public static final String ACTION_PLAY = packageName + ".actionPLAY";
	public static final String ACTION_PAUSE = packageName + ".actionPAUSE";
	public static final String ACTION_STOP = packageName + ".actionSTOP";
	public static final String ACTION_SKIP = packageName + ".actionSKIP";
	public static final String ACTION_REWIND = packageName + ".actionREWIND";
	public static final String ACTION_NEXT = packageName + ".actionNEXT";
	public static final String ACTION_LAST = packageName + ".actionLAST";
	public static final String ACTION_URL = packageName + ".actionURL";
	public static final String ACTION_ADD_TO_FAVORITE = packageName
			+ ".actionAddToFavorite";
	public static final String ACTION_NEXT_ALBUM = packageName
			+ ".actionNEXT_ALBUM";
	public static final String ACTION_PLAYMODE = packageName
			+ ".actionPlayMode";
	public static final String ACTION_SEEKTO = packageName + ".actionSeekTo";
	public static final String ACTION_PLAYER_ERROR = packageName
			+ ".actionPlayerError";

	public static final String LOCAL_ACTION_PLAY = packageName
			+ ".actionLocalPLAY";
	public static final String LOCAL_ACTION_TOGGLE_PLAYBACK = packageName
			+ ".actionLocalPLAY";

	// WifiLock的作用是：保证Wifi一直处于保活状态
	WifiManager.WifiLock mWifiLock;

	// 音频进行 api
	AudioManager mAudioManager;

	// 暂停原因枚举
	enum PauseReason {
		UserRequest, // user请求，即，用户请求暂停
		FocusLoss, // 失去音频焦点
	};

	// 由甚么原因而暂停
	PauseReason mPauseReason = PauseReason.UserRequest;

	// 用于判司播放的是否为streaming
	boolean mIsStreaming = false;

	/**
	 * 传递给service的监听器，用来更新播放队列
	 * */
	public interface UpdateMemoryPlaylistListener {
		public void updateLastSongPath();

		/**
		 * Returning false means there is no next song; processNextRequest then stops playback
		 * instead of preparing a track.
		 */
		public boolean updateNextSongPath(boolean byClick);

		public void updateNextAlbum();

		public void removeMusic(long mId);

		public void removeAlbum(long mId);

		/**
		 * position comes from the ACTION_SKIP intent and is 0 when the extra is missing.
		 */
		public void updataSkipSongPath(int position);

		/**
		 * playmode comes from the ACTION_PLAYMODE intent and is -1 when the extra is missing.
		 */
		public void updatePlayMode(int playmode);
	}

	public interface UpdateDbPlaylistListener {

	}

	/**
	 * 传递给service的监听器，用于初始化播放列表
	 * */
	public interface InitPlaylistListener {
		/**
		 * 初始化播放列表
		 */
		public int initPlayinglist(boolean isFm);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "debug: Creating service");
		// 注入初始化播放列表监听器
		setInitPlaylistListener(PlayListManager.getInstance());
		// 注入更新列表监听器
		setUpdateMemoryPlaylistListener(PlayListManager.getInstance());
		// 创建Wifi锁（如果我们拿着它，就keep Wifi alive）
		mWifiLock = ((WifiManager) getSystemService(Context.WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		// 创建通知管理器并注入播放器
		OnlinePlayer.getInstance().setNotificationManager(
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		// 创建音频管理器则注入
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 将播放器置为停止状态
		OnlinePlayer.getInstance().setPlayState(
				OnlinePlayer.State.Stopped);
		// Below Froyo no AudioFocusHelper is created; the player is simply marked as already
		// holding audio focus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			OnlinePlayer.getInstance().setAudioFocusHelper(
					new AudioFocusHelper(getApplicationContext(),
							OnlinePlayer.getInstance()));
		} else {
			OnlinePlayer.getInstance().setAudioFocus(
					OnlinePlayer.AudioFocus.Focused);
		}
		// Must exist before onStartCommand runs, since every start intent is handed to it.
		runManager = new RunManager();
		initRemoteControl();
	}

	void initRemoteControl() {
		// Use the media button APIs (if available) to register ourselves for
		// media button
		// events
		mMediaButtonReceiverComponent = new ComponentName(this,
				MusicIntentReceiver.class);
		MediaButtonHelper.registerMediaButtonEventReceiverCompat(mAudioManager,
				mMediaButtonReceiverComponent);

		// Use the remote control APIs (if available) to set the playback state

		if (mRemoteControlClientCompat == null) {
			// The client is built only on the first call; its pending intent re-sends remote
			// button presses as ACTION_MEDIA_BUTTON broadcasts to MusicIntentReceiver.
			Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
			intent.setComponent(mMediaButtonReceiverComponent);
			mRemoteControlClientCompat = new RemoteControlClientCompat(
					PendingIntent.getBroadcast(this /* context */, 0 /* requestCode, ignored */,
							intent /* intent */, 0 /* flags */));
			RemoteControlHelper.registerRemoteControlClient(mAudioManager,
					mRemoteControlClientCompat);
		}

		// The client reports playing from the start, before any track has been prepared.
		mRemoteControlClientCompat
				.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);

		mRemoteControlClientCompat
				.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PLAY
						| RemoteControlClient.FLAG_KEY_MEDIA_PAUSE
						| RemoteControlClient.FLAG_KEY_MEDIA_STOP
						| RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
						| RemoteControlClient.FLAG_KEY_MEDIA_NEXT
						| RemoteControlClient.FLAG_KEY_MEDIA_RATING);

		// Listen for metadata updates from the remote control
		final RemoteControlClient remoteControlClient = (RemoteControlClient) mRemoteControlClientCompat
				.getActualRemoteControlClientObject();
		// The metadata update listener exists only from KitKat on; its callback body is empty, so
		// remote metadata edits have no effect here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			remoteControlClient
					.setMetadataUpdateListener(new RemoteControlClient.OnMetadataUpdateListener() {
						@Override
						public void onMetadataUpdate(int field, Object newValue) {

						}
					});
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; callers drive the service only through start intents carrying
		// the action strings above.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		processStartCommond(intent);
		// 服务被系统杀掉后不自动重启
		return START_NOT_STICKY;
	}

	void processStartCommond(final Intent intent) {
		try {
			// The intent is captured as final so the thread can read it later; the catch below
			// covers exceptions thrown while handing the thread to runManager.
			runManager.putTask(this.getClass().getName() + "start",
					new Thread(new Runnable() {

						@Override
						public void run() {
							final String action = intent.getAction();
							final boolean isFm = intent.getBooleanExtra(
									"isFm", false);
							// The playing list is initialised again before every action, with isFm
							// false when the extra is missing.
							mInitPlaylistListener.initPlayinglist(isFm);
							Log.i(TAG, "onStartCommand action=" + action);
							// The intent must carry an action, because each branch calls equals on
							// it; an unknown action does nothing beyond the list initialisation.
							if (action.equals(ACTION_TOGGLE_PLAYBACK)) {
								processTogglePlaybackRequest();
							} else if (action.equals(ACTION_PLAY)) {
								processPlayRequest();
							} else if (action.equals(ACTION_PAUSE)) {
								processPauseRequest();
							} else if (action.equals(ACTION_SKIP)) {

								final int position = intent.getIntExtra(
										"position", 0);
								
									processSkipRequest(position);
								
							} else if (action.equals(ACTION_NEXT)) {
								final boolean playNextByClick = intent
										.getBooleanExtra("playNextByClick",
												false);
								processNextRequest(playNextByClick);
							} else if (action.equals(ACTION_LAST)) {
								processLastRequest();
							} else if (action.equals(ACTION_STOP)) {
								processStopRequest();
							} else if (action.equals(ACTION_REWIND)) {
								OnlinePlayer.getInstance()
										.processRewindRequest();
							} else if (action.equals(ACTION_URL)) {
								processAddRequest(intent);
							} else if (action.equals(ACTION_NEXT_ALBUM)) {
								processNextAlbumRequest();
							} else if (action.equals(ACTION_PLAYMODE)) {
								// A missing extra yields -1, which is passed on as is; the
								// play-mode broadcast is sent after the switch either way.
								final int parm = intent.getIntExtra(
										"playmode", -1);
								switchPlayMode(parm);
								BroadcastHelper
										.sendBroadcast(BroadcastHelper.FILTER_ACTION_SWITCH_PLAY_MODE);
							} else if (action.equals(ACTION_SEEKTO)) {
								// No seek target is read from the intent; the player only
								// refreshes its own position.
								OnlinePlayer.getInstance().updatePlayPosition();
							} else if (action.equals(ACTION_PLAYER_ERROR)) {
								// A player error drops the foreground notification and the Wi-Fi
								// lock but leaves the play state unchanged.
								stopForeground(true);
								if (mWifiLock.isHeld())
									mWifiLock.release();
							}
						}
					}));
		} catch (Exception exception) {
			Log.e(TAG, exception.getMessage());
			exception.printStackTrace();
		}
	}

	public UpdateMemoryPlaylistListener getUpdateMemoryPlaylistListener() {
		return mUpdateMemoryPlaylistListener;
	}

	public void setUpdateMemoryPlaylistListener(
			UpdateMemoryPlaylistListener updateMemoryPlaylistListener) {
		this.mUpdateMemoryPlaylistListener = updateMemoryPlaylistListener;
	}

	public InitPlaylistListener getInitPlaylistListener() {
		return mInitPlaylistListener;
	}

	public void setInitPlaylistListener(
			InitPlaylistListener initPlaylistListener) {
		this.mInitPlaylistListener = initPlaylistListener;
	}

	/**
	 * 切换播放模式
	 * 
	 * @param playMode
	 */
	private void switchPlayMode(int playMode) {
		mUpdateMemoryPlaylistListener.updatePlayMode(playMode);
	}

	/**
	 * 用于请求切换 播放/暂停的处理函数
	 */
	void processTogglePlaybackRequest() {
		// Paused or Stopped leads to play; any other state, including Preparing, goes to the pause
		// handler.
		if (OnlinePlayer.getInstance().isPaused()
				|| OnlinePlayer.getInstance().isStopped()) {
			processPlayRequest();
		} else {
			processPauseRequest();
		}
	}

	/**
	 * 播放请求的处理函数
	 */
	private void processPlayRequest() {
		// Once order-play mode has passed its last song, the flag is cleared and the position
		// reset to 0, so play restarts from the first song.
		if (PlayListManager.isTheLastSong_MODE_ORDER_PLAY) {
			PlayListManager.isTheLastSong_MODE_ORDER_PLAY = false;
			PlayListManager.getInstance().setPlayingPos(0);
		}
		// 尝试获取进行音频活动的权利
		OnlinePlayer.getInstance().tryToGetAudioFocus();

		// With no current music only the focus request above takes effect; no state changes and no
		// broadcast is sent.
		AbstractMusic toPlay = OnlinePlayer.getInstance().getPlayingMusic();
		if (toPlay != null) {

			CommonUIHelper
					.notifyUpdatePlayingMusicUI(String.valueOf(toPlay.getId()));
			OnlinePlayer.getInstance().setUpAsForeground(toPlay.getName());
			// 将service转置到前台，使之不被系统干掉
			startForeground(OnlinePlayer.NOTIFICATION_ID, OnlinePlayer.getInstance().getNotification());
			// Stopped or already Playing re-prepares the track from scratch through initPlaying;
			// only Paused resumes the existing player.
			if (OnlinePlayer.getInstance().isStopped()
					|| OnlinePlayer.getInstance().isPlaying()) {
				initPlaying();
			} else if (OnlinePlayer.getInstance().isPaused()) {
				OnlinePlayer.getInstance().configAndStartMediaPlayer();
			}
			BroadcastHelper
					.sendBroadcast(BroadcastHelper.FILTER_ACTION_SWITCH_SONG);
			if (mRemoteControlClientCompat != null)
				mRemoteControlClientCompat
						.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
		}
	}

	/**
	 * 暂停请求的处理函数
	 */
	void processPauseRequest() {
		// Only a playing player is paused, keeping the player object (false), yet the remote
		// control is set to paused in every case.
		if (OnlinePlayer.getInstance().isPlaying()) {
			OnlinePlayer.getInstance().processPause();
			relaxResources(false);
		}
		if (mRemoteControlClientCompat != null)
			mRemoteControlClientCompat
					.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
	}

	/**
	 * 选择播放的处理函数
	 */
	void processSkipRequest(int position) {
		// The state is set to Playing here, then initPlaying switches it to Preparing; the
		// song-switch broadcast goes out before preparation starts.
		mUpdateMemoryPlaylistListener.updataSkipSongPath(position);
		OnlinePlayer.getInstance().tryToGetAudioFocus();
		OnlinePlayer.getInstance().setPlayState(
				OnlinePlayer.State.Playing);
		AbstractMusic toPlay = PlayListManager.getInstance().getPlayingMusic();
		BroadcastHelper
				.sendBroadcast(BroadcastHelper.FILTER_ACTION_SWITCH_SONG);
		if (toPlay != null) {
			CommonUIHelper
					.notifyUpdatePlayingMusicUI(String.valueOf(toPlay.getId()));
		}
		initPlaying();
	}

	/**
	 * 下一首的处理函数
	 */
	void processNextRequest(boolean playNextByClick) {
		// The listener moves the position and reports whether play should go on, for example false
		// when no next song is left.
		boolean continuePlay = mUpdateMemoryPlaylistListener
				.updateNextSongPath(playNextByClick);
		OnlinePlayer.getInstance().tryToGetAudioFocus();
		OnlinePlayer.getInstance().setPlayState(
				OnlinePlayer.State.Playing);
		AbstractMusic toPlay = PlayListManager.getInstance().getPlayingMusic();
		// When there is no next song the stop handler runs instead of initPlaying; the state was
		// already set to Playing just above.
		if (!continuePlay) {
			processStopRequest();
		} else {
			BroadcastHelper
					.sendBroadcast(BroadcastHelper.FILTER_ACTION_SWITCH_SONG);
			if (toPlay != null) {
				CommonUIHelper.notifyUpdatePlayingMusicUI(String.valueOf(toPlay
						.getId()));
				OnlinePlayer.getInstance().setUpAsForeground(toPlay.getName());
				// 将service转置到前台，使之不被系统干掉
				startForeground(OnlinePlayer.NOTIFICATION_ID, OnlinePlayer.getInstance().getNotification());
			}
			initPlaying();

		}
	}

	/**
	 * Unlike skip and last, the song-switch broadcast here is sent only after initPlaying has
	 * started preparing.
	 */
	private void processNextAlbumRequest() {
		OnlinePlayer.getInstance().changeToNextAlbum();
		OnlinePlayer.getInstance().tryToGetAudioFocus();
		OnlinePlayer.getInstance().setPlayState(
				OnlinePlayer.State.Playing);
		AbstractMusic toPlay = PlayListManager.getInstance().getPlayingMusic();
		if (toPlay != null) {
			CommonUIHelper
					.notifyUpdatePlayingMusicUI(String.valueOf(toPlay.getId()));
		}
		initPlaying();
		BroadcastHelper
				.sendBroadcast(BroadcastHelper.FILTER_ACTION_SWITCH_SONG);
	}

	/**
	 * 上一首的处理函数
	 */
	void processLastRequest() {
		// Same sequence as skip, but the foreground notification is refreshed here before
		// initPlaying refreshes it again.
		mUpdateMemoryPlaylistListener.updateLastSongPath();
		OnlinePlayer.getInstance().tryToGetAudioFocus();
		OnlinePlayer.getInstance().setPlayState(
				OnlinePlayer.State.Playing);
		AbstractMusic toPlay = PlayListManager.getInstance().getPlayingMusic();
		BroadcastHelper
				.sendBroadcast(BroadcastHelper.FILTER_ACTION_SWITCH_SONG);
		if (toPlay != null) {
			CommonUIHelper
					.notifyUpdatePlayingMusicUI(String.valueOf(toPlay.getId()));
			OnlinePlayer.getInstance().setUpAsForeground(toPlay.getName());
			// 将service转置到前台，使之不被系统干掉
			startForeground(OnlinePlayer.NOTIFICATION_ID, OnlinePlayer.getInstance().getNotification());
		}
		initPlaying();
	}

	void processStopRequest() {
		// Only a Playing or Paused player is stopped; in Stopped or Preparing the call does
		// nothing and the service keeps running.
		if (OnlinePlayer.getInstance().isPlaying()
				|| OnlinePlayer.getInstance().isPaused()) {
			OnlinePlayer.getInstance().setPlayState(
					OnlinePlayer.State.Stopped);

			// let go of all resources...
			relaxResources(true);
			// Focus is given up after the player resources are released, and the remote control
			// then reports stopped.
			OnlinePlayer.getInstance().giveUpAudioFocus();
			if (mRemoteControlClientCompat != null)
				mRemoteControlClientCompat
						.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED);
			// Ends the started service, which leads to onDestroy.
			stopSelf();
		}
	}

	/**
	 * Leaves the foreground and removes its notification, lets the player relax (fully releasing
	 * it only when the flag is true) and releases the Wi-Fi lock if held.
	 */
	void relaxResources(boolean releaseMediaPlayer) {
		stopForeground(true);
		OnlinePlayer.getInstance().relaxResources(releaseMediaPlayer);
		// we can also release the Wifi lock, if we're holding it
		if (mWifiLock.isHeld())
			mWifiLock.release();
	}

	/**
	 * Acts only when the player is Playing, Paused or Stopped; initPlaying then plays the current
	 * playlist entry.
	 */
	void processAddRequest(Intent intent) {
		// user wants to play a song directly by URL or path. The URL or path
		// comes in the "data"
		// part of the Intent.
		if (OnlinePlayer.getInstance().isPlaying()
				|| OnlinePlayer.getInstance().isPaused()
				|| OnlinePlayer.getInstance().isStopped()) {
			// TODO 添加播放路径过程
			String playPaths = intent.getData().toString();
			Log.d(TAG, "Playing from URL/path: " + intent.getData().toString());
			OnlinePlayer.getInstance().tryToGetAudioFocus();
			initPlaying();
		}
	}

	/**
	 * 初始化播放
	 */
	void initPlaying() {
		// Steps run in order: set Preparing, relax resources, set the data source, go foreground,
		// start async preparation, push remote metadata, then set the Wi-Fi lock.
		final AbstractMusic music = PlayListManager.getInstance()
				.getPlayingMusic();
		List<AbstractMusic> playingMusicList = PlayListManager.getInstance()
				.getPlayingMusicList();

		// With no current music it returns before touching the play state or resources.
		if (music == null) {
			return;
		}

		OnlinePlayer.getInstance().setPlayState(
				OnlinePlayer.State.Preparing);
		relaxResources(false); // 不要释放音乐播放器，因为要重新使用了

		try {
			String url = PlayListManager.getInstance().getPlayingPath();// 路径指的是网上试听路径
			// The player object is reused when it exists, which is why relaxResources above was
			// called with false.
			OnlinePlayer.getInstance().createMediaPlayerIfNeeded();
			
			OnlinePlayer.getInstance().setAudioStreamType(
					AudioManager.STREAM_MUSIC);
			// A path starting with http, which covers https too, counts as streaming; a local file
			// path such as /sdcard/a.mp3 does not.
			if (url != null) {
				// A downloaded track plays from its file; anything else streams.
				mIsStreaming = url.startsWith("http");
				OnlinePlayer.getInstance().setDataSource(url);
			} else { // 没有可用的播放路径
				// With no path the player is marked stopped and a network-invalid broadcast is
				// sent; foreground state and Wi-Fi lock were already dropped by relaxResources.
				OnlinePlayer.getInstance().setPlayState(
						OnlinePlayer.State.Stopped);
				BroadcastHelper
						.sendBroadcast(BroadcastHelper.FILTER_ACTION_NETWORK_INVALID);
				return;
			}
			// The item carries 0 as its duration; it only feeds the remote control metadata below.
			MusicRetriever.Item item = new MusicRetriever.Item(music.getId(),
					music.getArtist(), music.getName(), music.getAlbumName(), 0L);
			OnlinePlayer.getInstance().setSongTitle(music.getName());
			OnlinePlayer.getInstance().setUpAsForeground(music.getName());
			// 将service转置到前台，使之不被系统干掉
			startForeground(OnlinePlayer.NOTIFICATION_ID, OnlinePlayer.getInstance().getNotification());
			// Preparation completes asynchronously, so the metadata and Wi-Fi lock are set before
			// the track is ready to play.
			OnlinePlayer.getInstance().prepareAsync();
			// The track number is the 0-based index in the playing list, for example 2 for the
			// third song, and -1 when the music is not in that list.
			mRemoteControlClientCompat
					.editMetadata(true)
					.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST,
							item.getArtist())
					.putString(MediaMetadataRetriever.METADATA_KEY_ALBUM,
							item.getAlbum())
					.putString(MediaMetadataRetriever.METADATA_KEY_TITLE,
							item.getTitle())
					.putLong(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER,
							playingMusicList.indexOf(music))
					.apply();
			// streaming的话，需要获取Wifi锁，请保持wifi一直处于保活状态

			if (mIsStreaming)
				mWifiLock.acquire();
			else if (mWifiLock.isHeld())
				mWifiLock.release();

		} catch (IOException ex) {
			// An IOException from setting the data source lands here before preparation starts.
			Log.e(TAG,
					"IOException playing next song: "
							+ ex.getMessage());
			ex.printStackTrace();
			// Nothing was prepared, so the player stops as it does with no path.
			OnlinePlayer.getInstance().setPlayState(
					OnlinePlayer.State.Stopped);
			BroadcastHelper
					.sendBroadcast(BroadcastHelper.FILTER_ACTION_NETWORK_INVALID);
		}
	}

	/**
	 * Marks the player stopped, fully releases it and its resources, then gives up audio focus.
	 */
	@Override
	public void onDestroy() {
		// Service正在销毁
		OnlinePlayer.getInstance()
				.setPlayState(OnlinePlayer.State.Stopped);
		relaxResources(true);
		OnlinePlayer.getInstance().giveUpAudioFocus();
	}

}
