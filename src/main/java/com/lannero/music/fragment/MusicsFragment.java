/*
 * Shows paged song search results for the keyword in target. It adds a login popup, which is
 * passed to the song adapter and closed by a broadcast. searchContent resets paging and the list.
 * loadData posts a request for MAX songs from start, and the reply is appended by insertNewData
 * and drawn by displayData. The isLoading flag ties these together: it is set when a request is
 * sent, cleared on reply or error, and forced off when the keyword changes. onResume registers the
 * dismiss-popup receiver and onPause unregisters it; the built view, adapter and popup are kept
 * across view rebuilds in rootView.
 */
package com.lannero.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.search.Music;
import com.lannero.music.bean.online.search.SearchResult;
import com.lannero.music.bean.online.search.Musics;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.adapter.MusicsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MusicsFragment extends SearchResultFragment {

    public static final String TAG = MusicsFragment.class.getSimpleName();

    /**
     * The song adapter holds this list, so changes appear once the adapter is notified through the
     * inherited display helpers.
     */
    protected List<Music> items = new ArrayList<Music>();

    private boolean isLoading = false;

    private View rootView = null;

    /**
     * Created once with the view and shared with the adapter; the broadcast receiver dismisses it
     * after a login.
     */
    private LoginPopupWindow loginPopupWindow;
    private WxLoginProgressDialog pg;

    /**
     * Reacts only to the dismiss-popup action it is registered for; other actions fall through to
     * the default branch.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "com.lannero.music.receiver.dismissPopupWindow":
                    if (null != loginPopupWindow)
                        loginPopupWindow.dismiss();
                    ToastHelper.getInstance().showShortToast("登录成功");
                    break;

                default:
                    break;
            }
        }
    };

    public static MusicsFragment newInstance() {
        MusicsFragment fragment = new MusicsFragment();

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The popup, dialog and adapter are built only with the first view, so a rebuilt view
        // keeps the same popup the receiver dismisses.
        if (rootView == null) {
            rootView = initView(inflater, container);
            initScrollListener();

            pg = new WxLoginProgressDialog(getActivity());
            loginPopupWindow = new LoginPopupWindow(getActivity(), rootView, pg);

            // Unlike the other search tabs, the adapter also gets the list view and the login
            // popup.
            adapter = new MusicsAdapter(getActivity(), items, listView, loginPopupWindow);
            listView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the kept view lets onCreateView return it into a new container later.
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if (null != parentViewGroup) {
            parentViewGroup.removeView(rootView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.lannero.music.receiver.dismissPopupWindow");
        // The receiver is registered on every resume and unregistered in onPause, so it is active
        // only while the fragment is resumed.
        getActivity().registerReceiver(myBroadcastReceiver, dynamic_filter);
        // pg is created in onCreateView, which runs before onResume, so it is set by this point.
        pg.disMissProgressDialog();
        // Re-applies progress and footer state on resume without sending a request.
        initData();

    }

    @Override
    protected void loadData() {
        // Only one request runs at a time; a failure ends it too, so the page can be fetched again.
        if (!isLoading()) {
            isLoading = true;
            // Captured so the reply can be matched against the keyword that is current when it
            // arrives.
            final String keyword = target;
            // Logs the request URI, with its type, offset and page size, at error level on every
            // load.
            Log.e(TAG, "loadData: "+ HttpHelper.getSearchUri(SearchResult.SEARCH_TYPE_MUSIC, start, MAX));
            OkHttpClientManager.gsonPostRequest(HttpHelper.getSearchUri(SearchResult.SEARCH_TYPE_MUSIC, start, MAX), "SearchMusic", getParams(), new OkHttpClientManager.GsonResultCallback<Musics>() {
                @Override
                public void onError(Call call, Exception e, int code) {
                    isLoading = false;
                    showProgress(false);
                    ToastHelper.getInstance().showShortToast("网络异常，加载失败");
                }

                @Override
                public void onResponse(Call call, Musics response) {
                    // an answer for a keyword searched before the current one is dropped
                    if (!keyword.equals(target)) {
                        return;
                    }
                    insertNewData(response);
                    displayData();
                    isLoading = false;
                    // A loaded tab is skipped by setUserVisibleHint when it becomes visible again.
                    setLoaded(true);
                    showProgress(false);
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // search when shown without results, unless the same keyword is already loading
        if (isVisibleToUser) {
            if (!isLoaded()) {
                // A new keyword triggers a search even while an older request is still pending;
                // the same keyword with a pending request is left to finish.
                if (!isLoading || !currentKeyword.equals(lastKeyword)) {
                    searchContent(currentKeyword);
                }
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void insertNewData(Musics newMusics) {
        // totalNum takes the server's overall match count from each reply and is shown by
        // showProgress.
        totalNum = newMusics.getTotal();
        for (Music music : newMusics.getList()) {
            items.add(music);
        }
        // A full page moves start forward by MAX, so with a page size of 20 the next request asks
        // from offset 20. A short page ends paging by finishing the footer.
        if (newMusics.getList().size() == MAX) {
            start += MAX;
        } else {
            setFooterStatusFinish();
        }
    }

    private void initData() {
        showProgress(false);
        // When items exist and more may follow, the adapter is refreshed. When nothing has loaded
        // and the search is unfinished, progress is shown.
        if (items.size() > 0) {
            if (!isFooterStatusFinish()) {
                adapter.notifyDataSetChanged();
            }
        } else {
            if (!isFooterStatusFinish()) {
                showProgress(true);
            }
        }
        // Restores the finished footer after the view is rebuilt once every page has arrived.
        if (isFooterStatusFinish()) {
            setFooterStatusFinish();
        }
    }

    protected void showProgress(boolean isVisible) {
        super.showProgress(isVisible);
        if (progressContainer != null) {
            // The count uses the last totalNum, which searchContent leaves in place until the new
            // reply replaces it.
            displayResultNum("为您找到" + totalNum + "首歌曲");
        }
    }

    protected void displayData() {
        // onResponse calls this before clearing isLoading, so progress stays only if start is
        // still 0 after the reply; onResponse then hides it.
        showProgress(start == 0 && isLoading());
        displayListView();
        displayFooterView(items);
    }

    /**
     * Resets paging for a new keyword, replacing a request still running for the old one (the new
     * request takes its tag, which cancels it); the same keyword waits for it.
     */
    public void searchContent(String condition) {
        if (!condition.equals(target)) {
            // For a new keyword the busy flag is cleared, so the reset and request below go ahead
            // instead of waiting.
            isLoading = false;
        }
        target = condition;
        if (!isLoading()) {
            start = 0;
            items.clear();
            setFooterStatusLoading();
            showProgress(true);
            loadData();
        }
    }

    public boolean isLoading() {
        return isLoading;
    }

    @Override
    protected String getSearchContent() {
        return target;
    }

    /**
     * The keyword is sent in the POST body under "key"; the URI carries the type and paging.
     */
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("key", target);
        return map;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the registration in onResume, so the receiver is not left registered with the
        // activity after pausing.
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }
}
