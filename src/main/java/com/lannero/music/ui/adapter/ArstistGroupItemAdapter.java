/*
 * Grid adapter for artist groups: each cell shows a group name in a font loaded from assets. The
 * cell background is a selector whose colour alternates between two resources every ROW_NUM cells.
 * Tapping a cell opens that group's detail screen.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.bean.online.ArtistGroupItem;
import com.lannero.music.bean.online.ArtistGroupList;
import com.lannero.music.ui.ImageSelector;
import com.lannero.music.ui.UIHelper;

public class ArstistGroupItemAdapter extends BaseAdapter {

	/**
	 * Number of consecutive cells that share one colour.
	 */
	private static final int ROW_NUM = 3;

	private final ArtistGroupList items;
	private final Context mContext;
	private final int[] textColors = {R.color.text_color_1, R.color.text_color_2};
	private Typeface typeface;

	public ArstistGroupItemAdapter(Context context, ArtistGroupList items) {
		this.items = items;
		this.mContext = context;
		// The font is loaded from assets once per adapter, not once per cell.
		typeface=Typeface.createFromAsset(mContext.getAssets(),"fonts/FZLTCXHJW.TTF");
	}

	@Override
	public int getCount() {
		// A null group list counts as zero cells.
		return items != null ? items.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return items.get(position).getName();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ArtistGroupItem gridItem = items.get(position);
		// Positions 0 to 2 give index 0, positions 3 to 5 give index 1, and positions 6 to 8 give
		// index 0 again.
		int colorIndex = position / ROW_NUM % textColors.length;
		Drawable drawable = new ColorDrawable(textColors[colorIndex]);
		int color = mContext.getResources().getColor(textColors[colorIndex]);
		int normalColor = color;
		// The pressed colour is the same colour at an alpha of 51.
		int selectColor = (51 << 24) | (color & 0xFFFFFF);
		// A new selector from the normal and pressed colours is built on every bind.
		Drawable backgroundDrawable = ImageSelector
				.drawSelector(mContext, drawable, normalColor, selectColor);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext)
					.inflate(R.layout.item_discover_gridview_layout, parent, false);
		}
		// No holder is kept, so the text view is looked up on each bind.
		TextView textView = (TextView) convertView.findViewById(R.id.artist_name);
		textView.setBackgroundDrawable(backgroundDrawable);
		textView.setTypeface(typeface);
		textView.setText(gridItem.getName());
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.startArtistGroupDetailActivity(mContext, gridItem);
			}
		});
		return convertView;
	}

}
