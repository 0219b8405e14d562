/*
 * Abstract base for paged search-result lists. Subclasses run the search, load each page, supply
 * request parameters and show the data. The current and previous keywords are static, so every
 * instance shares them, and both are cleared when any instance is destroyed. Paging depends on the
 * start offset and the footer status: when scrolling stops on the last row and the footer is not
 * finished, the next page is loaded with isSearchKeyWord set to false, so displayListView only
 * refreshes the existing adapter instead of setting it again.
 */
package com.lannero.music.fragment;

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

import java.util.List;
import java.util.Map;

/**
 * 显示搜索结果页
 */
public abstract class SearchResultFragment extends Fragment {

    protected static final int MAX = 20;
    /**
     * Static, so the value is shared by every search fragment. setSearchKeyword moves the current
     * keyword into lastKeyword before replacing it.
     */
    public static String lastKeyword = "";
    public static String currentKeyword = "";

    protected String target;
    protected BaseAdapter adapter;
    protected boolean isLoaded = false;

    protected ListView listView;

    // 页脚
    protected ListFooter footer;

    /**
     * The status is kept apart from the footer view so that initView can apply it again when the
     * view is rebuilt.
     */
    protected ListFooter.Status footerStatus = ListFooter.Status.loading;

    // 加载偏移量，从0开始
    protected int start = 0;

    /**
     * True for a new keyword search. The scroll listener sets it to false before loading more
     * pages.
     */
    protected boolean isSearchKeyWord = true;

    protected LinearLayout progressContainer;

    protected TextView resultText;

    protected int totalNum;

    protected abstract String getSearchContent();

    public abstract void searchContent(String keyword);

    public abstract boolean isLoading();

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public boolean isFooterStatusFinish() {
        return footerStatus.equals(ListFooter.Status.finish);
    }

    public void setFooterStatusLoading() {
        footerStatus = ListFooter.Status.loading;
        // Before initView the footer is null. The status is still recorded here and applied when
        // the view is built.
        if (footer != null) {
            footer.setLoadingMode();
        }
    }

    public void setFooterStatusFinish() {
        footerStatus = ListFooter.Status.finish;
        if (footer != null) {
            footer.setFinishMode();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared keywords so that the next search fragment starts with none.
        currentKeyword = "";
        lastKeyword = "";
    }

    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_search_result, container, false);
        listView = (ListView) root.findViewById(android.R.id.list);

        footer = ListFooter.initListFooter(getActivity(), listView);


        // Applies the stored status to the newly created footer, so a finished list stays finished
        // after the view is rebuilt.
        if (isFooterStatusFinish()) {
            setFooterStatusFinish();
        } else {
            setFooterStatusLoading();
        }

        progressContainer = (LinearLayout) root.findViewById(R.id.progress_container);
        resultText = (TextView) root.findViewById(R.id.result_text);
        return root;
    }

    protected void setSearchKeyword(String keyword) {
        lastKeyword = currentKeyword;
        currentKeyword = keyword;
    }

    protected abstract void displayData();

    /**
     * 显示列表数据
     */
    protected void displayListView() {

        // For a new search the adapter is set on the list again, which resets its position. A
        // paging load only calls notifyDataSetChanged.
        if (isSearchKeyWord()) {
            listView.setAdapter(adapter);
        }
        if (listView != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void displayResultNum(String text) {
        if (resultText != null) {
            resultText.setText(text);
        }
    }

    protected void displayFooterView(List<?> datas) {
        if (footer != null) {
            // Only the finished state is applied here. The loading mode is set through
            // setFooterStatusLoading.
            if (isFooterStatusFinish()) {
                footer.setFinishMode();
            }
        }
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    protected void initScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    // getCount includes the footer row. For example, with 24 results plus the
                    // footer, getCount is 25, so the next page loads when row 24 is the last one
                    // visible.
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)
                            && !isFooterStatusFinish()) {
                        isSearchKeyWord = false;
                        loadData();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    protected void showProgress(boolean show) {
        int visibilityForProgress = View.GONE;
        int visibilityForTitle = View.VISIBLE;
        // Showing progress hides both the list and the result text; hiding progress shows both
        // again.
        if (show) {
            visibilityForProgress = View.VISIBLE;
            visibilityForTitle = View.GONE;
        }
        // Before initView has run, progressContainer is null and no visibility changes.
        if (progressContainer != null) {
            progressContainer.setVisibility(visibilityForProgress);
            listView.setVisibility(visibilityForTitle);
            resultText.setVisibility(visibilityForTitle);
        }
    }

    protected boolean isSearchKeyWord() {
        return isSearchKeyWord;
    }

    /**
     * 返回请求参数
     */
    public abstract Map<String, String> getParams();
}
