/*
 * ListView adapter for album search results: each row shows a cover, album name and artist, and
 * tapping a row opens the album detail screen for that album's content id. Rows store their view
 * holder in the view tag and reuse it when a view is recycled.
 */
package com.lannero.music.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.search.Album;
import com.lannero.music.ui.UIHelper;

import java.util.List;

public class AlbumsAdapter extends BaseAdapter {

	private List<Album> items;
	private final Context mContext;

	public AlbumsAdapter(Context context, List<Album> items) {
		this.items = items;
		this.mContext = context;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, but getItem does not guard against null.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception while binding is swallowed, and the view is returned as it stands,
		// possibly only partly bound.
		try{
		ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			try {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_albumlist, parent,
						false);
				viewHolder.albumCover = (ImageView) convertView.findViewById(R.id.album_cover);
				viewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
				viewHolder.artist = (TextView) convertView.findViewById(R.id.artist);
				convertView.setTag(viewHolder);
			} catch (Exception e) {
				// If inflation fails, convertView may still be null, and null is returned.
				return convertView;
			}
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Album item = items.get(position);

		viewHolder.albumName.setText(item.getName());
		// The name view is marked selected on every bind.
		viewHolder.albumName.setSelected(true);
		viewHolder.artist.setText(item.getArtistname());
		PicassoHelper.with().load(item.getImgurl())
				.placeholder(R.drawable.album_cover_default).into(viewHolder.albumCover);
		// The listener is replaced on each bind, so a recycled row opens the album it currently
		// shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startAlbumDetailActivity(mContext, item.getContentid());
			}
		});
		} catch (Exception e) {
		}

		return convertView;
	}

	class ViewHolder {
		ImageView albumCover;
		TextView albumName;
		TextView artist;
	}

}
