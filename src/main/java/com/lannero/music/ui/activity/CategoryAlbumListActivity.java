/*
 * Shows the albums of one group, passed in as a parcelable extra, in a list that loads 20 at a
 * time. Each loadData call requests the page starting at startItem, appends the result and
 * advances startItem by 20, and a page shorter than 20 switches the footer to its finished mode. A
 * page is requested on every resume, and also when scrolling stops with the row after the last
 * album in view while the footer still reports loading.
 */
package com.lannero.music.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.AlbumList;
import com.lannero.music.bean.online.Artists;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.ListFooter;
import com.lannero.music.ui.adapter.CategoryAlbumListAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CategoryAlbumListActivity extends TranslucentWhiteSBActivity {
	private final static String TAG = CategoryAlbumListActivity.class.getSimpleName();
	
	private CategoryAlbumListAdapter albumlistAdapter;
	private View background;
	private LinearLayout progressContainer;
	private ImageView iv_logo;
	private TextView tv_bar_title;
	
	private ListView albumListView;
	protected ListFooter footer;
	
	private List<Album> albumlistItems = new ArrayList<Album>();	
	private int startItem = 0; //记录当前加载到列表中的条目数量
	private final int PageSize = 20; //一页显示的条目数量
	
	private GroupItem item;
	private String id;
	private Artists mArtists;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_artist_list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, so each return to the screen fetches and
		// appends the next page.
		loadData();
	}
	
	@Override
	public void findViews() {
		super.findViews();
		// Must run before the toolbar title is set and before any load, because both read item.
		// Without the "albumAttrs" extra, item is null and initToolBarTitle fails.
		getIntentData();
		
		progressContainer = (LinearLayout) findViewById(R.id.progress_container);
		
		albumListView = (ListView) findViewById(android.R.id.list);
		albumlistAdapter = new CategoryAlbumListAdapter(this, albumlistItems);
		tv_bar_title = (TextView)findViewById(R.id.tv_bar_title);
		initToolBarTitle();
		
		footer = ListFooter.initListFooter(this, albumListView);
		
		albumListView.setAdapter(albumlistAdapter);

		albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			int lastVisibleIndex=0;
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {	
				// lastVisibleIndex equals the adapter count only when a row past the last album is
				// on screen. With 20 albums, the last visible index must reach 20.
				if(scrollState == SCROLL_STATE_IDLE && lastVisibleIndex == albumlistAdapter.getCount()){
					if(footer.getStatus().equals(ListFooter.Status.loading)){//数据未显示完，则加载数据
						loadData();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				//firstVisibleItem：表示在当前屏幕显示的第一个listitem在整个listview中的位置（下标从0开始）
				//visibleItemCount：表示在现在屏幕能见到的itme总数
				//totalItemCount：表示该ListView的总数
				//lastVisibleIndex：表示在现在屏幕能见到的最后一个Item的下标值
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}			
		});
		
		// The progress view stays up until the first response reaches displayListView.
		showProgress(true);
	}
	
	public void getIntentData() {
		item = getIntent().getParcelableExtra("albumAttrs");
	}
	
	private void loadData() {		
		Log.d(TAG, "loadData: " + HttpHelper.getAlbumListUri(item.getType(), item.getId(), startItem, PageSize));
		OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumListUri(item.getType(), item.getId(), startItem, PageSize), "loadGroupAlbumList", new OkHttpClientManager.GsonResultCallback<AlbumList>() {
			@Override
			public void onError(Call request, Exception e, int id) {

			}

			@Override
			public void onResponse(Call response, AlbumList data) {
				List<Album> items =data.getAlbum();
				// startItem moves by a full page even when fewer items arrive; for example, pages
				// at 0 and 20 leave it at 40.
				startItem+=PageSize;
				if(items !=null)
					albumlistItems.addAll(items);
				// A null album list counts as zero items, which also switches the footer to
				// finished mode and ends paging.
				displayListView(items != null ? items.size() : 0);
			}
		});
	}
	
	private void showProgress(boolean show) {
		progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
		albumListView.setVisibility(show ? View.GONE : View.VISIBLE);
	}
	
	private void displayListView(int receiveCount) {
		showProgress(false);
		if(receiveCount < PageSize)
			footer.setFinishMode();
		if(albumlistAdapter != null)
			albumlistAdapter.notifyDataSetChanged();
	}
	
	private void initToolBarTitle(){
		tv_bar_title.setText(item.getName());
	}
}
