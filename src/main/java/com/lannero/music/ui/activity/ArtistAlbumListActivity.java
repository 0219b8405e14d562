/*
 * Shows a paged list of albums for an item passed in the intent, with a header tied to an artist's
 * details, inside a pull-zoom recycler view. processExtraData reads the item and fetches the
 * artist details, and findViews builds an adapter over albumlistItems, which this activity fills.
 * onResume asks for the first page, and a scroll listener asks for the next page near the end of
 * the list. startItem holds the offset of the next page and isloading keeps requests from
 * overlapping. A second scroll listener makes the toolbar and status bar transparent while the
 * header is still in view.
 */
package com.lannero.music.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.AlbumGroupItemDetail;
import com.lannero.music.bean.online.ArtistDetail;
import com.lannero.music.bean.online.BoutiqueColumnDetail;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.AlbumlistAdapter;
import com.lannero.music.widget.pulltozoom.PullZoomRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ArtistAlbumListActivity extends TranslucentWhiteSBActivity {

    private static String TAG = ArtistAlbumListActivity.class.getSimpleName();

    private TextView tv_toolbar_title;

    private LinearLayout progressContainer;
    private PullZoomRecyclerView recyclerView;
    private AlbumlistAdapter albumlistAdapter;


    /**
     * Filled only by the response in initData, then passed to the adapter and used for the toolbar
     * title; it may still be null while the adapter is first built.
     */
    private ArtistDetail artistDetail;

    /**
     * Comes from the "albumAttrs" extra; its type chooses the endpoint and its id identifies what
     * to list, so it must be set before initData or loadData run.
     */
    private GroupItem item;

    private int barHeight;

    /**
     * The same list object is given to the adapter, so pages appended here appear after
     * notifyDataSetChanged.
     */
    private List<Album> albumlistItems = new ArrayList<Album>();

    /**
     * Offset of the next page to request; zero means no page has arrived yet, which onResume
     * checks.
     */
    private int startItem = 0;
    private final int PageSize = 15;

    /**
     * Refreshed from the adapter on each scroll, so the end-of-list test follows the current
     * header count.
     */
    private int headItemCount = 1;

    private long totalCount = 0;

    /**
     * True from the moment a request is sent until its response or error callback runs.
     */
    private boolean isloading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_artist_album_list;
    }

    @Override
    public void findViews() {
        super.findViews();
        progressContainer = (LinearLayout) findViewById(R.id.progress_container);
        recyclerView = (PullZoomRecyclerView) findViewById(android.R.id.list);
        // artistDetail may still be null here; initData's response hands it to the adapter later.
        albumlistAdapter = new AlbumlistAdapter(this, recyclerView, artistDetail, albumlistItems);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(albumlistAdapter);


        //Click Event Listener
        albumlistAdapter.setOnItemClickListener(new AlbumlistAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Album data) {

                UIHelper.startAlbumDetailActivity(ArtistAlbumListActivity.this, data.getId());
            }
        });

        // Added beside the toolbar listener that setViewListener sets, so both run on scroll.
        recyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                                             int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Header rows count as adapter items, so they are taken off the total before the
                // end-of-list test.
                headItemCount = albumlistAdapter.getHeaderViewCount();

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int totalItemCount = linearLayoutManager.getItemCount();
                int pastVisiblesItems = linearLayoutManager
                        .findFirstVisibleItemPosition();

                // Fires only on exact equality: for example, with 16 items and 1 header, a first
                // visible position of 6 plus 9 visible children gives 15, which equals 16 − 1.
                if ((visibleItemCount + pastVisiblesItems) == (totalItemCount - headItemCount)) {
                    // isloading is set in loadData and cleared when the page answers or fails.
                    if (!isloading) {
                        loadData();
                    }
                }
            }
        });
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);

    }


    /**
     * Shows either the progress container or the list, never both at once.
     */
    private void showProgress(boolean show) {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page loads on the first resume, and again on a later one only if it did not
        // come; further pages come as the list is scrolled.
        if (startItem == 0) {
            loadData();
            // The spinner stays until the page's response or error callback calls
            // showProgress(false).
            showProgress(true);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setViewListener() {
        // setOnScrollListener leaves the listener added in findViews in place, so the toolbar
        // logic and the paging logic both run.
        recyclerView.getRecyclerView().setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = manager.findFirstVisibleItemPosition();

                int sy = 0;
                int ty = 0;


                // The header's bottom edge and the toolbar's bottom edge are measured only while
                // position 0 is the first visible row.
                if (pos == 0) {
                    sy = manager.getChildAt(0).getBottom();
                    ty = toolbar.getBottom();

                }

                // For example, a header bottom of 400 against a toolbar bottom of 200 keeps the
                // bar transparent; once scrolling brings the header bottom to 150, the bar turns
                // dark and the title appears.
                if (pos == 0 && (sy > ty || sy == 0)) {

                    toolbar.setBackgroundColor(Color.TRANSPARENT);
                    StatusBarCompat.compat(ArtistAlbumListActivity.this, Color.TRANSPARENT);
                    tv_toolbar_title.setVisibility(View.INVISIBLE);
                } else {

                    toolbar.setBackgroundColor(getResources().getColor(R.color.translucent_black_list_bar_more));

                    StatusBarCompat.compat(ArtistAlbumListActivity.this, getResources().getColor(R.color.translucent_black_list_bar_more));
                    // Before the artist details arrive, the title keeps its existing text but is
                    // still made visible.
                    if (artistDetail != null) {
                        tv_toolbar_title.setText(artistDetail.getArtistName());
                    }
                    tv_toolbar_title.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void processExtraData() {
        item = getIntent().getParcelableExtra("albumAttrs");
        // initData runs right after the item is read because its request URL is built from the
        // item's id.
        initData();
    }

    private void initData() {
        // Errors are ignored here, so artistDetail stays null if the request fails.
        OkHttpClientManager.gsonGetRequest(HttpHelper.getArtistDetailUri(item.getId()), "getArtistDetail", new OkHttpClientManager.GsonResultCallback<ArtistDetail>() {
            @Override
            public void onError(Call call, Exception e, int code) {

            }

            @Override
            public void onResponse(Call call, ArtistDetail response) {
                artistDetail = response;
                albumlistAdapter.setArtistDetail(artistDetail);
                // Redraws the list so the header shows the newly arrived artist details.
                albumlistAdapter.notifyDataSetChanged();
            }
        });

    }

    // type 1 and 3: artist or boutique album list, type 10: album group
    private void loadData() {
        final int type = item.getType();
        // Set before the request is sent, so scroll events during the request do not send a second
        // one.
        isloading = true;
        if (type == 3 || type == 1) {
            Log.d(TAG, "loadData: "+getUriByType(type, startItem, PageSize));
            OkHttpClientManager.gsonGetRequest(getUriByType(type, startItem, PageSize), "loadArtistOrBoutiqueAlbumList", new OkHttpClientManager.GsonResultCallback<BoutiqueColumnDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        isloading = false;
                        // Hides the spinner and shows the list even on failure; startItem is
                        // unchanged, so the same page is asked for again next time.
                        showProgress(false);
                        ToastHelper.getInstance().showShortToast("网络异常，加载失败");
                    }

                    @Override
                    public void onResponse(Call call, BoutiqueColumnDetail response) {
                        List<Album> items = response.getAlbum();
                        // Advances by the full page size whatever the count: a reply of 7 albums
                        // still moves the offset from 0 to 15.
                        startItem = startItem + PageSize;
                        if (items != null) {
                            albumlistItems.addAll(items);

                        }
                        // In this class displayListView only hides the progress view; the count is
                        // passed in but not used.
                        displayListView(items != null ? items.size() : 0);
                        isloading = false;

                        // Tells the adapter that loading has finished before the list is redrawn.
                        albumlistAdapter.setIsFinishLoading(true);
                        albumlistAdapter.notifyDataSetChanged();


                    }
                }
            );
        } else if (type == 10) {
            Log.d(TAG, "loadData: "+ getUriByType(type,startItem,PageSize));
            OkHttpClientManager.gsonGetRequest(getUriByType(type, startItem, PageSize), "loadGroupAlbumList", new OkHttpClientManager.GsonResultCallback<AlbumGroupItemDetail>() {
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        isloading = false;
                        showProgress(false);
                        ToastHelper.getInstance().showShortToast("网络异常，加载失败");
                    }

                    @Override
                    public void onResponse(Call call, AlbumGroupItemDetail response) {
                        List<Album> items = response.getList();
                        startItem = startItem + PageSize;
                        if (items != null) {
                            albumlistItems.addAll(items);

                        }
                        displayListView(items != null ? items.size() : 0);
                        isloading = false;

                        // Passes the same shared list back to the adapter before the redraw.
                        albumlistAdapter.setItems(albumlistItems);

                        albumlistAdapter.setIsFinishLoading(true);
                        albumlistAdapter.notifyDataSetChanged();


                    }
                }
            );


        }
    }

    private String getUriByType(int type, int startIndex, int maxSize) {
        // Types other than 10, 1 and 3 give an empty string; loadData only calls this method for
        // those three types.
        String uri = "";
        if (type == 10) {
            uri = HttpHelper.getAlbumGroupDetailUri(item.getId(), startIndex, maxSize);
        } else if (type == 3 || type == 1) {
            uri = HttpHelper.getAlbumListUri(type, item.getId(), startItem, PageSize);
        }
        return uri;
    }


    /**
     * Only swaps the spinner for the list; receiveCount is not read here.
     */
    private void displayListView(int receiveCount) {
        showProgress(false);
    }

}
