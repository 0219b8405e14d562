/*
 * Signs a user in with a phone number and password. onClick checks the input on the UI thread,
 * then hands a WriteMobileLoginInfo to QueryTask's shared executor, which posts the form to the
 * login URL, parses the JSON reply with Gson and sends a what-code to handler. handler, running on
 * the UI thread, shows a toast or, on success, broadcasts an action and closes the screen; the
 * success path stores the login in DataManager first. The register and forgotten-password links
 * replace this screen with their own activities.
 */
package com.lannero.music.ui.mobile_login_register_reset;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.QueryTask;
import com.lannero.music.Network.RequestResult;
import com.lannero.music.R;
import com.lannero.music.bean.mobile_login_register_reset.MobileLoginInfo;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.base.BaseActivity;
import com.lannero.music.util.DataManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener{

    private EditText mobile_phoneNo;
    private EditText mobile_password;
    private Button mobile_login_bt;
    private TextView mobile_forget_password_bt;
    private MobileLoginInfo mobileLoginInfo;
    private TextView mobile_register_bt;

    ProgressDialog mProgressDialog;


    //手机号码为空
    private static final int MOBILE_PHONE_NO_NULL = 0;
    //手机号码不正确
    private static final int MOBILE_PHONE_NO_NOT_CORRECT = 1;
    //密码不正确
    private static final int MOBILE_PASSWORD_NOT_CORRECT = 2;
    //密码登录错失败
    private static final int MOBILE_PASSWORD_LOGIN_FALSE = 3;
    //手机号码不存在
    private static final int MOBILE_NO_NOT_EXIST = 4;
    //使用手机号码登录成功
    private static final int MOBILE_LOGIN_SUCCESS = 5;
    /**
     * The background task posts this value when the reply can't be parsed or carries no recognised
     * result. Together with 3, 4 and 5 it is one of the codes the handler acts on.
     */
    private static final int MOBILE_LOGIN_UNKNOWN_ERROR = 6;

    private Toolbar toolbar;


    /**
     * Created while the activity is constructed, so it is bound to the main looper and
     * handleMessage runs on the UI thread. That is why WriteMobileLoginInfo reports through it
     * instead of touching views itself. Codes without a case fall to default and do nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MOBILE_PASSWORD_LOGIN_FALSE:
                    ToastHelper.getInstance().showShortToast("密码错误，请输入正确的密码");
                    break;
                case MOBILE_NO_NOT_EXIST:
                    ToastHelper.getInstance().showShortToast("账号不存在");
                    break;
                case MOBILE_LOGIN_SUCCESS:
                    // Other components can listen for this action to learn that the login
                    // happened; the values in DataManager are already written by the time it is
                    // sent.
                    Intent intent = new Intent("com.lannero.music.mobilelogin.success");
                    sendBroadcast(intent);
                    finish();
                    break;
                case MOBILE_LOGIN_UNKNOWN_ERROR:
                    // Unlike the two known failures, this one also broadcasts, so listeners hear
                    // of unparsed or unexpected replies; the screen stays open for another
                    // attempt.
                    Intent intent1 = new Intent("com.lannero.music.mobilelogin.failure");
                    sendBroadcast(intent1);
                    ToastHelper.getInstance().showShortToast("登录失败");
                    break;
                default:break;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.mobile_login;
    }

    @Override
    public void findViews() {
       mobile_phoneNo = (EditText)findViewById(R.id.mobile_phone_no);
       mobile_password = (EditText)findViewById(R.id.moble_password);
       mobile_login_bt = (Button)findViewById(R.id.mobile_login_bt);
       mobile_register_bt = (TextView)findViewById(R.id.mobile_register_bt);
       mobile_forget_password_bt = (TextView)findViewById(R.id.mobile_forget_passwort_bt);


        // The toolbar is set up only here, after the other views, since initToolBar looks it up by
        // id.
        initToolBar();



    }

    @Override
    public void setViewListener() {
      mobile_login_bt.setOnClickListener(this);
        mobile_register_bt.setOnClickListener(this);
        mobile_forget_password_bt.setOnClickListener(this);
    }

    @Override
    public void processExtraData() {

    }

    @Override
    public void onClick(View v) {
       switch (v.getId())
       {
           // Checks run in order and stop at the first failure: an empty number, then a length
           // other than 11, then a password outside 6 to 20 characters. For example "1380013800"
           // has 10 characters and is refused before the password is looked at. Only lengths are
           // checked, not which characters are used.
           case R.id.mobile_login_bt:
               String phoneNo = mobile_phoneNo.getText().toString();
               String password = mobile_password.getText().toString();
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
               // The network call runs off the UI thread; its outcome comes back through handler.
               QueryTask.executorService.execute(new WriteMobileLoginInfo());

               break;
           case R.id.mobile_register_bt:
               Intent intent = new Intent(this,MobileRegisterActivity.class);
               startActivity(intent);
               // Closing the login screen means Back from the next screen does not return here.
               this.finish();
               break;
           case R.id.mobile_forget_passwort_bt:
               Intent intent1 = new Intent(this,MobileResetPassWordActivity.class);
               startActivity(intent1);
               this.finish();
               break;

               default:break;
       }


    }

    /**
     * Builds the form body for the login POST under the keys phoneNumber and password, storing the
     * values as given, empty strings included.
     */
    public Map<String ,String> getParamMap(String phonNo,String passWord)
    {

       Map<String ,String  > map = new HashMap<String, String>();
       map.put("phoneNumber",phonNo);
       map.put("password",passWord);

        return map;
    }



    public void initToolBar()
    {

        toolbar = (Toolbar)findViewById(R.id.toolbar);

        // Below API 19 the toolbar's top margin is reset to 0; from 19 up the margin from the
        // layout is kept. Wrapping the current params in RelativeLayout.LayoutParams expects the
        // toolbar's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(toolbar.getLayoutParams());
            lp.topMargin=0;
            toolbar.setLayoutParams(lp);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);// 隐藏默认标题
        // Shows the Up arrow; the listener below makes it simply finish this activity rather than
        // navigate to a parent.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MobileLoginActivity.this.finish();
            }
        });


    }


    /**
     * One login attempt, run on QueryTask's executor; each click that passes validation submits a
     * new instance.
     */
    class WriteMobileLoginInfo implements Runnable {

        public WriteMobileLoginInfo() {

        }

        public void run() {

            // The fields are read again here, so whatever they hold when the task runs is what
            // gets sent.
            String phoneNo = mobile_phoneNo.getText().toString();
            String password = mobile_password.getText().toString();

            String url = HttpHelper.getMobileLoginURl();
            // httpPost is called directly on this worker thread, and its result is read straight
            // after.
            RequestResult requestResult = OkHttpClientManager.httpPost(url, getParamMap(phoneNo,password));


            Gson mGson = new Gson();

            // A failed request, or an empty or non-JSON body, gives no login answer, which is an
            // unknown error below.
            String resultString  = requestResult.getResult();
            MobileLoginInfo mobileLoginInfo = null;
            try {
                mobileLoginInfo = mGson.fromJson(resultString,MobileLoginInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            Log.i("mobileLoginInfo",String.valueOf(mobileLoginInfo));

            if (mobileLoginInfo == null)
            {
                Message msg = new Message();
                msg.what = MOBILE_LOGIN_UNKNOWN_ERROR;
                handler.sendMessage(msg);
            }
            //表示密码错误
            else if(mobileLoginInfo.getResult() == 1)
            {
                Message msg = new Message();
                msg.what = MOBILE_PASSWORD_LOGIN_FALSE;
                handler.sendMessage(msg);
            }
            else if(mobileLoginInfo.getResult() == -1)
            {
                Message msg = new Message();
                msg.what = MOBILE_NO_NOT_EXIST;
                handler.sendMessage(msg);
            }

           else if(mobileLoginInfo.getAccountNo()!= null&&mobileLoginInfo.getResult() == 0)
            {


                // Success needs both result 0 and an account number; result 0 without one falls to
                // the last branch as an unknown error.
                if(mProgressDialog != null)
                {
                    mProgressDialog.cancel();
                }

                // Records the login for later use: the hasphonelogin flag, the number as typed and
                // the server's account number.
                DataManager dataManager = DataManager.getInstance();
                dataManager.putBoolean("hasphonelogin", true);
                dataManager.putString("phoneno",phoneNo);
                dataManager.putString("accountno",mobileLoginInfo.getAccountNo());
                Message msg = new Message();
                msg.what = MOBILE_LOGIN_SUCCESS;
                handler.sendMessage(msg);

            }
           else
           {
               // Any other result, for example 2, or 0 with no account number, ends here.
               Message msg = new Message();
               msg.what = MOBILE_LOGIN_UNKNOWN_ERROR;
               handler.sendMessage(msg);
           }

        }

    }
}
