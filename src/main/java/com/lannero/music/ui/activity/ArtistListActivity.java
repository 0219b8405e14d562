/*
 * Shows the artists of one group in a ListView with a paging footer. The group id and bar title
 * come from intent extras, and each request asks for maxItem artists starting at startItem.
 * Replies are appended to albumlistItems, which the adapter shares, and startItem grows by the
 * number received. While the footer is still in loading status, stopping a scroll with the last
 * row in view requests the next page. A page shorter than maxItem puts the footer into finish
 * mode.
 */
package com.lannero.music.ui.activity;

import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.Artist;
import com.lannero.music.bean.online.ArtistList;
import com.lannero.music.bean.online.Artists;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.ListFooter;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.ArtistlistAdapter;

import okhttp3.Call;

public class ArtistListActivity extends TranslucentWhiteSBActivity {


    private static final String TAG = ArtistListActivity.class.getSimpleName();
    /**
     * Its status decides whether scrolling to the end triggers another request.
     */
    protected ListFooter footer;
    private String artistGroupId;

    private ListView artistlistView;

    private ArtistlistAdapter artistlistAdapter;
    private LinearLayout progressContainer;
    private Artists mArtists;
    /**
     * The same object is passed to the adapter, so appended artists appear after
     * notifyDataSetChanged.
     */
    private Artists albumlistItems = new Artists();
    /**
     * Advances by the number of artists received: after replies of 20 and then 20 it is 40, and an
     * empty reply leaves it unchanged.
     */
    private int startItem = 0;
    /**
     * Page size; a reply with fewer artists than this is treated as the last page.
     */
    private int maxItem = 20;
    private String columnName;
    private String id;

    private TextView tv_bar_title;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_artist_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page loads on resume until it has come; later pages come with scrolling.
        if (startItem == 0) {
            loadData();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        artistlistView = (ListView) findViewById(android.R.id.list);
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        initToolBarTitle();


        artistlistAdapter = new ArtistlistAdapter(this, albumlistItems);

        footer = ListFooter.initListFooter(this, artistlistView);

        artistlistView.setAdapter(artistlistAdapter);

    }

    @Override
    public void setViewListener() {
        artistlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped artist from the list itself, which returns the adapter's item
                // for that position.
                Artist artist = (Artist) artistlistView.getItemAtPosition(position);
                UIHelper.startArtistAlbumlistActivity(ArtistListActivity.this, artist.getId(), artist.getName());
                Log.d(TAG, "onClick: " + artist.getName());
            }
        });
        artistlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int lastVisibleIndex = 0;//声明一个变量来实现获取当前可视范围最后一个item的位置。

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 当不滚动的时候,判断当前可视范围的item的位置是否等于当前总数
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && lastVisibleIndex == artistlistAdapter.getCount()) {
                    // Only requests another page while the footer is still loading;
                    // displayListView switches it to finish mode after a short page.
                    if (footer.getStatus().equals(ListFooter.Status.loading)) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                //在这里实现一个整数来获得当前可视范围的最后一个item的位置。
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

    }

    @Override
    public void processExtraData() {
        // getExtras() returns null when the intent carries no extras, so this requires the
        // launching intent to supply them.
        artistGroupId = getIntent().getExtras().getString("groupId");
        columnName = getIntent().getExtras().getString("barTitleId");
        // The progress view stays until the first reply or an error calls showProgress(false).
        showProgress(true);
    }


    private void loadData() {
        Log.d(TAG, "loadData: " + HttpHelper.getArtistGroupDetailUri(artistGroupId, startItem, maxItem));
        OkHttpClientManager.gsonGetRequest(HttpHelper.getArtistGroupDetailUri(artistGroupId, startItem, maxItem), "loadAlbumGroupDetail", new OkHttpClientManager.GsonResultCallback<ArtistList>() {
            @Override
            public void onError(Call call, Exception e, int code) {
                // On failure startItem does not change, so the next request asks for the same page
                // again.
                ToastHelper.getInstance().showShortToast("Error");
                showProgress(false);

            }

            @Override
            public void onResponse(Call call, ArtistList response) {
                // An empty page adds nothing and leaves the offset unchanged, but it still reaches
                // displayListView, where a count of 0 finishes the footer.
                if (response.getList().size() > 0) {
                    startItem = startItem + response.getList().size();
                    albumlistItems.addAll(response.getList());
                }

                displayListView(response.getList().size());
            }
        });

    }

    private void showProgress(boolean show) {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        artistlistView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void displayListView(int receiveCount) {
        showProgress(false);
        // A reply of 13 artists finishes the footer at once; a last page of exactly 20 keeps it
        // loading, so one more request returns 0 and finishes it then.
        if (receiveCount < maxItem) {
            footer.setFinishMode();
        }
        if (artistlistAdapter != null) {
            artistlistAdapter.notifyDataSetChanged();
        }
    }

    private void initToolBarTitle() {
        // Reads the same "barTitleId" extra as processExtraData, but as a CharSequence.
        tv_bar_title.setText(getIntent().getCharSequenceExtra("barTitleId"));
    }
}
