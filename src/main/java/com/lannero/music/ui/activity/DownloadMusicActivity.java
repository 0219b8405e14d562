/*
 * Shows downloaded and downloading songs in two tabs over a blurred background, with a logo that
 * spins while the shared online player is playing. findViews sets up the toolbar, status bar
 * color, pager and background, and setViewListener relies on resultTabs, which initResultView
 * assigns. Playback status reaches the screen through a java.util.Observer registered with
 * OnlinePlayer in onResume and removed in onStop. Each update is moved to the UI thread before the
 * logo animation is started or cleared.
 */
package com.lannero.music.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lannero.music.R;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.fragment.downloadmusic.DownloadedFragment;
import com.lannero.music.fragment.downloadmusic.DownloadingFragment;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.image.FastBlur;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.DensityUtil;
import com.lannero.music.widget.PagerSlidingTabStrip;

import java.util.Observable;
import java.util.Observer;

public class DownloadMusicActivity extends BaseActivity {

    private static final String TAG = "DownloadMusicActivity";
    private View background_layout;
    private ImageView iv_logo;
    private String[] TITLES;//结果TAB标题内容
    private ViewPager resultPager;
    private PagerSlidingTabStrip resultTabs;

    private ResultPagerAdapter resultPagerAdapter = null;
    /**
     * Both fragments come from getInstance and are fetched once per activity instance, then handed
     * to the pager by position.
     */
    private Fragment[] viewFragments = new Fragment[]{
            DownloadedFragment.getInstance(),
            DownloadingFragment.getInstance()};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_downloadmusic;
    }

    @Override
    public void findViews() {
        initToolBar();
        iv_logo = (ImageView) findViewById(R.id.dowloadmusic_iv_logo);
        StatusBarCompat.compat(this, getResources().getColor(R.color.translucent_white));
        initResultView();
        background_layout = findViewById(R.id.background_layout);
        initGlassBackground(background_layout, R.drawable.background);
    }

    @Override
    public void setViewListener() {
        // Page changes are observed through the tab strip, which is bound to the pager in
        // initResultView.
        resultTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Because getItemPosition returns POSITION_NONE, this makes the pager drop and
                // re-add every page, so each tab switch rebuilds the fragments' views.
                resultPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onClick(View view) {

    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.dowloadmusic_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's up arrow simply closes the activity.
                finish();
            }
        });
    }

    private void initResultView() {
        TITLES = getResources().getStringArray(R.array.download_music);
        resultTabs = (PagerSlidingTabStrip) findViewById(R.id.dowloadmusic_tabs);
        resultPager = (ViewPager) findViewById(R.id.dowloadmusic_pager);
        resultPagerAdapter = new ResultPagerAdapter(getSupportFragmentManager());
        resultPager.setAdapter(resultPagerAdapter);

        final int pageMargin = DensityUtil.getInstance().dp2px(DownloadMusicActivity.this, 4);
        resultPager.setPageMargin(pageMargin);
        // A limit equal to the fragment count keeps every page alive while the user switches tabs.
        resultPager.setOffscreenPageLimit(viewFragments.length);

        resultTabs.setViewPager(resultPager);
        resultTabs.setIndicatorColorResource(R.color.app_main_textview_selected_color);
        resultTabs.setTextColorResource(R.color.app_main_textview_default_color);
        resultTabs.setTextColorResourceSelected(R.color.app_main_textview_selected_color);
        resultTabs.updateTabTextColor(0);
    }


    protected void initGlassBackground(View view, int backgroundImgId) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/16 of the width and height, so a 1600x1600 image becomes 100x100 before
        // blurring. This keeps the blur cheap and the bitmap small in memory.
        options.inSampleSize = 16;
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                backgroundImgId, options);
        bmp = FastBlur.doBlur(bmp, 20, false);
        Drawable drawable = new BitmapDrawable(bmp);
        view.setBackgroundDrawable(drawable);
    }


    /**
     * 结果_ViewPager适配器
     */
    public class ResultPagerAdapter extends FragmentPagerAdapter {
        public ResultPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Log.i(TAG, "position" + position);
            return viewFragments[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed whenever notifyDataSetChanged is called.
            return POSITION_NONE;
        }

    }

    private Observer playStateObserver = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            // Observer.update is not guaranteed to run on the UI thread, so the view change is
            // posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayingStatusUI();
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        OnlinePlayer.getInstance().addPlayStatusObserver(playStateObserver);
        // Also called directly, because the player may have changed state while the screen was not
        // observing it.
        updatePlayingStatusUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        OnlinePlayer.getInstance().deletePlayStatusObserver(playStateObserver);
    }

    public void onZxClick(View view) {
        // Opens the player screen only when a song is loaded; otherwise only a toast is shown.
        if (OnlinePlayer.getInstance().getPlayingMusic() != null) {
            UIHelper.startPlayerActivity(DownloadMusicActivity.this);
        } else {
            ToastHelper.getInstance().showShortToast(getResources().getString(R.string.toast_no_playing_music));
        }
    }

    private void updatePlayingStatusUI() {
        updateZxLogoStatus();
    }

    private void updateZxLogoStatus() {
        if (OnlinePlayer.getInstance().isPlaying()) {
            runRotate(iv_logo);
        } else {
            stopRotate(iv_logo);
        }
    }

    public void runRotate(View view) {
        Animation rotate = AnimationUtils.loadAnimation(DownloadMusicActivity.this, R.anim.my_rotate);
        // A linear interpolator gives the rotation a constant speed instead of easing in and out.
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        view.setAnimation(rotate);
    }

    private void stopRotate(ImageView view) {
        // Stops the spin by removing the logo's animation.
        view.clearAnimation();
    }
}
