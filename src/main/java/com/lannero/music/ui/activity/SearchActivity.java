/*
 * Searches by keyword and shows the results in three tabbed pages, one per result fragment type,
 * held in a ViewPager. Pressing the keyboard's search action or the search icon runs doSearch,
 * which hides the keyboard and calls onClickSearch. That stores the keyword in
 * SearchResultFragment's static field, reveals the pager, marks all pages not loaded and asks only
 * the visible page to search right away. The fragment array is shared by the pager adapter and the
 * search code, and the adapter swaps in the instances the FragmentManager actually uses.
 */
package com.lannero.music.ui.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.fragment.AlbumsFragment;
import com.lannero.music.fragment.ArtistsFragment;
import com.lannero.music.fragment.MusicsFragment;
import com.lannero.music.fragment.SearchResultFragment;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.widget.PagerSlidingTabStrip;

import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends TranslucentWhiteSBActivity {

    private EditText searchContentText;
    private String searchContent = "";
    private ImageView searchImage;
    /**
     * Index order must match the titles in R.array.search_result_modules, since getPageTitle and
     * getItem use the same position for both arrays.
     */
    private SearchResultFragment[] viewFragments ={
            MusicsFragment.newInstance(),
            AlbumsFragment.newInstance(),
            ArtistsFragment.newInstance()
    };
    private String[] TITLES;
    private ResultPagerAdapter resultPagerAdapter = null;
    ViewPager resultPager;
    private int focusIndex = 0;
    private View resultView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void findViews() {
        super.findViews();
        searchContentText = (EditText)findViewById(R.id.search_textview);
        // Stays hidden until the first search, and onClickSearch uses its visibility to tell a
        // first search from a repeat.
        resultView = findViewById(R.id.result_viewpage);
        searchContentText.setFocusable(true);
        searchContentText.setFocusableInTouchMode(true);
        searchContentText.requestFocus();
        // The keyboard is shown 500 ms later from a one-shot Timer that cancels itself after its
        // first run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                setSoftInputVisible(searchContentText,true);
                timer.cancel();
            }

        }, 500);

        searchImage = (ImageView)findViewById(R.id.search_image);
        initSearchArea();
        initResultView();
    }

    private void initSearchArea(){
        searchContentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes every editor action, but only IME_ACTION_SEARCH starts a
                // search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    setSoftInputVisible(v,false);
                    doSearch(v);
                }
                return true;
            }
        });
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSearch(v);
            }
        });
    }

    private void doSearch(View v){
        searchContent = searchContentText.getText().toString();
        // Only an exactly empty field is rejected; a field of spaces such as "  " still searches,
        // because the text is not trimmed.
        if (!searchContent.equals("")){
            setSoftInputVisible(v,false);
            onClickSearch(searchContent);
        }else {
            ToastHelper.getInstance().showLongToast("请输入搜索内容");
        }
    }

    /**
     * Takes the InputMethodManager from the given view's context, and uses that view's window
     * token when hiding.
     */
    private void setSoftInputVisible(View view , boolean visiable){
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visiable){
            imm.showSoftInput(view,0);
        }else {
            imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    private void onClickSearch(String toSearch){
        // currentKeyword is static and shared by all result fragments; repeating the same keyword
        // does nothing once this screen shows its results.
        if (!toSearch.equals(SearchResultFragment.currentKeyword) || resultView.getVisibility() != View.VISIBLE){
            SearchResultFragment.currentKeyword = toSearch;
            resultView.setVisibility(View.VISIBLE);
            for (SearchResultFragment fragment:viewFragments){
                // Every page is flagged not loaded, but only the page on screen searches now; with
                // the second tab open, viewFragments[1] searches and the other two are only
                // flagged.
                fragment.setLoaded(false);
            }
            try {
                viewFragments[resultPager.getCurrentItem()].searchContent(toSearch);
            }catch (Exception e){

            }

        }
    }

    private void initResultView(){
        // The null check means the pager, tabs and margin are set up once per activity instance.
        if (resultPagerAdapter == null){
            TITLES = getResources().getStringArray(R.array.search_result_modules);
            PagerSlidingTabStrip resultTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            resultPager = (ViewPager) findViewById(R.id.pager);

            resultPagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());

            resultPager.setAdapter(resultPagerAdapter);

            // Converts 4 dp to pixels for the screen density, e.g. 8 px at density 2.0.
            int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    getResources().getDisplayMetrics());
            resultPager.setPageMargin(pageMargin);

            resultTabs.setViewPager(resultPager);
            resultTabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
            resultTabs.setTextColorResource(R.color.app_main_textview_default_color);
            resultTabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
            // Colors the first tab as selected at start, matching the pager's initial page 0.
            resultTabs.updateTabTextColor(0);
        }
    }

    private class ResultPagerAdapter extends FragmentPagerAdapter {

        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // The page count comes from the string array while getItem reads the three-element
            // fragment array, so the array must have at most three entries.
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            /**
             * 返回该position对应的预先创建好的SearchResultFragment
             */
            return viewFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A re-created screen gets back the pages it had, and searches go to those.
            viewFragments[position] = (SearchResultFragment) super.instantiateItem(container, position);
            return viewFragments[position];
        }
    }
}
