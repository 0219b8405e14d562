/*
 * Builds a discovery screen that fetches an artist group list and an album group list in parallel,
 * then fills one list view with selected album groups. loadData starts both requests on the first
 * resume. Each success callback stores its result and increments a shared AtomicInteger, and the
 * callback that brings it to 2 calls showProgress(false). showProgress in turn calls
 * rearrangeDiscoverList, which waits until both lists are present, keeps the album groups with
 * five known ids, sorts them and adds them to the adapter's backing list.
 */
package com.lannero.music.ui.activity;

import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.AlbumGroupList;
import com.lannero.music.bean.online.ArtistGroupList;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.DiscoverListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;

public class CategoryActivity extends TranslucentWhiteSBActivity {
    private static final String TAG = "CategoryActivity";
    private static final String REQUEST_TAG = "Discover";

    private Toolbar toolbar;
    private TextView searchTextView;
    private ListView discoverListView;
    /**
     * Backing list handed to the adapter. It is filled in place and the adapter is told through
     * notifyDataSetChanged, so it must not be replaced after findViews.
     */
    private ArrayList<Object> discoverList;
    private DiscoverListAdapter adapter;
    private View backgroundLayout;
    private LinearLayout progressContainer;
    private ImageView iv_logo;
    private AlbumGroupList albumList;
    private ArtistGroupList artistList;
    private ArrayList<GroupItem> arrangeList;

    /**
     * Cleared after the first onResume, so returning to the screen does not fetch again.
     */
    private boolean isFirstLoad = true;
    /**
     * Counts successful responses only, so it reaches 2 only when both requests have succeeded, in
     * either order.
     */
    private AtomicInteger loadingStatus = new AtomicInteger(0);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_category;
    }

    @Override
    public void findViews() {
        super.findViews();

        searchTextView = (TextView) findViewById(R.id.search_textview);
        // setOnClickListener keeps a single listener, so whichever of this and setViewListener
        // runs last decides what a tap does.
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: searchTextView");
            }
        });

        discoverListView = (ListView) findViewById(android.R.id.list);

        progressContainer = (LinearLayout) findViewById(R.id.progress_container);

        discoverList = new ArrayList<Object>();
        adapter = new DiscoverListAdapter(this, discoverList);
        arrangeList = new ArrayList<GroupItem>();
        discoverListView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading, and the count of its answers, only start on the first resume.
        if (isFirstLoad) {
            loadingStatus.set(0);
            loadData();
            isFirstLoad = false;
        }
    }

    @Override
    public void setViewListener() {
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startSearchActvity(CategoryActivity.this);
            }
        });
    }

    private void showProgress(boolean show) {
        progressContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        discoverListView.setVisibility(show ? View.GONE : View.VISIBLE);
        // Called when showing and when hiding the progress view. While either group list is still
        // null it returns at once, so the merge happens only after both responses are stored.
        rearrangeDiscoverList(albumList, artistList);
    }

    public void loadData() {
        showProgress(true);
        Log.d(TAG, "loadData: " + HttpHelper.getArtistGroupListUri());
        OkHttpClientManager.gsonGetRequest(HttpHelper.getArtistGroupListUri(), "ArtistGroupListRequest", new OkHttpClientManager.GsonResultCallback<ArtistGroupList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showProgress(false);
                ToastHelper.getInstance().showShortToast("网络异常，加载失败");
            }

            @Override
            public void onResponse(Call call, ArtistGroupList data) {
                // Artist items are stored unchanged; this list serves only as a readiness check in
                // rearrangeDiscoverList.
                artistList = data;

                // Whichever of the two responses arrives second hides the progress view; a failed
                // request hides it and says so, and the list stays empty.
                if (loadingStatus.incrementAndGet() == 2) {
                    showProgress(false);
                }
            }
        });
        Log.d(TAG, "loadData: " + HttpHelper.getAlbumGroupListUri());
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumGroupListUri(), "AlbumGroupListRequest", new OkHttpClientManager.GsonResultCallback<AlbumGroupList>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showProgress(false);
                ToastHelper.getInstance().showShortToast("网络异常，加载失败");
            }

            @Override
            public void onResponse(Call call, AlbumGroupList data) {
                // Every album group is tagged with type 4 before it is stored, so the items later
                // shown carry that type.
                for (GroupItem item : data) {
                    item.setType(4);
                }
                albumList = data;

                if (loadingStatus.incrementAndGet() == 2) {
                    showProgress(false);
                }
            }
        });
    }

    private void rearrangeDiscoverList(AlbumGroupList albumList, ArtistGroupList artistList) {
        // A non-empty discoverList means the merge already ran, which keeps items from being
        // appended twice.
        if (albumList == null || artistList == null || discoverList.size() > 0) {
            return;
        }

        GroupItem item = null;
        // Walks the album groups from the end. Ids 132, 134, 135, 131 and 133 get order index 1 to
        // 5 in that sequence and join arrangeList, and any other id is dropped. For ids [131, 999,
        // 132] it keeps 132 with index 1 and 131 with index 4.
        for (int idx = albumList.size() - 1; idx >= 0; idx--) {
            item = albumList.get(idx);
            switch (Integer.valueOf(item.getId())) {
                case 132:
                    item.setOrderIndex(1);
                    arrangeList.add(item);
                    break;
                case 134:
                    item.setOrderIndex(2);
                    arrangeList.add(item);
                    break;
                case 135:
                    item.setOrderIndex(3);
                    arrangeList.add(item);
                    break;
                case 131:
                    item.setOrderIndex(4);
                    arrangeList.add(item);
                    break;
                case 133:
                    item.setOrderIndex(5);
                    arrangeList.add(item);
                    break;
            }
        }

        // A GroupItem instance serves as the comparator for the collected items.
        Collections.sort(arrangeList, new GroupItem());

        discoverList.addAll(arrangeList);
        adapter.notifyDataSetChanged();
    }
}
