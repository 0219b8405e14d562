/*
 * Shows paged artist search results for the keyword in target. Its flow matches the album search.
 * searchContent clears the list and paging and calls loadData. loadData posts a request for MAX
 * artists from start, and the reply is appended through insertNewData and then drawn. isLoading
 * keeps a second request from starting while one is pending. The built view is kept in rootView,
 * and onDestroyView detaches it from its parent so it can be handed back again.
 */
package com.lannero.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.search.Artist;
import com.lannero.music.bean.online.search.Artists;
import com.lannero.music.bean.online.search.SearchResult;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.adapter.ArtistsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ArtistsFragment extends SearchResultFragment {

	public static final String TAG = ArtistsFragment.class.getSimpleName();

	/**
	 * The adapter shares this list; it is filled page by page and emptied by searchContent.
	 */
	protected List<Artist> items = new ArrayList<Artist>();
	/**
	 * isLoading is protected here, so subclasses in the package can read it directly as well as
	 * through isLoading().
	 */
	protected boolean isLoading = false;

	private View rootView = null;

	public static ArtistsFragment newInstance() {
		ArtistsFragment fragment = new ArtistsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view, scroll listener and adapter are set up once; a repeated onCreateView reuses
		// them with the artists already loaded.
		if (rootView == null) {
			rootView = initView(inflater, container);
			initScrollListener();
			adapter = new ArtistsAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		}
		return rootView;
	}

	@Override
	protected void loadData() {
		// isLoading is reset when the request answers or fails.
		if (!isLoading()) {
			isLoading = true;
			// Kept so onResponse can compare it with target and drop replies to an earlier search.
			final String keyword = target;
			OkHttpClientManager.gsonPostRequest(HttpHelper.getSearchUri(SearchResult.SEARCH_TYPE_ARTIST, start, MAX), "SearchArtists",getParams() ,new OkHttpClientManager.GsonResultCallback<Artists>() {
				@Override
				public void onError(Call call, Exception e, int code) {
					isLoading = false;
					showProgress(false);
					ToastHelper.getInstance().showShortToast("网络异常，加载失败");
				}

				@Override
				public void onResponse(Call call, Artists response) {
					// an answer for a keyword searched before the current one is dropped
					if (!keyword.equals(target)) {
						return;
					}
					insertNewData(response);
					displayData();
					isLoading = false;
					// Marks this tab as having results, which stops setUserVisibleHint from
					// searching again.
					setLoaded(true);
					showProgress(false);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the kept view from its parent allows it to be added to a new container on the
		// next onCreateView.
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		if (null != parentViewGroup) {
			parentViewGroup.removeView(rootView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		initData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// search when shown without results, unless the same keyword is already loading
		if (isVisibleToUser) {
			if (!isLoaded()) {
				// The search runs if nothing is loading, or if the keyword differs from the last
				// one, even while a request is pending.
				if (!isLoading || !currentKeyword.equals(lastKeyword)) {
					searchContent(currentKeyword);
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void insertNewData(Artists newArtists) {
		// Holds the server's total match count, which showProgress displays.
		totalNum = newArtists.getTotal();

		for (Artist artist : newArtists.getList()) {
			items.add(artist);
		}

		// Only a page that comes back full advances start by MAX; with a page size of 20, start
		// goes 0, 20, 40, and so on. A shorter page finishes the footer.
		if (newArtists.getList().size() == MAX) {
			start += MAX;
		} else {
			setFooterStatusFinish();
		}
	}

	private void initData() {
		showProgress(false);

		if (items.size() > 0) {
			// When more pages may still arrive, the list is redrawn from items; once the search
			// has finished, only the footer is reset below.
			if (!isFooterStatusFinish()) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (!isFooterStatusFinish()) {
				showProgress(true);
			}
		}
		if (isFooterStatusFinish()) {
			setFooterStatusFinish();
		}
	}

	protected void showProgress(boolean isVisible) {
		super.showProgress(isVisible);
		if (progressContainer != null) {
			// The count line is refreshed whenever progress is toggled, using the totalNum from
			// the latest reply.
			displayResultNum("为您找到" + totalNum + "个演出者");
		}
	}

	protected void displayData() {
		// Progress stays shown only while the first page is still being loaded.
		showProgress(start == 0 && isLoading());
		displayListView();
		displayFooterView(items);
	}

	/**
	 * Paging and items are reset for a new keyword, replacing a request still running for the old
	 * one (the new request takes its tag, which cancels it); the same keyword waits for it.
	 */
	public void searchContent(String condition) {
		if (!condition.equals(target)) {
			// Dropping the flag for a new keyword lets the reset and request below go ahead.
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
	 * target is sent under the "key" parameter of the POST body.
	 */
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", target);
		return map;
	}
}
