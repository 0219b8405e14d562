/*
 * Supplies the rows of a discover screen from a mixed list of column objects. A row whose position
 * is below the length of the category-title string array becomes a styled title tile. The tile
 * gets a selector background and a click that opens either the artist-group detail or a category
 * album list. A later row that holds an ArtistGroupList shows a grid backed by
 * ArstistGroupItemAdapter. The title strings and the typeface are loaded once in the constructor
 * and shared by every row.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.bean.online.ArtistGroupList;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.ui.ImageSelector;
import com.lannero.music.ui.UIHelper;

import java.util.ArrayList;

public class DiscoverListAdapter extends BaseAdapter {
	private static final String TAG = "DiscoverListAdapter";
	private static final float TEXT_SIZE = 30;
	private static final int NORMAL_ALPHA = 0x4c000000;
	private static final int SELECTED_ALPHA = 0x19000000;
	private static final int ARTIST_GROUP_INDEX = 9;
	/**
	 * Holds GroupItem objects at title positions and ArtistGroupList objects after them; getView
	 * casts each one according to its position and type.
	 */
	private ArrayList<Object> columns;
	private Context context;
	
	/**
	 * Background images indexed by the same position as musicArray, so title row n uses
	 * imgArray[n]; the array has nine entries.
	 */
	private int[] imgArray = {
			R.drawable.discover_category_hifi,
			R.drawable.discover_category_classical,
			R.drawable.discover_category_jazz,
			R.drawable.discover_category_pop,
			R.drawable.discover_category_folk,
			R.drawable.discover_category_composer,
			R.drawable.discover_category_conductor,
			R.drawable.discover_category_instrumentalist,
			R.drawable.discover_catogary_orchestra
	};
	private String[] musicArray;

	private Typeface typeface;
	/**
	 * If the string array lookup throws Resources.NotFoundException, the error is logged and
	 * neither musicArray nor typeface is set.
	 */
	public DiscoverListAdapter(Context context, ArrayList<Object> arrayList) {
		super();
		this.context = context;
		this.columns = arrayList;
		try {
			musicArray = context.getResources().getStringArray(R.array.discover_category_music);
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/MyriadSetPro-Ultralight.ttf");
		} catch (Resources.NotFoundException e) {
			Log.e(TAG, e.getMessage());
		}
	}
	
	@Override
	public int getCount() {
		return columns.size();
	}

	@Override
	public Object getItem(int position) {
		return columns.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id stays tied to a row only while the list
		// order does not change.
		return Long.valueOf(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Object column = columns.get(position);
		ViewHolder viewHolder = null;
		// A new row inflates the layout and caches its grid and title views in a ViewHolder stored
		// as the tag; a recycled row reads them back from the tag instead of calling findViewById
		// again.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_discover_list_item, null);
			viewHolder.columnGrid = (GridView) convertView.findViewById(R.id.artist_gridview);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.discover_catogary);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the visibility of the title and the grid, because a recycled row may
		// last have shown the other kind.
		if(position < musicArray.length) {
			viewHolder.columnGrid.setVisibility(View.GONE);
			viewHolder.titleTextView.setVisibility(View.VISIBLE);
			viewHolder.titleTextView.setTypeface(typeface);
			viewHolder.titleTextView.setTextSize(TEXT_SIZE);
			viewHolder.titleTextView.setText(musicArray[position]);	
		
			// ImageSelector builds the tile background from this position's image, with
			// NORMAL_ALPHA and SELECTED_ALPHA as its two alpha arguments.
			Drawable drawable = ImageSelector.drawSelector(convertView.getContext(), imgArray[position], NORMAL_ALPHA,
					SELECTED_ALPHA);

			// Padding is read before setBackgroundDrawable and restored after it, because setting
			// a background can replace the view's padding with the drawable's own.
			int bottom = viewHolder.titleTextView.getPaddingBottom();
			int top = viewHolder.titleTextView.getPaddingTop();
			int right = viewHolder.titleTextView.getPaddingRight();
			int left = viewHolder.titleTextView.getPaddingLeft();
			viewHolder.titleTextView.setBackgroundDrawable(drawable);
			viewHolder.titleTextView.setPadding(left, top, right, bottom);
			viewHolder.titleTextView.setOnClickListener(new View.OnClickListener() {
				
                @Override
                public void onClick(View v) {
                	// The title row's column is cast to GroupItem and its id is parsed with
                	// Integer.valueOf; ids 127 to 130 open the artist-group detail screen and any
                	// other id opens the category album list, so id 128 goes to the detail screen
                	// and id 131 to the album list.
                	GroupItem item = (GroupItem) column;
                	if (Integer.valueOf(item.getId())==127 || Integer.valueOf(item.getId())==128
                			|| Integer.valueOf(item.getId())==129 || Integer.valueOf(item.getId())==130) {
                		UIHelper.startArtistGroupDetailActivity(v.getContext(), item);
                	}
                	else {
                		UIHelper.startCategoryAlbumListActivity(v.getContext(), item);
                	}
                }
            });
		}
		else {
			if(column instanceof ArtistGroupList) {
				// A fresh grid adapter is built on every bind, so the grid always shows the
				// ArtistGroupList of the current position.
				ArstistGroupItemAdapter adapter = new ArstistGroupItemAdapter(context, (ArtistGroupList)column);
				viewHolder.titleTextView.setVisibility(View.GONE);
				viewHolder.columnGrid.setVisibility(View.VISIBLE);
				viewHolder.columnGrid.setAdapter(adapter);
			}
		}

		return convertView;
	}

	public static class ViewHolder {
		GridView columnGrid;
		TextView titleTextView;
	}
}
