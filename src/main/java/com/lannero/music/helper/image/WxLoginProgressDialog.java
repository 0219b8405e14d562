/*
 * Shows a spinner while a WeChat login runs; a tap outside does not close it. Its show and dismiss
 * wrappers check isShowing first, so repeated calls do nothing.
 */
package com.lannero.music.helper.image;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a WeChat login runs.
 */
public class WxLoginProgressDialog extends ProgressDialog {

    public WxLoginProgressDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_SPINNER);
        setCanceledOnTouchOutside(false);
        setMessage("正在登录...");
    }

    public void showProgressDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void disMissProgressDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
