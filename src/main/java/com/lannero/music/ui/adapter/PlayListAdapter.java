/*
 * Shows a user playlist in a RecyclerView as a header row followed by one row per PlayListMusic.
 * Position 0 is the header, and tapping it plays the whole list in shuffle mode. Position p of 1
 * or more shows musics.get(p - 1); its tap plays from that track, and its more menu can delete the
 * track from the playlist on the server. Both tap paths go through playByNetworkType and the
 * mobile-data dialog to playMusicsOnline, which loads every track into the shared OnlinePlayer.
 * After a successful delete, the owning PlayListActivity reloads its data.
 */
package com.lannero.music.ui.adapter;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.bean.online.Result;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.activity.PlayListActivity;
import com.lannero.music.ui.adapter.listener.AlbumClickListener;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;
import com.lannero.music.util.DataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class PlayListAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private PlayListActivity activity;
	private List<PlayListMusic> musics;
	
	private RecyclerView recyclerView;
	
	private LoginPopupWindow loginPopupWindow;
	
	private long playListId;

	/**
	 * View types returned by getItemViewType and switched on in onCreateViewHolder.
	 */
	private final int HEADER_VIEW = 0;
	private final int NORMAL_VIEW = 1;

	public PlayListAdapter(PlayListActivity activity,
			List<PlayListMusic> musics, RecyclerView recyclerView,LoginPopupWindow loginPopupWindow, long playListId) {
		super();
		this.activity = activity;
		this.musics = musics;
		this.recyclerView = recyclerView;
		this.loginPopupWindow = loginPopupWindow;
		this.playListId = playListId;
	}

	@Override
	public int getItemViewType(int position) {
		// Only position 0 is the header, so a song's list index is always its position minus one.
		if (position == 0) {
			return HEADER_VIEW;
		}
		return NORMAL_VIEW;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		switch (viewType) {
		case HEADER_VIEW:
			holder = new HeaderViewHolder(LayoutInflater.from(activity)
					.inflate(R.layout.item_play_list_header, parent, false));
			break;

		case NORMAL_VIEW:
			holder = new SongViewHolder(LayoutInflater.from(activity).inflate(
					R.layout.item_play_list_song, parent, false));
			break;
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int listPosition) {

		// The header listener passes -1, which playMusicsOnline reads as a request to play the
		// whole list shuffled.
		if (getItemViewType(listPosition) == HEADER_VIEW) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playByNetworkType(-1);
				}
			});
		} else {
			SongViewHolder songViewHolder = (SongViewHolder) holder;
			if (musics != null && !musics.isEmpty()) {
				// With three songs, list positions 1, 2 and 3 bind musics indices 0, 1 and 2.
				final PlayListMusic music = musics.get(listPosition - 1);
				songViewHolder.music_name.setText(music.getName());
				songViewHolder.artist.setText(music.getActor());
				songViewHolder.ll_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final RMusic selectedMusic = new RMusic(music);
						final OMoreMenu menu = new OMoreMenu(activity, OMoreMenu
								.getLayoutView(activity), recyclerView);
						// Add is disabled and delete is enabled here, the reverse of the
						// search-results menu.
						menu.disableAdd();
						menu.setDeleteAction(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								menu.dismiss();
								// The delete is a POST with an empty form to a URL built from the
								// playlist id and the track id.
								String url = HttpHelper.getDeleteMusicOfPlayListUrl(playListId, selectedMusic.getId());
								Log.e("url", "url: "+ url);
								OkHttpClientManager.gsonPostRequest(url, "DeleteMusicOfPlayList", new HashMap<String, String>(), new OkHttpClientManager.GsonResultCallback<Result>() {

									@Override
									public void onError(Call call, Exception e, int errId) {
									}

									@Override
									public void onResponse(Call call, Result response) {
										 // Only a non-null Result that reports success removes the
										 // local database row and reloads the list; a failed
										 // result or an error leaves the local row and the screen
										 // unchanged.
										 if (response != null && response.isResult()) {
												ToastHelper.getInstance().showShortToast("歌曲删除成功");
												DBManager.getInstance().deletePlayListMusic(music);
												refresh();
											}
									}
								});
							}
						});
						menu.setAlbumeAction(new AlbumClickListener(activity,
								selectedMusic, menu));
						menu.setShareAction(new ShareClickListener(menu,
								activity, recyclerView, selectedMusic,null));
						menu.setArtistAction(new ArtistClickListener(selectedMusic,menu,activity));
						menu.setDownloadAction(new DownloadClickListener(activity, selectedMusic, menu));	
						menu.show();

					}

				});
				songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Taps are ignored while the player is Preparing, so a second tap cannot
						// restart playback before the first track is ready.
						if (OnlinePlayer.getPlayState() != OnlinePlayer.State.Preparing) {
							playByNetworkType(music.getTrackId());
						}

					}

				});

				// Highlights the track whose id matches the one PlayListManager reports as
				// playing; the else branch resets the colours because a recycled holder may still
				// carry another row's highlight.
				if (music.getTrackId() == PlayListManager.getInstance()
						.getPlayingMusicId()) {
					songViewHolder.artist.setTextColor(activity.getResources()
							.getColor(R.color.common_basic_color));
					songViewHolder.music_name.setTextColor(activity
							.getResources().getColor(
									R.color.common_basic_color));
				} else {
					songViewHolder.artist.setTextColor(activity.getResources()
							.getColor(R.color.abc_secondary_text_material_dark));
					songViewHolder.music_name
							.setTextColor(activity.getResources().getColor(
									android.R.color.white));
				}

			}
		}
	}
	

	public class SongViewHolder extends RecyclerView.ViewHolder {
		TextView music_name;
		TextView artist;
		View ll_more;

		public SongViewHolder(View itemView) {
			super(itemView);
			this.music_name = (TextView) itemView.findViewById(R.id.music_name);
			this.artist = (TextView) itemView.findViewById(R.id.artist);
			this.ll_more = itemView.findViewById(R.id.ll_more);

		}

	}

	public class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}

	}
	
	/**
	 * Reloads through the owning PlayListActivity; the adapter does not edit its own list here.
	 */
	private void refresh(){
		activity.loadData();
	}


	@Override
	public int getItemCount() {

		// One extra slot is counted for the header when there are songs; an empty or null list
		// shows nothing, not even the header.
		return (null != musics && !musics.isEmpty()) ? musics.size() + 1 : 0;
	}
	

	/**
	 * Only swaps the reference; the RecyclerView redraws once the caller notifies it of the
	 * change.
	 */
	public void setDataSource(List<PlayListMusic> musics) {
		this.musics = musics;

	}

	/**
	 * Same network rules as the search list: a mobile network asks first, wifi plays, no network
	 * shows a toast.
	 */
	private void playByNetworkType(long id) {
		// Network types other than these three cases do nothing.
		int network = HttpHelper.getNetWorkType(activity);
		switch (network) {
		case HttpHelper.NETWORK_MOBILE:
			showAllowMobileDialog(id);
			break;
		case HttpHelper.NETWORK_WIFI:
			playMusicsOnline(id);
			break;
		case HttpHelper.NETWORK_NONE:
			ToastHelper.getInstance().showShortToast(
					"\u5f53\u524d\u7f51\u7edc\u4e0d\u53ef\u7528");
			break;
		}

	}

	/**
	 * 显示允许在运营商网络上播放对话框
	 */
	private void showAllowMobileDialog(final long id) {
		// If mobile playback is already allowed, the dialog is skipped; the positive button stores
		// the allow flag first, so later taps on mobile data play without asking.
		if (!SettingFragment.isAllowMobilePlay(activity)) {
			new AlertDialog.Builder(activity)
					.setTitle("\u662f\u5426\u6253\u5f002G/3G/4G\u64ad\u653e\u5f00\u5173")
					.setMessage("\u5f53\u524d\u7f51\u7edc\u73af\u5883\u4e3a2G/3G/4G\uff0c\u64ad\u653e\u4f1a\u6d88\u8017\u6d41\u91cf\u3002")
					.setNegativeButton("\u53d6\u6d88",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {

								}
							})
					.setPositiveButton("\u6253\u5f00\u64ad\u653e\u5f00\u5173",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									SettingFragment
											.setAllowMobilePlay(activity,
													true);
									playMusicsOnline(id);
								}
							}).create().show();
		} else {
			playMusicsOnline(id);
		}
	}
	
	private void playMusicsOnline(long itemId) {
		// Every track of the playlist is converted, not only the tapped one, and the whole list is
		// handed to setPlaylist.
		List<AbstractMusic> list = new ArrayList<AbstractMusic>();
		for (PlayListMusic playListMusic : musics) {
			RMusic rMusic = new RMusic(playListMusic);
			list.add(rMusic);
		}
		// The state is reset to Stopped before the new playlist is installed and the service is
		// started.
		OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
		// -1 comes from the header row: play the whole list from the first track in shuffle mode
		if (itemId == -1) {
			// list.get(0) is reached only from the header, which is shown only when the list is
			// non-empty. Shuffle mode is also stored in preferences so the choice persists.
			OnlinePlayer.getInstance().setPlaylist(list, list.get(0).getId());
			OnlinePlayer.getInstance().changePlayMode(PlayListManager.PLAY_MODE_SHUFFLE);
			DataManager.getInstance().putInt("playMode", PlayListManager.PLAY_MODE_SHUFFLE);
		} else {
			// Here itemId is the tapped row's track id, which setPlaylist uses as the starting
			// track.
			OnlinePlayer.getInstance().setPlaylist(list, itemId);
		}

		OnlinePlayer.getInstance().startPlayService();
		// The player activity opens only after the play service has been started.
		UIHelper.startPlayerActivity(activity, false, false, true);
	}

}
