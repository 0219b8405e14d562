/*
 * A full-width popup that slides up at the bottom of the screen with two tappable areas, left and
 * right, whose click handlers the caller supplies. A caller inflates the content with
 * getLayoutView, passes it with an anchor view to the constructor, attaches the listeners, then
 * calls show. show dims the host activity's window and dismiss restores it, so the two share that
 * window's attributes as state.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lannero.music.R;

public class WechatShareMenu extends PopupWindow {
	private View left;
	private View right;
	private Activity parentActivity;
	private View popupWindowView;
	private View parentView;

	public static View getLayoutView(Activity parentActivity){
		return LayoutInflater.from(parentActivity).inflate(
				R.layout.menu_wechat_share, null);
	}
	public WechatShareMenu(Activity parentActivity, View contentView, View parentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		this.parentActivity = parentActivity;
		this.popupWindowView = contentView;
		this.parentView = parentView;

		left = popupWindowView.findViewById(R.id.left_layout);
		right = popupWindowView.findViewById(R.id.right_layout);
	}

	public void setLeftOnClickListener(View.OnClickListener l) {
		this.left.setOnClickListener(l);
	}

	public void setRightOnClickListener(View.OnClickListener l){
		this.right.setOnClickListener(l);
	}

	// 显示popupWindow方法
	public void show() {
		// 显示的方法，必须先声明一个透明的背景色
		ColorDrawable cd = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(cd);
		// 动画
		setAnimationStyle(android.R.style.Animation_InputMethod);

		// 获得窗口对象
		WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
		// 设置背景颜色变暗
		lp.alpha = 0.7f;
		// Writing alpha 0.7 back to the window dims the whole activity behind the popup until
		// dismiss resets it to 1.
		parentActivity.getWindow().setAttributes(lp);

		// With a background set, outside touches and focus let a tap outside or Back close the
		// popup, which runs the overridden dismiss and so also restores brightness.
		setOutsideTouchable(true);
		setFocusable(true);
		showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		update();
	}

	@Override
	public void dismiss() {
		// 获得窗口对象
		WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
		// 恢复背景亮度
		lp.alpha = 1f;
		parentActivity.getWindow().setAttributes(lp);
		super.dismiss();
	}
}
