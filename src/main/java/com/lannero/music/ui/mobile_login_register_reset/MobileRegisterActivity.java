/*
 * Registers a new phone account in two steps. The first button asks the server for a verification
 * code; when it answers result 0, a Timer ticks once a second on the UI thread to count the button
 * down and keep it unclickable until the count runs out. The second button checks number, password
 * and a 6-character code locally, then posts them to the register URL. The reply's result code
 * goes to handler, which shows a toast and closes the screen on success.
 */
package com.lannero.music.ui.mobile_login_register_reset;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.mobile_login_register_reset.MobileRegisterInfo;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class MobileRegisterActivity extends BaseActivity {
    /**
     * Result values from the register reply, reused as msg.what codes: 0 registered, 1 number
     * already registered, 2 wrong verification code.
     */
    private static final int SUCCESS_REGISTER = 0;
    private static final int PHONE_NUMBER_BOUND = 1;
    private static final int IDENTITY_CODE_ERROR = 2;
    private EditText  mobile_phone_no_register;
    private EditText mobile_identify_no_register;
    private EditText mobile_phone_password_register;

    private Button mobile_get_identity_code_bt_register;
    private Button mobile_register_bt_register;

    /**
     * Seconds left on the code countdown; MyTimerTask lowers it and sets it back to 60 when the
     * countdown ends.
     */
    private int get_identify_code_time = 60;
    private Toolbar toolbar;

    /**
     * Replaced each time a code is granted, because a cancelled Timer cannot schedule new tasks
     * and MyTimerTask cancels it when the countdown ends.
     */
    private Timer mTimer = new Timer();

    /**
     * Bound to the main looper at construction, so toasts and finish() run on the UI thread
     * whatever thread the HTTP callback uses. Result codes other than 0, 1 and 2 never reach it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case SUCCESS_REGISTER:
                    ToastHelper.getInstance().showShortToast("注册成功！");
                    finish();
                    break;
                case PHONE_NUMBER_BOUND:
                    ToastHelper.getInstance().showShortToast("此号码已经注册了！");
                    break;
                case IDENTITY_CODE_ERROR:
                    ToastHelper.getInstance().showShortToast("验证码错误！");
                    break;
                default:break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.mobile_register;
    }

    @Override
    public void findViews() {
        mobile_phone_no_register= (EditText)findViewById(R.id.mobile_phoneno_register);
        mobile_identify_no_register= (EditText)findViewById(R.id.mobile_identity_code_register);
        mobile_phone_password_register= (EditText)findViewById(R.id.mobile_password_register);
        mobile_get_identity_code_bt_register=(Button)findViewById(R.id.mobile_get_identify_code_register_bt);
        mobile_register_bt_register=(Button)findViewById(R.id.mobile_register_register_bt);

        initToolBar();
    }

    @Override
    public void setViewListener() {
        mobile_get_identity_code_bt_register.setOnClickListener(this);
        mobile_register_bt_register.setOnClickListener(this);
    }

    @Override
    public void processExtraData() {


    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
           //获取验证码
            case R.id.mobile_get_identify_code_register_bt:
                // The number is sent as typed, with none of the checks the register button
                // applies.
                String url = HttpHelper.getRegisterGetIdentifyCodeURL(mobile_phone_no_register.getText().toString());
                OkHttpClientManager.gsonGetRequest(url, "get_identity_code", new OkHttpClientManager.GsonResultCallback<MobileRegisterInfo> ()

                {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Call call, MobileRegisterInfo response) {
                        int result = response.getResult();
                        if (result == 0)
                        {

                            // Cancelling the old timer stops a countdown still running from an
                            // earlier request before a fresh one starts; the first tick comes one
                            // second after scheduling.
                            if (mTimer != null) {
                                mTimer.cancel();
                            }
                            mTimer = new Timer();
                            mTimer.schedule(new MyTimerTask(), 1000, 1000);
                        } else {
                            // Any non-zero result leaves the countdown off and the button as it
                            // was, and only shows this message.
                            ToastHelper.getInstance().showShortToast("获取验证码太过频繁或者网络异常，请稍后再试");
                        }
                    }
                });
                break;
            case R.id.mobile_register_register_bt:
                String phoneNo = mobile_phone_no_register.getText().toString();
                String password = mobile_phone_password_register.getText().toString();
                String code = mobile_identify_no_register.getText().toString();
                // Same rules as the login screen: a non-empty 11-character number and a 6 to 20
                // character password, then a code of exactly 6 characters. For example "12345" as
                // a code is refused here and nothing is sent.
                if(phoneNo == "" || phoneNo == null || phoneNo.length() == 0) {
                    ToastHelper.getInstance().showShortToast("手机号码不能空");
                    return;
                }
                if(phoneNo.length() != 11)
                {
                    ToastHelper.getInstance().showShortToast("手机号码长度不对");
                    return;
                }
                if(!(password.length() >= 6 && password.length() <= 20))
                {
                    ToastHelper.getInstance().showShortToast("请输入6~20位由字母和数字组成的密码");
                    return;
                }
                if(code == null || code.length() !=6)
                {
                    ToastHelper.getInstance().showShortToast("请输入正取的验证码");
                    return;
                }

                String url1 = HttpHelper.getMobileRegisterURL();
                OkHttpClientManager.gsonPostRequest(url1,"register",getParams(phoneNo,password,code),new OkHttpClientManager.GsonResultCallback<MobileRegisterInfo>(){

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Call call, MobileRegisterInfo response) {

                        // Each check compares getResult() with one value; results other than 0, 1
                        // and 2 send no message, so nothing is shown.
                        if(response.getResult() == 0)
                        {
                            Message msg = new Message();
                            msg.what = SUCCESS_REGISTER;
                            handler.sendMessage(msg);

                        }

                        if(response.getResult() == 1)
                        {
                            Message msg = new Message();
                            msg.what = PHONE_NUMBER_BOUND;
                            handler.sendMessage(msg);

                        }
                        if(response.getResult() == 2)
                        {
                            Message msg = new Message();
                            msg.what = IDENTITY_CODE_ERROR;
                            handler.sendMessage(msg);

                        }

                    }

                });
                break;

                default:break;
        }

    }




    /**
     * Each tick counts down, disables the button and shows the seconds left. Starting at 60, the
     * 60th tick shows 0 and the 61st takes the count to -1. That cancels the timer, restores 60
     * and re-enables the button with its original label.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The TimerTask runs on the Timer's own thread, and views may only be changed on the
            // UI thread, hence the hop.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    get_identify_code_time--;

                    mobile_get_identity_code_bt_register.setClickable(false);
                    mobile_get_identity_code_bt_register.setText( "已发送" + get_identify_code_time
                            + "秒");
                    if (get_identify_code_time < 0) {
                        mTimer.cancel();
                        get_identify_code_time = 60;
                        mobile_get_identity_code_bt_register.setClickable(true);
                        mobile_get_identity_code_bt_register.setText("获取验证码");
                    }
                }
            });
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_register);

        // findViews must run before setViewListener, since the listeners are attached to the
        // buttons it looks up.
        findViews();

        setViewListener();


    }


    /**
     * Form body for the register POST under the keys phoneNumber, password and code, storing the
     * values as given.
     */
    public Map<String ,String>  getParams(String phoneNo,String password,String code)
    {
        Map<String,String> map =  new HashMap<String, String>();
        map.put("phoneNumber",phoneNo);
        map.put("password",password);
        map.put("code",code);
        return  map;
    }

    public void initToolBar()
    {

        toolbar = (Toolbar)findViewById(R.id.toolbar);

        // Same toolbar setup as the login screen: below API 19 the top margin is reset to 0, which
        // expects a RelativeLayout parent, and Up just finishes the activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin=0;
            toolbar.setLayoutParams(lp);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);// 隐藏默认标题
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobileRegisterActivity.this.finish();
            }
        });


    }
}
