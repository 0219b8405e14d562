/*
 * Deletes the selected song from the local database when its menu entry is tapped. It then asks
 * the owning screen to reload its data.
 */
package com.lannero.music.ui.adapter.listener;

import android.view.View;
import android.widget.PopupWindow;

import com.lannero.music.bean.online.RMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.interf.Loadable;

/**
 * 是否删除弹出菜单的监听器
 */

public class DeleteClickListener implements View.OnClickListener {

    private RMusic selectedMusic;
    private PopupWindow menu;
    private Loadable loadable;

    public DeleteClickListener(RMusic selectedMusic, PopupWindow menu, Loadable loadable) {
        this.selectedMusic = selectedMusic;
        this.menu = menu;
        this.loadable = loadable;
    }


    @Override
    public void onClick(View v) {
        menu.dismiss();

        // Deletes by id only. loadData runs after the delete, so the reloaded list no longer has
        // the song.
        DBManager.getInstance().deleteRMusicById(selectedMusic.getId());
        loadable.loadData();
    }
}
