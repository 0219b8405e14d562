/*
 * Shows paged album search results for the keyword held in the inherited target field.
 * searchContent resets paging and the list, then loadData posts one search request for MAX albums
 * starting at start. The response callback appends the albums through insertNewData, then either
 * advances start or marks the footer finished, and redraws. The isLoading flag is shared by
 * searchContent, loadData's callbacks and setUserVisibleHint, so only one request runs per
 * keyword. The view is built once and kept in rootView, so the albums and paging survive the view
 * being torn down and rebuilt.
 */
package com.lannero.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.bean.online.search.Album;
import com.lannero.music.bean.online.search.Albums;
import com.lannero.music.bean.online.search.SearchResult;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.adapter.AlbumsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class AlbumsFragment extends SearchResultFragment {

	public static final String TAG = AlbumsFragment.class.getSimpleName();

	/**
	 * The adapter is built over this same list, so appending in insertNewData or clearing in
	 * searchContent shows up once the adapter is notified.
	 */
	protected List<Album> items = new ArrayList<Album>();

	private boolean isLoading = false;

	private View rootView = null;

	public static AlbumsFragment newInstance() {
		AlbumsFragment fragment = new AlbumsFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the first call inflates the view and wires the adapter; later calls hand back the
		// same view, with its list and scroll listener intact.
		if (rootView == null) {

			rootView = initView(inflater, container);
			initScrollListener();
			adapter = new AlbumsAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the kept view from its old parent lets the next onCreateView return it into a
		// new container; Android refuses to add a view that still has a parent.
		ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
		if (null != parentViewGroup) {
			parentViewGroup.removeView(rootView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume re-applies the progress and footer state to the current items, without
		// starting a request.
		initData();
	}

	@Override
	protected void loadData() {
		// Guards against overlapping requests; isLoading is cleared when the request answers or
		// fails.
		if (!isLoading()) {
			isLoading = true;
			// The keyword is captured now so the callback can tell whether target has changed
			// since the request was sent.
			final String keyword = target;
			OkHttpClientManager.gsonPostRequest(HttpHelper.getSearchUri(SearchResult.SEARCH_TYPE_ALBUM, start, MAX),"SearchAlbum", getParams(), new OkHttpClientManager.GsonResultCallback<Albums>() {
				@Override
				public void onError(Call call, Exception e, int code) {
					isLoading = false;
					showProgress(false);
					ToastHelper.getInstance().showShortToast("网络异常，加载失败");
				}

				@Override
				public void onResponse(Call call, Albums response) {
					// an answer for a keyword searched before the current one is dropped
					if (!keyword.equals(target)) {
						return;
					}
					insertNewData(response);
					displayData();
					isLoading = false;
					// Once marked loaded, setUserVisibleHint no longer triggers a search when the
					// tab is shown again.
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
				if (!isLoading || !currentKeyword.equals(lastKeyword)) {
					searchContent(currentKeyword);
				}
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void insertNewData(Albums newAlbums) {
		// totalNum is the server's total for the whole search, not the size of this page;
		// showProgress prints it as the result count.
		totalNum = newAlbums.getTotal();

		for (Album album : newAlbums.getList()) {
			items.add(album);
		}

		// A full page means more may follow. With a page size of 20, a reply of 20 moves start
		// from 0 to 20, while a reply of 15 finishes the footer. A last page of exactly 20 still
		// advances start, so the footer only finishes after a later reply comes back short.
		if (newAlbums.getList().size() == MAX) {
			start += MAX;
		} else {
			setFooterStatusFinish();
		}
	}

	private void initData() {
		showProgress(false);

		// With items present and more pages pending, the list is refreshed; with no items yet and
		// the search unfinished, the progress view is shown instead.
		if (items.size() > 0) {
			if (!isFooterStatusFinish()) {
				adapter.notifyDataSetChanged();
			}
		} else {
			if (!isFooterStatusFinish()) {
				showProgress(true);
			}
		}

		// Re-applies the finished state to the footer, which matters when the view is rebuilt
		// after all pages have arrived.
		if (isFooterStatusFinish()) {
			setFooterStatusFinish();
		}
	}

	protected void showProgress(boolean isVisible) {
		super.showProgress(isVisible);
		if (progressContainer != null) {
			// searchContent does not reset totalNum, so until the new reply arrives, the count
			// still shows the previous search's total.
			displayResultNum("为您找到" + totalNum + "个专辑");
		}
	}

	protected void displayData() {
		// onResponse calls this while isLoading is still true, so progress stays up only if start
		// is still 0, meaning the first page was short; onResponse hides it right after.
		showProgress(start == 0 && isLoading());
		displayListView();
		displayFooterView(items);
	}


	/**
	 * A new keyword resets paging and clears the list, replacing a request still running for the
	 * old one (the new request takes its tag, which cancels it); the same keyword waits for it.
	 */
	public void searchContent(String keyword) {
		// A different keyword drops the busy flag, so the check below lets the new search start at
		// once.
		if (!keyword.equals(target)) {
			isLoading = false;
		}
		target = keyword;
		if (!isLoading()) {
			start = 0;
			showProgress(true);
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
	 * The keyword travels in the POST body under "key"; the page position and type are in the URI.
	 */
	public Map<String, String> getParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("key", target);
		return map;
	}
}
