/*
 * Shows the preference screen and a logout row, visible only when a phone or Wx login is recorded.
 * Logout deletes every stored playlist and its song lists, then clears the stored account fields
 * for whichever login flag is set and closes the screen.
 */
package com.lannero.music.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.app.Status;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.util.DataManager;

/**
 * @Description 设置
 */
public class SettingActivity extends TranslucentWhiteSBActivity {
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_setting;
    }

    @Override
    public void findViews()
    {
        super.findViews();
        //设置偏好
        FragmentManager fragmentManager=getFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        SettingFragment prefFragment=new SettingFragment();
        transaction.add(R.id.container,prefFragment);
        transaction.commit();

        //用户注销
        View ll_logout=findViewById(R.id.ll_logout);
        // Visibility is decided once, when the views are found, and is not checked again while the
        // screen stays open.
        if(Status.hasMobileOrWxLogined()) {
            ll_logout.setVisibility(View.VISIBLE);
        }else{
            ll_logout.setVisibility(View.GONE);
        }
        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playlists are deleted before the login flags are read, so they are removed even
                // when neither flag is set.
                DBManager.getInstance().deleteAllPlayList();//注销用户时删除全部歌单
                DBManager.getInstance().deleteAllPlayListMusics();//删除所有歌单的音乐列表
                boolean hasMobileLogin= DataManager.getInstance().getBoolean("hasphonelogin", false);
                boolean hasWXLogin= DataManager.getInstance().getBoolean("hasLogin", false);
                // The phone flag is checked first: if both flags are true, only the phone keys are
                // cleared and the hasLogin keys keep their values.
                if(hasMobileLogin)
                {
                    DataManager.getInstance().putBoolean("hasphonelogin", false);
                    DataManager.getInstance().putString("phoneno", "");
                    DataManager.getInstance().putString("accountno", null);
                    SettingActivity.this.finish();

                }else if (hasWXLogin){
                    //清空SharedPreference的存储数据
                    DataManager dataManager = DataManager.getInstance();
                    // Clears the Wx account fields and sets result to 1; if neither flag was true,
                    // no branch runs and the screen stays open.
                    dataManager.putBoolean("hasLogin", false);
                    dataManager.putString("unionid", null);
                    dataManager.putString("nickname", null);
                    dataManager.putString("headimgurl", null);
                    dataManager.putInt("result", 1);
                    dataManager.putString("accountno", null);
                    SettingActivity.this.finish();
                }
            }
        });
    }




}
