/*
 * Opens the add-to-playlist screen for a song chosen from its popup menu, but only when a user is
 * logged in. If no user is logged in, it shows the login popup instead. The menu is dismissed
 * first in both cases.
 */
package com.lannero.music.ui.adapter.listener;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.lannero.music.app.Status;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;

/**
 * 添加歌曲到歌单监听器
 */

public class MenuAddToPlayListListener implements View.OnClickListener {

    private RMusic music;
    private PopupWindow menu;
    private Activity activity;
    /**
     * Supplied by the caller and shown only when no user is logged in.
     */
    private LoginPopupWindow loginPopupWindow;

    public MenuAddToPlayListListener(RMusic music, OMoreMenu menu, Activity activity, LoginPopupWindow loginPopupWindow) {
        this.loginPopupWindow = loginPopupWindow;
        this.music = music;
        this.menu = menu;
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        menu.dismiss();
        // The login state is read at click time, so a login made after this listener was built is
        // honoured.
        if (Status.hasLogined()) {
            UIHelper.startAddToPlayListActivity(activity, music);
        } else {
            popLoginWindow();
        }
    }

    private void popLoginWindow() {
        loginPopupWindow.show();
    }
}
