/*
 * Builds the recommendation home page from two independent network requests, started only once a
 * connection is found; otherwise it offers a reload view. The slider feed fills the auto-scrolling
 * banner and the looping cover flow, while the group feed creates the list adapter and then sends
 * one album request per group. Each album response is stored in a SparseArray shared with the
 * adapter, keyed by the group's list position, and the first album request to finish replaces the
 * loading view with the list. The shop entry needs a login: when logged in it registers a shop
 * user and opens a web page, otherwise it shows a popup offering wx or phone login. A receiver
 * that is registered only while the fragment is resumed closes the login progress dialog when a
 * login-success broadcast arrives.
 */
package com.lannero.music.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.app.AppContext;
import com.lannero.music.app.Status;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.AlbumList;
import com.lannero.music.bean.online.Content;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.bean.online.Slider;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.activity.BaseWebActivity;
import com.lannero.music.ui.adapter.ClassifyAdapter;
import com.lannero.music.ui.adapter.MyFancyCoverLoopFlowAdapter;
import com.lannero.music.ui.base.BaseFragment;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;
import com.lannero.music.util.DataManager;
import com.lannero.music.util.DensityUtil;
import com.lannero.music.util.NetworkUtils;
import com.lannero.music.widget.fancycoverflow.FancyCoverFlow;
import com.lannero.music.widget.slideview.BaseSliderView;
import com.lannero.music.widget.slideview.InfiniteIndicatorLayout;
import com.lannero.music.widget.slideview.TextSliderView;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecommendFragment extends BaseFragment implements BaseSliderView.OnSliderClickListener {

    private static final String TAG = "RecommendFragment";

    private ListView listView;

    /**
     * Stays null until the group feed answers; loadNewData calls setAlbums on it, so the adapter
     * must be created first.
     */
    private ClassifyAdapter adapter = null;

    // 各分类的专辑，按列表位置存放
    private SparseArray<List<Album>> albums;

    private LinearLayout ll_loading;

    /**
     * False until the first album request finishes. Once it is true, later reloads leave the list
     * visible instead of switching back to the loading view.
     */
    private boolean isLoadingFinish;

    private PopupWindow popupWindow;

    /**
     * Holds the slider entries from index 5 onward. It is null until the slider response arrives,
     * which is why the cover-flow click handler checks it.
     */
    private List<Content> fancyCoverContents;

    private FancyCoverFlow fancyCoverFlow;

    private TextView tv_recommand_title;

    private ViewStub no_network;

    private InfiniteIndicatorLayout mDefaultIndicator;

    private int currentItem = 200;

    // 淘唱片页面
    private LinearLayout ll_taochangpian;

    private LinearLayout ll_fm;

    private LinearLayout ll_artist;

    /**
     * Passed to HttpHelper.getSliderUri to build the slider request address.
     */
    private final int sliderId = 45;

    /**
     * startIndex and mediumIndex are the inclusive bounds of the slider entries that
     * initCircleIndicator turns into banner pages.
     */
    private final int startIndex = 1;
    private final int mediumIndex = 3;
    private final int endIndex = 20;

    private View iv_main_search;

    String URL_HOMEPAGE = "https://wap.koudaitong.com/v2/showcase/homepage?alias=73yxe5jv";
    /**
     * Created when wx login starts. It is cancelled by the receiver on either success broadcast
     * and dismissed in onResume.
     */
    private ProgressDialog mProgressDialog;
    /**
     * 登录成功后关闭登录进度框
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions are handled the same way. The null check is needed because the dialog
            // exists only after a wx login has been started.
            switch (action) {
                case "com.lannero.music.wxlogin.success":
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
                case "com.lannero.music.mobilelogin.success":
                    if (mProgressDialog != null) {
                        mProgressDialog.cancel();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and the base setup run only on the first call. Later calls return the same
        // rootView, so views found earlier and their listeners are kept.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_recommend, null);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void findViews() {

        listView = (ListView) rootView.findViewById(android.R.id.list);
        ll_loading = (LinearLayout) rootView.findViewById(R.id.ll_loading);
        // The header holds the banner, the three entry buttons and the cover flow. The header and
        // footer are added here, before accessNetwork sets the adapter.
        View headerView = inflateView(R.layout.recomment_main);
        listView.addHeaderView(headerView);
        // 脚部
        View foot = new View(getActivity());
        // The footer is an empty 20 dp spacer below the last row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtil.getInstance().dp2px(getActivity(), 20));
        foot.setLayoutParams(params);
        listView.addFooterView(foot);

        mDefaultIndicator = (InfiniteIndicatorLayout) headerView.findViewById(R.id.indicator_default_circle);
        ll_taochangpian = (LinearLayout) headerView.findViewById(R.id.ll_taochangpian);
        ll_fm = (LinearLayout) headerView.findViewById(R.id.ll_fm);
        ll_artist = (LinearLayout) headerView.findViewById(R.id.ll_artist);

        fancyCoverFlow = (FancyCoverFlow) headerView.findViewById(R.id.fancyCoverFlow);
        tv_recommand_title = (TextView) headerView.findViewById(R.id.tv_recommand_title);
        iv_main_search = rootView.findViewById(R.id.iv_main_search);
    }

    @Override
    public void setViewListener() {

        // All four views are routed to onClick, which switches on the view id.
        ll_taochangpian.setOnClickListener(this);
        ll_artist.setOnClickListener(this);
        ll_fm.setOnClickListener(this);
        iv_main_search.setOnClickListener(this);

        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The loop adapter reports large positions, and the modulo maps them back to a
                // list index. For example, with 4 covers, position 10 shows the title of cover 2.
                tv_recommand_title.setText(fancyCoverContents.get(position % fancyCoverContents.size()).getContentTitle());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        fancyCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fancyCoverContents != null && !fancyCoverContents.isEmpty()) {
                    UIHelper.startAlbumDetailActivity(getActivity(), fancyCoverContents.get(position % fancyCoverContents.size()).getContentId());
                }
            }
        });
    }

    @Override
    public void processExtraData() {


        NetworkUtils networkUtils = new NetworkUtils(getActivity());
        // With a connection, any reload view shown earlier is hidden before loading. Without one,
        // the reload view is shown and nothing is requested.
        if (networkUtils.isConnectingToInternet()) {
            if (no_network != null) {
                no_network.setVisibility(View.GONE);
            }
            accessNetwork();
        } else {
            showReload();
        }
    }

    private void showReload() {
        // The stub is inflated only once; later calls show that view again. It is hidden again
        // once a connection is found.
        if (no_network == null) {
            no_network = (ViewStub) rootView.findViewById(R.id.no_network);
            no_network.inflate();
            rootView.findViewById(R.id.relood_network).setOnClickListener(this);
        } else {
            no_network.setVisibility(View.VISIBLE);
        }
    }

    private void accessNetwork() {
        // Only the first load swaps the list for the loading view. A retry after the list has
        // appeared leaves it on screen.
        if (!isLoadingFinish) {
            listView.setVisibility(View.GONE);
            ll_loading.setVisibility(View.VISIBLE);
        }

        String sliderUri = HttpHelper.getSliderUri(sliderId);
        Log.e(TAG, "accessNetwork: " + sliderUri);
        // Tagged "slider" and sent with channel=android_phone, like the group request below.
        OkHttpClientManager.gsonGetRequest(sliderUri, "slider", new OkHttpClientManager.GsonResultCallback<Slider>() {

            @Override
            public void onError(Call call, Exception e, int requestId) {
            }

            @Override
            public void onResponse(Call call, Slider response) {
                if (response != null) {
                    // 取出Slider数据
                    List<Content> contents = response.getContent();
                    // initCircleIndicator reads entries 1 to 3, as many as the feed holds. The cover
                    // flow uses only entries 5 and above, which may be none.
                    if (!contents.isEmpty()) {
                        initCircleIndicator(contents);

                        fancyCoverContents = new ArrayList<>();
                        // Copies the feed entries from index 5 onward. For example, a feed of 9
                        // entries gives 4 covers, taken from indices 5 to 8.
                        for (int i = 5; i < contents.size(); i++) {
                            fancyCoverContents.add(contents.get(i));
                        }

                        // 相邻item间隔
                        int w = DensityUtil.getInstance().getMetric().widthPixels / 2;
                        // Example: on a 1080 px wide screen, w = 540 and offSet = (540 - 405) / 2
                        // = 67 after truncation. The negative spacing makes neighbouring covers
                        // overlap by 67 px.
                        int offSet = (int) ((w - w * 0.75f) / 2);
                        fancyCoverFlow.setSpacing(-offSet);
                        MyFancyCoverLoopFlowAdapter loopFlowAdapter = new MyFancyCoverLoopFlowAdapter(getActivity(), fancyCoverContents);
                        fancyCoverFlow.setAdapter(loopFlowAdapter);
                        // The flow starts at the middle position reported by the loop adapter
                        // rather than at 0.
                        fancyCoverFlow.setSelection(loopFlowAdapter.getMiddlePosition());
                    }
                }
            }
        }, new AbstractMap.SimpleEntry<>("channel", "android_phone"));

        String focusUrl = HttpHelper.getFocusColumsUri();
        Log.e(TAG, "focusUrl: " + focusUrl);

        OkHttpClientManager.gsonGetRequest(focusUrl, "Classify", new OkHttpClientManager.GsonResultCallback<List<GroupItem>>() {

            @Override
            public void onError(Call call, Exception e, int requestId) {
                // Without the groups the page offers its reload, as it does without a network.
                ll_loading.setVisibility(View.GONE);
                showReload();
            }

            @Override
            public void onResponse(Call call, List<GroupItem> response) {
                // The adapter is built and attached before loadNewData, which hands it the album
                // map.
                adapter = new ClassifyAdapter(response, getActivity());
                listView.setAdapter(adapter);
                loadNewData(response);
            }
        }, new AbstractMap.SimpleEntry<>("channel", "android_phone"));

    }

    private void loadNewData(List<GroupItem> classifyses) {
        // A new map is made on each load and passed to the adapter before any request is sent.
        // Responses then fill it in place.
        albums = new SparseArray<>();

        adapter.setAlbums(albums);

        int size = classifyses.size();

        for (int i = 0; i < size; i++) {
            String id = classifyses.get(i).getId();
            // The index is captured so that each callback stores its albums under its own group's
            // row, whatever order the responses arrive in.
            final int position = i;
            OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumListUri(id, 5), "loadNewData" + i, new OkHttpClientManager.GsonResultCallback<AlbumList>() {

                @Override
                public void onError(Call call, Exception e, int requestId) {
                    showList();
                }

                @Override
                public void onResponse(Call call, AlbumList response) {
                    // A null response leaves that group's slot empty and does not reveal the list.
                    if (response != null) {
                        albums.put(position, response.getAlbum());
                        showList();
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * The first group that answers or fails, whichever it is, reveals the list. Groups whose
     * request fails stay empty.
     */
    private void showList() {
        if (!isLoadingFinish) {
            listView.setVisibility(View.VISIBLE);
            ll_loading.setVisibility(View.GONE);
            isLoadingFinish = true;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any login dialog still showing when the user comes back, for example from the
        // login screen.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // Auto-scroll is restarted on every resume and stopped only in onDestroyView.
        mDefaultIndicator.startAutoScroll();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lannero.music.wxlogin.success");
        filter.addAction("com.lannero.music.mobilelogin.success");
        // Registered here and unregistered in onPause, so login broadcasts are received only while
        // the fragment is resumed.
        mAttachedActivity.registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDefaultIndicator.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initCircleIndicator(List<Content> contents) {
        // Example: a feed of 10 entries adds banner pages for entries 1, 2 and 3, while a feed of
        // 2 entries adds only entry 1.
        for (int i = startIndex; i <= mediumIndex && i < contents.size(); i++) {
            Content content = contents.get(i);
            TextSliderView textSliderView = new TextSliderView(getActivity(), content.getContentTitle());
            textSliderView.image(contents.get(i).getImgUrl()).showImageResForEmpty(R.drawable.album_cover_whole_default)
                    .setOnSliderClickListener(this);

            // The content id is stored under "extra" so that onSliderClick can open the matching
            // album.
            textSliderView.getBundle().putLong("extra", content.getContentId());
            mDefaultIndicator.addSlider(textSliderView);
        }

        mDefaultIndicator.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        mDefaultIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mDefaultIndicator.startAutoScroll();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads back the id stored under "extra" in initCircleIndicator and opens that album's
        // detail page.
        UIHelper.startAlbumDetailActivity(getActivity(), slider.getBundle().getLong("extra"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // 重新连接网络
            case R.id.relood_network:
                // A retry reruns the connectivity check, and then either loads or shows the reload
                // view again.
                processExtraData();
                break;
            case R.id.iv_main_search:
                UIHelper.startCategoryActivity(getActivity());
                break;
            case R.id.ll_fm:
                // 仅仅跳转到播放界面
                UIHelper.startPlayerActivity(getActivity(), true, false, false);
                break;
            case R.id.ll_taochangpian:
                // Logged-in users go straight to shop registration; everyone else sees the login
                // popup first.
                if (Status.hasLogined()) {
                    // 账号注册功能
                    registerYouzanUserForWeb();
                } else {
                    popLoginWindow();
                }
                break;
            case R.id.ll_artist:
                UIHelper.startArtistGroupActivity(getActivity());
                break;
        }
    }

    private void registerYouzanUserForWeb() {
        YouzanUser user = new YouzanUser();
        // The user id is built from the API key. The name is the phone number when the phone-login
        // flag is set, otherwise the nickname when the login flag is set; if neither flag is set,
        // no name is given.
        user.setUserId("HiFi_" + HttpHelper.getApikey());
        user.setGender(1);

        if (DataManager.getInstance().getBoolean("hasphonelogin", false)) {
            user.setUserName("HiFi_" + DataManager.getInstance().getString("phoneno", ""));
            user.setNickName("HiFi_" + DataManager.getInstance().getString("phoneno", ""));
        } else {
            if (DataManager.getInstance().getBoolean("hasLogin", false)) {
                user.setUserName("HiFi_" + DataManager.getInstance().getString("nickname", ""));
                user.setNickName("HiFi_" + DataManager.getInstance().getString("nickname", ""));
            }
        }

        //选填：用户绑定的手机号码
        user.setTelephone("");

        // Registration runs asynchronously. A failure shows the SDK's message in a toast, and
        // success opens the shop home page inside BaseWebActivity.
        YouzanSDK.asyncRegisterUser(user, new OnRegister() {
            @Override
            public void onFailed(QueryError error) {
                Toast.makeText(getActivity(), error.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                //在自己的容器 BaseWebActivity 内打开
                Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                intent.putExtra("URL", URL_HOMEPAGE);
                startActivity(intent);
            }
        });

    }

    // 弹出登录界面
    private void popLoginWindow() {
        // Each of the two choices dismisses the popup before starting its login.
        View contentView = LayoutInflater.from(AppContext.getMyContext()).inflate(R.layout.pop_login, null);
        View mWXLogin = contentView.findViewById(R.id.weixin_login_1);
        mWXLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                // 微信登录
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
                mProgressDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
                mProgressDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
                mProgressDialog.setTitle("提示");
                mProgressDialog.setMessage("正在登录...");
                mProgressDialog.show();
                WxApiHelper.loginWx();
            }
        });
        View mPhoneLogin = contentView.findViewById(R.id.phone_login);
        mPhoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
                Intent intent = new Intent(AppContext.getMyContext(), MobileLoginActivity.class);
                startActivity(intent);
            }
        });
        // The popup is focusable. Its touch interceptor returns false, so touches are passed on to
        // the normal handling.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_login_bg_01));
        popupWindow.setAnimationStyle(R.style.loginpopwindow_anim_style);
        // Shown centred over the fragment's root view.
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    }

    private void dismissPopupWindow() {
        // The popup is null until popLoginWindow has run at least once.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
