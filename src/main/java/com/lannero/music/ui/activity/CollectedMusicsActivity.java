/*
 * Shows two collection tabs, one for collected songs and one for collected albums, in a swipeable
 * pager with a tab strip. Titles come from a string array, and each page index maps to a fragment
 * built when the activity is created.
 */
package com.lannero.music.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.lannero.music.R;
import com.lannero.music.fragment.CollectedAlbumsFragment;
import com.lannero.music.fragment.CollectedMusicsFragment;
import com.lannero.music.widget.PagerSlidingTabStrip;

public class CollectedMusicsActivity extends TranslucentWhiteSBActivity {

    private View background_layout;
    private ImageView iv_logo;
    private String[] TITLES;//结果TAB标题内容
    private ViewPager resultPager;
    private ResultPagerAdapter resultPagerAdapter = null;
    /**
     * Pager pages index this array by position, so the collects_modules array must not have more
     * entries than it.
     */
    private Fragment[] viewFragments = new Fragment[]{
            CollectedMusicsFragment.newInstance(),
            CollectedAlbumsFragment.newInstance()};

    private View resultView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collected_musics;
    }

    @Override
    public void findViews() {
        super.findViews();
        initResultView();
    }

    private void initResultView() {
        // The null check makes setup run only once, even if findViews is called again.
        if (resultPagerAdapter == null) {
            TITLES = getResources().getStringArray(R.array.collects_modules);
            PagerSlidingTabStrip resultTabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            resultPager = (ViewPager) findViewById(R.id.pager);
            resultPagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
            resultPager.setAdapter(resultPagerAdapter);


            // Converts 4 dp to pixels for the current screen density; at density 2.0 this gives 8
            // px between pages.
            final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            resultPager.setPageMargin(pageMargin);

            resultTabs.setViewPager(resultPager);
            resultTabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
            resultTabs.setTextColorResource(R.color.app_main_textview_default_color);
            resultTabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
            // Colors the first tab as selected, matching the pager's starting page.
            resultTabs.updateTabTextColor(0);
        }
    }

    private class ResultPagerAdapter extends FragmentPagerAdapter {
        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // TITLES is filled in initResultView before the adapter is created, so it is already
            // set when the pager asks for titles or the count.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            return viewFragments[position];
        }
    }
}
