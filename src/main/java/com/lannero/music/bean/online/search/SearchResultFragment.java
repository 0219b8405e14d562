/*
 * Abstract base for a search result page. Subclasses run the search and load data; this class
 * builds the list, footer, progress area and result-count text, and decides when to fetch more.
 * Scrolling to the last row while idle calls loadData unless the footer is in finish state.
 * footerStatus is kept apart from the footer view, so the state carries over when the view is
 * rebuilt. The keywords are static and shared by every result page.
 */
package com.lannero.music.bean.online.search;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.ui.ListFooter;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索结果页
 */
public abstract class SearchResultFragment extends Fragment
{
	protected static final int MAX = 20;

	protected LinearLayout progressContainer;
	protected ListView listView;
	protected BaseAdapter adapter;
	protected TextView resultText;
	protected int totalNum;
	protected boolean isLoaded = false;
	/**
	 * True means the next displayListView sets the adapter again for a new keyword; scroll paging
	 * sets it false so that only a change notification is sent.
	 */
	protected boolean isSearchKeyWord = true;
	protected String target;
	protected ListFooter footer;
	/**
	 * Held apart from the footer view so initView can restore it on a newly inflated view; starts
	 * as loading.
	 */
	protected ListFooter.Status footerStatus = ListFooter.Status.loading;
	/**
	 * Static, so every instance shares it, and destroying any one page resets it for all.
	 */
	protected static String lastKeyword = "";
	protected static String currentKeyword = "";
	/**
	 * 当前所加载的是第start项
	 */
	protected int start = 0;

	public boolean isLoaded()
	{
		return isLoaded;
	}

	public void setLoaded(boolean isLoaded)
	{
		this.isLoaded = isLoaded;
	}

	/**
	 * listfooter是否为最后的“没有更多”状态
	 * 
	 * @return
	 */
	public boolean isFooterStatusFinish()
	{
		return footerStatus.equals(ListFooter.Status.finish);
	}

	public void setFooterStatusLoading()
	{
		footerStatus = ListFooter.Status.loading;
		if (footer != null)
		{
			footer.setLoadingMode();
		}
	}

	public void setFooterStatusFinish()
	{
		footerStatus = ListFooter.Status.finish;
		if (footer != null)
		{
			footer.setFinishMode();
		}
	}

	/**
	 * 执行搜索
	 * 
	 * @param content
	 */
	abstract public void searchContent(String content);

	/**
	 * 获得当前页的搜索内容，子类实现
	 */
	abstract protected String getSearchContent();

	/**
	 * 填充数据
	 */
	abstract protected void displayData();

	abstract protected void loadData();

	abstract public boolean isLoading();

	abstract public Map<String, String> getParams();

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears both shared keywords, so the next search starts with no previous keyword.
		currentKeyword = "";
		lastKeyword = "";

	}

	/**
	 * Must run before initScrollListener and displayListView, which use listView without a null
	 * check.
	 */
	protected View initView(LayoutInflater inflater, ViewGroup container)
	{
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		listView = (ListView) view.findViewById(android.R.id.list);
		footer = ListFooter.initListFooter(getActivity(), listView);
		// Re-applies the stored status to the new footer. For example, once every page has loaded
		// and the view is rebuilt, the footer shows finish instead of loading.
		if (isFooterStatusFinish())
		{
			setFooterStatusFinish();
		}
		else
		{
			setFooterStatusLoading();
		}
		progressContainer = (LinearLayout) view.findViewById(R.id.progress_container);
		resultText = (TextView) view.findViewById(R.id.result_text);
		return view;
	}

	protected void setSearchKeyword(String keyword)
	{
		// Moves the current keyword into lastKeyword: searching "a" and then "b" leaves last as
		// "a" and current as "b".
		lastKeyword = currentKeyword;
		currentKeyword = keyword;
	}

	protected void displayListView()
	{
		if (isSearchKeyWord())
		{
			// 根据搜索词来填充 listView
			listView.setAdapter(adapter);
		}
		if (listView != null)
		{
			// 通知数据改变
			adapter.notifyDataSetChanged();
		}
	}

	protected void displayResultNum(String content)
	{
		if (resultText != null)
			resultText.setText(content);
	}

	protected void displayFooterView(ArrayList<?> arrayList)
	{
		if (footer != null)
		{
			// Only pushes the finish state to the footer; the loading state is left as it is.
			if (isFooterStatusFinish())
			{
				footer.setFinishMode();
			}
		}
	}

	protected void initScrollListener()
	{
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// Fires only when the last position is visible; for example, with a count of
					// 21 the last visible position must be 20.
					if (listView.getLastVisiblePosition() == listView.getCount() - 1)
					{
						if (!isFooterStatusFinish())
						{
							// Cleared so that the following displayListView notifies the existing
							// adapter instead of setting it again.
							isSearchKeyWord = false;
							loadData();
						}
					}
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
	}

	protected void showProgress(boolean isShow)
	{

		// Progress and content are shown one at a time, and nothing changes until initView has set
		// progressContainer.
		if (isShow)
		{
			if (progressContainer != null)
			{
				progressContainer.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				resultText.setVisibility(View.GONE);
			}
		}
		else
		{
			if (progressContainer != null)
			{
				progressContainer.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				resultText.setVisibility(View.VISIBLE);
			}
		}
	}

	protected boolean isSearchKeyWord()
	{
		return isSearchKeyWord;
	}
}
