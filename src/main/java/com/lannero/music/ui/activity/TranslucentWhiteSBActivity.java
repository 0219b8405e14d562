/*
 * Base for screens with a toolbar, a translucent status bar and a blurred background image.
 * findViews sets these up in order: toolbar, logo, blurred background_layout, status bar color,
 * then a bottom margin for a navigation bar, which needs background_layout to be found already.
 * Between onResume and onStop the screen observes the player, and each status change spins or
 * stops the logo on the UI thread. onZxClick opens the player only when a playing music is set.
 */
package com.lannero.music.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannero.music.R;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.image.FastBlur;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.NavigationBarUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * @Description 有透明白色状态栏和toolbar的activity
 */
public class TranslucentWhiteSBActivity extends BaseActivity {
    private ImageView iv_logo;
    protected Toolbar toolbar;
    /**
     * Protected so subclasses can build on it after calling super.findViews().
     */
    protected View  background_layout;
    @Override
    public void findViews() {
        initToolBar();
        iv_logo= (ImageView) findViewById(R.id.iv_logo);
        background_layout = findViewById(R.id.background_layout);
        initGlassBackground(background_layout, R.drawable.background);
        StatusBarCompat.compat(this,getResources().getColor(R.color.translucent_white));
        initNavigationBarIfHas();
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onClick(View v) {

    }

    public void initToolBar()
    {
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        // Below KitKat the status bar cannot be translucent, so the toolbar's top margin is
        // removed; the new RelativeLayout params copy only width and height from the old ones.
        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.KITKAT)
        {
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin=0;
            toolbar.setLayoutParams(lp);
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The back arrow only finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    public void initGlassBackground(View v,int resId)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at 1/16 of each side, so 1/256 of the pixels, which keeps the blur below cheap.
        options.inSampleSize = 16;
        Bitmap b = BitmapFactory.decodeResource(getResources(), resId,options);
         b = FastBlur.doBlur(b, 20,
                false);
        Drawable dr = new BitmapDrawable(b);
        v.setBackgroundDrawable(dr);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onStop; updatePlayingStatusUI then syncs the logo at once,
        // since changes made while unobserved were missed.
        OnlinePlayer.getInstance().addPlayStatusObserver(playStateObserver);
        updatePlayingStatusUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        OnlinePlayer.getInstance().deletePlayStatusObserver(playStateObserver);
    }

    public Observer playStateObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            // Notifications may arrive off the main thread, so the UI update is posted to it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updatePlayingStatusUI();
                }
            });

        }
    };
    public void onZxClick(View view) {
        // A null playing music means nothing is set, so a toast is shown instead of opening the
        // player.
        if (OnlinePlayer.getInstance().getPlayingMusic() != null) {
            UIHelper.startPlayerActivity(this, false,true,false);
        } else {
            ToastHelper.getInstance().showShortToast(getResources().getString(
                    R.string.toast_no_playing_music));
        }
    }

    public void updatePlayingStatusUI() {
        updateZxLogoStatus();
    }

    public void updateZxLogoStatus() {
        // Runs on every resume and on every status change, so the logo follows the player's
        // current state.
        if(OnlinePlayer.getInstance().isPlaying()){
            runRotate(iv_logo);
        }else {
            stopRotate(iv_logo);
        }
    }

    public void runRotate(View view) {
        // A fresh rotation is loaded on each call, with a linear interpolator so it turns at a
        // constant speed.
        Animation rotate = AnimationUtils.loadAnimation(this, R.anim.my_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        view.setAnimation(rotate);
    }

    public void stopRotate(ImageView view) {
        view.clearAnimation();
    }

    public void initNavigationBarIfHas(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT&&NavigationBarUtil.checkDeviceHasNavigationBar(this)){
            // The FrameLayout params copy only width and height from the old ones and add a bottom
            // margin equal to the navigation bar's height, keeping the content above the bar.
            FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(background_layout.getLayoutParams());
            lp.bottomMargin= NavigationBarUtil.getNavigationBarHeight(this);
            background_layout.setLayoutParams(lp);
        }
    }
}
