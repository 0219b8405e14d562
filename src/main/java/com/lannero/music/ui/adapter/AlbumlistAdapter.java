/*
 * Shows an artist's albums under a pull-to-zoom header in a PullZoomRecyclerView. The constructor
 * registers holder factories with the base RecyclerListAdapter. The header factory's holder gives
 * its image and container to the recycler view and loads the artist picture. The album factory
 * makes this adapter the click listener of every row. onBindViewHolder tags each album row with
 * its Album, so onClick can hand that Album to the listener set through setOnItemClickListener.
 * Album rows are offset by headViewCount, which is 1.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.ArtistDetail;
import com.lannero.music.helper.image.ImageHelper;
import com.lannero.music.util.StringUtil;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;
import com.lannero.music.widget.pulltozoom.RecyclerListAdapter;

import java.util.List;

public class AlbumlistAdapter extends RecyclerListAdapter implements View.OnClickListener {

	private static final String TAG = "AlbumlistAdapter";
	private List<Album> items;
	private boolean isFinishLoading = false;
	/**
	 * Number of leading header rows; an album's index is its position minus this value.
	 */
	private int headViewCount = 1;
	private Context context;
	private PullZoomRecyclerView recyclerView;
	private ArtistDetail artistDetail;
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public AlbumlistAdapter(Context context , PullZoomRecyclerView recyclerView,
	                        ArtistDetail detail , List<Album> albumList) {
		this.items = albumList;
		artistDetail = detail;
		this.context = context;
		this.recyclerView = recyclerView;
		// Must run in the constructor so the base adapter can create holders for both view types.
		addViewType();
	}

	public int getHeaderViewCount() {
		return headViewCount;
	}
	public void setIsFinishLoading(boolean isFinish) {
		this.isFinishLoading = isFinish;
	}
	public void setArtistDetail(ArtistDetail artistDetail){
		this.artistDetail = artistDetail;
	}
	public void setItems(List<Album> items){
		this.items = items;
	}

	@Override
	public Album getItem(int position) {

		Album item = null;
		// getViewTypeByPosition returns only header or album types, so this check returns null for
		// position 0.
		if (getViewTypeByPosition(position) == ItemViewType.HEADER_TYPE.ordinal()
				|| getViewTypeByPosition(position) == ItemViewType.FOOTER_TYPE.ordinal()) {
			return null;
		}
		// Position 1 maps to items.get(0); a position at or beyond items.size() + 1 gives null.
		if (position > 0 & items != null && position - headViewCount < items.size()) {
			item = items.get(position - headViewCount);
		}
		return item;
	}

	@Override
	public int getViewTypeByPosition(int position) {
		if(position == 0){
			return ItemViewType.HEADER_TYPE.ordinal();
		}
		return ItemViewType.ALBUM_ITEM_TYPE.ordinal();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The base class binds first, then the row gets its tag.
		super.onBindViewHolder((ViewHolder) holder, position);
		if (holder.getItemViewType() == ItemViewType.ALBUM_ITEM_TYPE.ordinal()) {
			// The tag uses the same header offset as getItem and is what onClick reads.
			holder.itemView.setTag(items.get(position - headViewCount));
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			//注意这里使用getTag方法获取数据
			mOnItemClickListener.onItemClick(v, (Album) v.getTag());
		}
	}

	@Override
	public int getItemCount() {
		// Unlike getItem, this needs items to be non-null.
		return items.size()+headViewCount;
	}

	private void addViewType() {
		addViewType(ItemViewType.HEADER_TYPE.ordinal(), new ViewHolderFactory<PullZoomHeaderHolder>() {
			@Override
			public PullZoomHeaderHolder onCreateViewHolder(ViewGroup parent) {
				return new PullZoomHeaderHolder(parent);
			}
		});
		addViewType(ItemViewType.ALBUM_ITEM_TYPE.ordinal(), new ViewHolderFactory<PullZoomAlbumHolder>() {
			@Override
			public PullZoomAlbumHolder onCreateViewHolder(ViewGroup parent) {
				PullZoomAlbumHolder holder = new PullZoomAlbumHolder(parent);
				View view = holder.view;
				// Every album row shares this single listener; the tapped row's Album comes from
				// its view tag.
				view.setOnClickListener(AlbumlistAdapter.this);
				return holder;
			}
		});
	}

	enum ItemViewType {
		HEADER_TYPE,
		ALBUM_ITEM_TYPE,
		FOOTER_TYPE;
	}

	private class PullZoomHeaderHolder extends RecyclerListAdapter.ViewHolder<Object> {

		private ImageView zoomView;
		private ViewGroup zoomHeaderContainer;
		private TextView albumName;
		private TextView artist;
		private ImageView playAlbum;
		/**
		 * Lets only the first loaded bitmap set the zoom image and background, even though each
		 * bind requests the picture again.
		 */
		private boolean isInitedGlassBg=false;

		public PullZoomHeaderHolder(View view) {
			super(view);
			zoomView = (ImageView) view.findViewById(R.id.album_cover);
			albumName = (TextView) view.findViewById(R.id.album_name);
			artist = (TextView) view.findViewById(R.id.artist);
			playAlbum = (ImageView) view.findViewById(R.id.play_album);
			zoomHeaderContainer = (ViewGroup) view.findViewById(R.id.zoom_header_container);
			artist.setVisibility(View.GONE);
			playAlbum.setVisibility(View.GONE);

		}

		public PullZoomHeaderHolder(ViewGroup parent) {
			this(LayoutInflater.from(context)
					.inflate(R.layout.item_pull_zoom_header, parent, false));
		}

		@Override
		public void bind(Object item, int position) {
			// Each bind registers this holder's zoom image and header container with the recycler
			// view again.
			recyclerView.setZoomView(zoomView);
			recyclerView.setHeaderContainer(zoomHeaderContainer);
			if(artistDetail != null){
				albumName.setText(artistDetail.getArtistName());
				// The artist picture is requested at 500 by 500; a failed load leaves the header
				// image unchanged.
				PicassoHelper.loadBitmap(artistDetail.getImgurl(), 500, 500, new PicassoHelper.BitmapCallBack() {
					@Override
					public void onBitmapLoaded(Bitmap bitmap) {
						if(!isInitedGlassBg){
							zoomView.setImageBitmap(bitmap);
							ImageHelper.setGlassBackground(context,recyclerView,bitmap);
							isInitedGlassBg=true;
						}
					}

					@Override
					public void onBitmapFailed() {

					}
				});
			}
		}
	}

	private class PullZoomAlbumHolder extends RecyclerListAdapter.ViewHolder<Album> {

		private ImageView albumCover;
		private TextView albumName;
		private TextView artist;

		public View view;

		public PullZoomAlbumHolder(ViewGroup parent) {
			this(LayoutInflater.from(context)
					.inflate(R.layout.item_pull_zoom_album, parent, false));
		}

		public PullZoomAlbumHolder(View view) {
			super(view);
			this.view = view;
			albumCover = (ImageView) view.findViewById(R.id.album_cover);
			albumName = (TextView) view.findViewById(R.id.album_name);
			artist = (TextView) view.findViewById(R.id.artist);
		}

		@Override
		public void bind(Album item, int position) {
			if (item != null) {



				String name = item.getName().trim();
				albumName.setText(name);
				artist.setText(item.getArtist().trim());
				if (!StringUtil.isEmpty(item.getSmallimg())) {
					PicassoHelper.with().load(item.getSmallimg())
							.placeholder(R.drawable.album_cover_default).into(albumCover);
				} else {
					albumCover.setImageResource(R.drawable.album_cover_default);
				}
			}
		}
	}

	private class PullZoomFooterHolder extends RecyclerListAdapter.ViewHolder<Object> {

		private ProgressBar more;
		private TextView content;


		public PullZoomFooterHolder(ViewGroup parent) {
			this(LayoutInflater.from(context)
					.inflate(R.layout.list_foot_moredata, parent, false));
		}

		public PullZoomFooterHolder(View view) {
			super(view);
			more = (ProgressBar) view.findViewById(R.id.more_view_progress);
			content = (TextView) view.findViewById(R.id.more_view_text);
		}

		@Override
		public void bind(Object item, int position) {

			// The footer is hidden once loading has finished. The flag is then cleared, so the
			// next bind shows the footer again unless setIsFinishLoading(true) is called first.
			if(isFinishLoading){
				getRootView().setVisibility(View.GONE);
			}else{
				getRootView().setVisibility(View.VISIBLE);
			}
			isFinishLoading = false;
		}
	}

	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, Album data);
	}

	public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
		this.mOnItemClickListener = listener;
	}
}
