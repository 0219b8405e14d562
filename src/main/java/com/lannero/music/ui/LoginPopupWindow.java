/*
 * A centred popup that offers a login by WeChat or by phone. A WeChat tap closes the popup, shows
 * the caller's progress dialog and asks WeChat for authorization. A phone tap closes it and opens
 * MobileLoginActivity. Nothing appears until show is called, which centres it over the view given
 * at construction.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lannero.music.R;
import com.lannero.music.helper.WxApiHelper;
import com.lannero.music.helper.image.WxLoginProgressDialog;
import com.lannero.music.ui.mobile_login_register_reset.MobileLoginActivity;

/**
 * Asks for a login where one is needed: by WeChat or by phone number.
 */
public class LoginPopupWindow extends PopupWindow {

    private final View parentView;

    public LoginPopupWindow(final Activity activity, View parentView, final WxLoginProgressDialog pg) {
        // The last argument makes the popup focusable, so it receives key events such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.pop_login, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.parentView = parentView;
        getContentView().findViewById(R.id.weixin_login_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // When WeChat is missing, loginWx broadcasts the failure at once. The dialog stays
                // up until whatever handles that broadcast dismisses it.
                pg.showProgressDialog();
                WxApiHelper.loginWx();
            }
        });
        getContentView().findViewById(R.id.phone_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                activity.startActivity(new Intent(activity, MobileLoginActivity.class));
            }
        });
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.pop_login_bg_01));
        setAnimationStyle(R.style.loginpopwindow_anim_style);
    }

    public void show() {
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
