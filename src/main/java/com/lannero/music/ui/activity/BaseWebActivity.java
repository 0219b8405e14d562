/*
 * Hosts a Youzan browser view that loads the URL passed under SIGN_URL. The toolbar title follows
 * the page title, and the toolbar arrow closes the screen. The background is a heavily
 * downsampled, blurred copy of a drawable, raised above the navigation bar when the device has
 * one. Share events from the page become a plain-text ACTION_SEND intent, and Back steps back
 * through web history before leaving the activity.
 */
package com.lannero.music.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.helper.image.FastBlur;
import com.lannero.music.util.NavigationBarUtil;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.youzan.sdk.web.plugin.YouzanChromeClient;

public class BaseWebActivity extends AppCompatActivity {
    /**
     * Intent extra key under which callers pass the page URL.
     */
    public static final String SIGN_URL = "URL";
    private YouzanBrowser mYzBrowser;
    private Toolbar toolbar;
    private TextView tv_toolbar_title;

    private View background_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        mYzBrowser = (YouzanBrowser) findViewById(R.id.webview);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        initToolBar();
        // Colours the status bar with the translucent white resource.
        StatusBarCompat.compat(this, getResources().getColor(R.color.translucent_white));
        background_layout = findViewById(R.id.background_layout);
        // Must come before initNavigationBarIfHas, which reads background_layout's layout params.
        initGlassBackground(background_layout, R.drawable.background);

        initNavigationBarIfHas();

        // The share subscription is registered before openWebview starts loading the page.
        initBridge();

        // Each title the page reports replaces the toolbar text.
        getYzBrowser().setWebChromeClient(new YouzanChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tv_toolbar_title.setText(title);
            }
        });
        openWebview();
    }

    private void openWebview() {
        String url = getIntent().getStringExtra(SIGN_URL);
        // A missing or empty URL leaves the browser without a page.
        if (!TextUtils.isEmpty(url)) {
            mYzBrowser.loadUrl(url);
        }
    }

    private void initBridge() {
        /**
         * 分享的订阅
         */
        mYzBrowser.subscribe(new ShareDataEvent() {
            /**
             * 处理分享的回调
             *
             * @param env
             *          当前桥接环境，详见{@link IBridgeEnv}
             * @param data
             *          分享参数，详见{@link GoodsShareModel}
             */
            @Override
            public void call(IBridgeEnv env, GoodsShareModel data) {

                // The description and the link are joined with no separator between them.
                String content = data.getDesc() + data.getLink();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                // The share intent is started with FLAG_ACTIVITY_NEW_TASK.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });


    }

    @Override
    public void onBackPressed() {
        // pageGoBack returning false means no web history is left to go back through, so the
        // activity handles Back itself and closes.
        if (!mYzBrowser.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否拥有该回调
        if (mYzBrowser.isReceiveFileForWebView(requestCode, data)) {
        }
    }

    public YouzanBrowser getYzBrowser() {
        return mYzBrowser;
    }

    public void initToolBar() {
        // Looks up the same toolbar that onCreate already found.
        toolbar = (Toolbar) findViewById(R.id.toolbar);


        // Below KitKat the toolbar's top margin is set to zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin = 0;
            toolbar.setLayoutParams(lp);

        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initNavigationBarIfHas() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only devices that report a navigation bar get a bottom margin equal to its height,
            // so the background ends above the bar.
            if (NavigationBarUtil.checkDeviceHasNavigationBar(this)) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(background_layout.getLayoutParams());
                lp.bottomMargin = NavigationBarUtil.getNavigationBarHeight(this);
                background_layout.setLayoutParams(lp);
            }
        }
    }

    public void initGlassBackground(View view, int backgroundImgId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one sixteenth of the width and height, so a 1080x1920 image becomes about
        // 68x120 before blurring.
        options.inSampleSize = 16;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), backgroundImgId, options);
        // A blur radius of 20 on the shrunken bitmap smears it strongly once it is scaled up to
        // fill the view.
        bitmap = FastBlur.doBlur(bitmap, 20, false);
        Drawable bitmapDrawable = new BitmapDrawable(bitmap);
        view.setBackgroundDrawable(bitmapDrawable);
    }


}
