/*
 * Lets a user reset an account password by phone number. One button requests a verification code
 * for the typed number; the other checks the form and posts the number, new password and code to
 * the server. A successful code request starts a one-second Timer whose task updates the code
 * button on the UI thread, counting down and keeping it disabled until the count runs out. The
 * reset response's result code becomes a Message for the handler, which shows a toast and closes
 * the page on success.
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
import com.lannero.music.bean.mobile_login_register_reset.MobileResetPasswordInfo;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

public class MobileResetPassWordActivity extends BaseActivity {

	private EditText mobile_phone_number_ed;
	private EditText mobile_password_ed;
	private EditText mobile_identity_code_ed;
	private Button mobile_reset_password_bt;
	private Button mobile_get_identify_code_bt;
	/**
	 * Only one countdown timer is kept at a time.
	 */
	private Timer mTimer;
	/**
	 * Seconds left in the code countdown, restored to 60 when the countdown ends.
	 */
	private int get_identify_code_time = 60;
	private Toolbar toolbar;
	/**
	 * Result codes returned by the reset request, reused as Message.what values for the handler.
	 */
	private static final int RESET_PASSWORD_SUCCESS=0;
	private static final int USER_NOT_EXIST=1;
	private static final int IDENTITY_CODE_ERROR=2;
	private static final int DATABASE_ERROR=-1;
	
	
	/**
	 * Built at field initialization with no Looper argument, so it is bound to the thread that
	 * creates the activity and shows its toasts there; any other code is ignored.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case RESET_PASSWORD_SUCCESS:
				ToastHelper.getInstance().showShortToast("重置密码成功！");
				finish();
				break;
			
				
			case USER_NOT_EXIST:
				ToastHelper.getInstance().showShortToast("用户不存在！");
				break;
				
				
			case IDENTITY_CODE_ERROR:
				ToastHelper.getInstance().showShortToast("验证码错误！");
				break;

			case DATABASE_ERROR:
				ToastHelper.getInstance().showShortToast("数据库错误！");
				break;

			}
		};
	};
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.mobile_reset_password;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_reset_password);
		// Views are looked up before listeners are attached, since setViewListener dereferences
		// the button fields.
		findViews();
		setViewListener();

	}

	@Override
	public void findViews() {
		mobile_get_identify_code_bt=(Button) findViewById(R.id.moible_reset_get_identify_code_bt);
		mobile_reset_password_bt=(Button) findViewById(R.id.mobile_reset_password_bt);
		mobile_phone_number_ed=(EditText) findViewById(R.id.mobile_reset_phone_number_ed);
		mobile_identity_code_ed=(EditText) findViewById(R.id.mobile_reset_phone_number_identify_code_ed);
		mobile_password_ed=(EditText) findViewById(R.id.mobile_reset_password_ed);
		initToolBar();
	}

	@Override
	public void setViewListener() {
		// The activity itself handles both clicks in onClick, dispatching by view id.
		mobile_get_identify_code_bt.setOnClickListener(this);
		mobile_reset_password_bt.setOnClickListener(this);
		
	}

	@Override
	public void processExtraData() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.moible_reset_get_identify_code_bt:
			
			// 获取验证码
			String url = HttpHelper.getRegisterGetIdentifyCodeURL(mobile_phone_number_ed.getText().toString());
			// Only a result of 0 starts the countdown; any other value shows a retry toast.
			OkHttpClientManager.gsonGetRequest(url, "get_identity_code",
					new OkHttpClientManager.GsonResultCallback<MobileRegisterInfo>() {

				@Override
				public void onResponse(Call call, MobileRegisterInfo result) {

						if (result.getResult() == 0) {
							// Cancelling the previous timer keeps two countdowns from decrementing
							// the shared counter at once.
							if (mTimer != null) {
								mTimer.cancel();
							}
							mTimer = new Timer();

							// First tick after one second, then once per second.
							mTimer.schedule(new MyTimerTask(), 1000, 1000);

						} else {
							ToastHelper.getInstance().showShortToast(
									"获取验证码太过频繁或者网络异常，请稍后再试");
						}

				}

				@Override
				public void onError(Call call, Exception e, int id) {

				}
			});
			
			
			break;
			
		case R.id.mobile_reset_password_bt:
			// 获取输入数据
			String phoneNo=mobile_phone_number_ed.getText().toString();
			String password=mobile_password_ed.getText().toString();
			String code=mobile_identity_code_ed.getText().toString();
			
			// 手机号是否为空
			if(phoneNo==""||phoneNo==null||phoneNo.length()==0){
				ToastHelper.getInstance().showShortToast("手机号码不能空");
			}else{
				if(phoneNo.length()!=11){
					ToastHelper.getInstance().showShortToast("手机号码长度不对");
				}else{
					
					// 密码长度是否合法
					if(password.length()<6||password.length()>20){
						ToastHelper.getInstance().showShortToast("请输入6~20位由字母和数字组成的密码");
					}else{
						if(code==null || code.length()!=6){
							ToastHelper.getInstance().showShortToast("请输入正取的验证码");
						}else{
							String url1 = HttpHelper.getResetPassWordURl();

							// Posts the three fields built by getParams as form data under the tag
							// reset__bt.
							OkHttpClientManager.gsonPostRequest(url1, "reset__bt",getParams(phoneNo,password,code), 
									new OkHttpClientManager.GsonResultCallback<MobileResetPasswordInfo>() {

										@Override
										public void onError(Call call, Exception e, int id) {
											
										}

										@Override
										public void onResponse(Call call, MobileResetPasswordInfo response) {
											// Each known result code is forwarded to the handler
											// as a Message; a value other than 0, 1, 2 or -1 sends
											// nothing, so the user sees no feedback.
											if (response.getResult() == 0) {
												Message msg = new Message();
												msg.what = RESET_PASSWORD_SUCCESS;
												handler.sendMessage(msg);
											}
											if (response.getResult() == 1) {
												Message msg = new Message();
												msg.what = USER_NOT_EXIST;
												handler.sendMessage(msg);
											}
											if (response.getResult() == 2) {
												Message msg = new Message();
												msg.what = IDENTITY_CODE_ERROR;
												handler.sendMessage(msg);
											}
											if (response.getResult() == -1) {
												Message msg = new Message();
												msg.what = DATABASE_ERROR;
												handler.sendMessage(msg);
											}
										}

							});
							
						}
						
					}
					
				}
				
			}
			
			break;

		
			
		}
		
	}
	
	
	
	 /**
	  * Builds the reset form with the keys phoneNumber, newPwd and code, with values put exactly
	  * as typed.
	  */
	 public Map<String, String> getParams(String phoneNo,String newPassWord,String code) {
	        Map<String, String> map = new HashMap<String, String>();
	        map.put("phoneNumber",phoneNo);
	        map.put("newPwd", newPassWord);
	        map.put("code", code);
	        return map;
	    }
	 
	 /**
		 * 初始化工具栏，返回键关闭当前页面
		 */
		public void initToolBar() {
			toolbar=(Toolbar) findViewById(R.id.toolbar);
			
			// Before KitKat, copies the toolbar's layout params into new RelativeLayout params
			// with the top margin forced to 0.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
				RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(toolbar.getLayoutParams());  
				 lp.topMargin=0;  
				 toolbar.setLayoutParams(lp);  
			}
			setSupportActionBar(toolbar);
			// Hide the default title
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			// Show the back button
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			// The back button finishes this page
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
		}
		
		
		/**
		 * 获取验证码后按钮上的倒计时
		 */
		 class MyTimerTask extends TimerTask {

				@Override
				public void run() {
					// Work is posted to the UI thread because TimerTask runs on the Timer's own
					// thread.
					runOnUiThread(new Runnable() {
						public void run() {
							// Successive ticks show 59, 58 down to 0 while the button stays
							// unclickable.
							get_identify_code_time--;
							mobile_get_identify_code_bt.setClickable(false);
							mobile_get_identify_code_bt.setText(
									"已发送" + get_identify_code_time + "秒");
							// On the 61st tick the count reaches -1, so the timer stops, the count
							// returns to 60 and the button gets its original label back.
							if (get_identify_code_time < 0) {
								mTimer.cancel();
								get_identify_code_time = 60;
								mobile_get_identify_code_bt.setClickable(true);

								mobile_get_identify_code_bt.setText("获取验证码");

							}
						}
					});
				}
			}
	
	
	
}
