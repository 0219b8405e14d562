/*
 * Binds online search results (Music) to list rows showing name, artist and album cover, and turns
 * a row tap into online playback. A tap goes through playByNetworkType, may pass through
 * showAllowMobileDialog, and ends in playMusicsOnline. That method fetches the track detail, hands
 * a one-track Disk to the shared OnlinePlayer and opens the player with the returned listen URL.
 * The more button opens an OMoreMenu wired with share, artist, add-to-playlist, album and download
 * actions. The list view and login popup are only passed through to those menu actions.
 */
package com.lannero.music.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Disk;
import com.lannero.music.bean.online.MusicDetail;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.bean.online.search.Music;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.listener.AlbumClickListener;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MusicsAdapter extends BaseAdapter {
	private List<Music> items;
	
	private final Activity activity;
	
	private ListView listView;
	
	private LoginPopupWindow loginPopupWindow;
	

	public MusicsAdapter(Activity activity,
			List<Music> items, ListView listView,LoginPopupWindow loginPopupWindow) {
		super();
		this.items = items;
		this.activity = activity;
		this.listView = listView;
		this.loginPopupWindow = loginPopupWindow;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with the parent and attachToRoot false gives the row the parent's layout
			// params without adding it; the ListView attaches it itself.
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_albumlist, parent, false);

			viewHolder.albumCover = (ImageView) convertView
					.findViewById(R.id.album_cover);
			viewHolder.albumName = (TextView) convertView
					.findViewById(R.id.album_name);
			viewHolder.artist = (TextView) convertView
					.findViewById(R.id.artist);
			viewHolder.ll_more = convertView.findViewById(R.id.ll_more);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Text, cover and both listeners are set again on every call, since a recycled view may
		// still carry another position's item.
		final Music item = items.get(position);
		viewHolder.albumName.setText(item.getName());
		// Selecting the name view is what lets a marquee ellipsize start scrolling, if the layout
		// uses one.
		viewHolder.albumName.setSelected(true);
		viewHolder.artist.setText(item.getArtistname());

		// The default cover is shown until the album image has loaded into the row's ImageView.
		PicassoHelper.with().load(item.getAlbumimg())
				.placeholder(R.drawable.album_cover_default)
				.into(viewHolder.albumCover);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				playByNetworkType(item);
			}

		});


		viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new RMusic and a new menu with delete disabled; every action
				// listener receives the same RMusic.
				RMusic selectedMusic = new RMusic(item);
				final OMoreMenu menu = new OMoreMenu(activity,
						OMoreMenu.getLayoutView(activity),listView);
				menu.disableDelete();

				menu.setShareAction(new ShareClickListener(menu,
						activity, listView, selectedMusic,null));
				menu.setArtistAction(new ArtistClickListener(selectedMusic, menu,activity));
				menu.setAddAction(new MenuAddToPlayListListener(selectedMusic, menu, activity, loginPopupWindow));
				menu.setAlbumeAction(new AlbumClickListener(activity, selectedMusic, menu));
				menu.setDownloadAction(new DownloadClickListener(activity, selectedMusic, menu));				
				menu.show();

			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView albumCover;
		TextView albumName;
		TextView artist;
		View ll_more;
	}

	private void playByNetworkType(Music item) {
		// A mobile network asks before using mobile data, wifi plays at once, and no network shows
		// a toast.
		int network = HttpHelper.getNetWorkType(activity);
		// Network types other than these three cases fall through with no action.
		switch (network) {
		case HttpHelper.NETWORK_MOBILE:
			showAllowMobileDialog(item);
			break;
		case HttpHelper.NETWORK_WIFI:
			playMusicsOnline(item);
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
	private void showAllowMobileDialog(final Music item) {
		// When mobile playback is already allowed, the dialog is skipped. Otherwise the negative
		// button only closes it, and the positive button saves the allow setting before playing,
		// so later taps on mobile data play at once.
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
									playMusicsOnline(item);
								}
							}).create().show();
		} else {
			playMusicsOnline(item);
		}
	}

	private void playMusicsOnline(Music item) {
		// The progress dialog stays up until the detail request ends; onResponse and onError both
		// dismiss it.
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.show();
		// The single track is wrapped as an RMusic in a one-element list inside one Disk, the form
		// passed to OnlinePlayer.setPlayDiskList.
		List<RMusic> list = new ArrayList<RMusic>();
		RMusic rMusic = new RMusic(item);
		list.add(rMusic);
		final ArrayList<Disk> disks = new ArrayList<Disk>();
		disks.add(new Disk(list));
		// The request is tagged "getMusicDetailTask" and looks the track up by its id; the
		// MusicDetail it returns supplies the listen URL.
		OkHttpClientManager.gsonGetRequest(HttpHelper
				.getMusicDetailUri(rMusic.getId().toString()),
				"getMusicDetailTask",
				new OkHttpClientManager.GsonResultCallback<MusicDetail>() {

					@Override
					public void onResponse(Call call,
							MusicDetail response) {
						// Player setup runs in order: install the disk list, reset the state to
						// Stopped, start the play service, then open the player activity with the
						// listen URL.
						OnlinePlayer.getInstance().setPlayDiskList(disks);
						OnlinePlayer.getInstance().setPlayState(
								OnlinePlayer.State.Stopped);
						OnlinePlayer.getInstance().startPlayService();
						UIHelper.startPlayerActivityWithPlayPath(
								activity, response.getListenurl());
						pd.dismiss();

					}

					@Override
					public void onError(Call call, Exception e,
							int errId) {
						// On failure nothing is handed to the player; a long toast is shown and
						// the progress dialog is dismissed.
						ToastHelper.getInstance().showLongToast("播放链接加载失败");
						pd.dismiss();
					}
				});

	}
}
