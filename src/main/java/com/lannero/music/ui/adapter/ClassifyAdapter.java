/*
 * List adapter for categories: each row shows a category name and an ItemRecommend widget filled
 * with the albums stored at the same index in `albums`. Tapping a row's title opens that
 * category's album list. The albums arrive later through setAlbums, which redraws the list.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.widget.ItemRecommend;

import java.util.List;

public class ClassifyAdapter extends BaseAdapter {

	private List<GroupItem> data;
	private Context context;
	/**
	 * Album lists keyed by row position; this stays null until setAlbums is called.
	 */
	private SparseArray<List<Album>> albums;

	public ClassifyAdapter(List<GroupItem> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupItem getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			holder = new ViewHolder();
			// Inflated without a parent.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_music, null);
			holder.tv_category_name = (TextView) convertView.findViewById(R.id.tv_category_name);
			holder.itemRecommend = (ItemRecommend) convertView.findViewById(R.id.custom_item);
			holder.ll_classify_title = convertView.findViewById(R.id.ll_classify_title);
			convertView.setTag(holder);
		}

		holder = (ViewHolder) convertView.getTag();
		holder.tv_category_name.setText(getItem(position).getName());
		// Checks that the array has more entries than the position before passing
		// albums.get(position), which is null when that key has no list.
		if (albums != null && albums.size() > position) {
			holder.itemRecommend.setDataSource(albums.get(position));
		}
		// setSwitch and refreshDataSource run on every bind, even when no albums have been set.
		holder.itemRecommend.setSwitch(position);
		holder.itemRecommend.refreshDataSource();
		holder.ll_classify_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The category is read at click time using the position captured on this bind.
				GroupItem todo = data.get(position);
				UIHelper.startCategoryAlbumListActivity(context, todo);
			}
		});
		return convertView;
	}

	public void setAlbums(SparseArray<List<Album>> albums){
		this.albums = albums;
		// Notifying makes the visible rows bind again with the new album lists.
		notifyDataSetChanged();
	}
	class ViewHolder {
		TextView tv_category_name;
		ItemRecommend itemRecommend;
		View ll_classify_title;
	}
}
