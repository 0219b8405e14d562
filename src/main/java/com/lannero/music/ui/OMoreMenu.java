/*
 * A popup of a track's actions that opens at the bottom of the screen, with each entry found by id
 * in its content view. Callers inflate the layout with getLayoutView and build the menu. They then
 * attach click actions or hide entries through the set and disable methods, and call show. show
 * dims the activity's window to 0.7 alpha, and the overridden dismiss restores full alpha, so the
 * dimming lasts exactly as long as the menu.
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

/**
 * A track's more menu, from the bottom of the screen: add to a playlist, download, share, the
 * artist, the album and delete. Each entry does what its action says; an entry can be left out.
 */
public class OMoreMenu extends PopupWindow {

    private final Activity parentActivity;

    private final View parentView;

    private boolean shareViewClicked;

    public static View getLayoutView(Activity parentActivity) {
        // Inflated with no parent, so the root's own layout params are dropped and the popup's
        // width and height apply.
        return LayoutInflater.from(parentActivity).inflate(R.layout.menu_more, null);
    }

    public OMoreMenu(Activity parentActivity, View contentView, View parentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.parentActivity = parentActivity;
        this.parentView = parentView;
    }

    private void setAction(int id, View.OnClickListener action) {
        // findViewById returns null when the layout lacks the id, and the call then throws
        // NullPointerException.
        getContentView().findViewById(id).setOnClickListener(action);
    }

    private void disable(int id) {
        // GONE removes the entry from layout, so the remaining entries close the gap.
        getContentView().findViewById(id).setVisibility(View.GONE);
    }

    public void setAddAction(View.OnClickListener action) {
        setAction(R.id.menu_add, action);
    }

    public void setDownloadAction(View.OnClickListener action) {
        setAction(R.id.menu_download, action);
    }

    public void setShareAction(View.OnClickListener action) {
        setAction(R.id.menu_share, action);
    }

    public void setArtistAction(View.OnClickListener action) {
        setAction(R.id.menu_artist, action);
    }

    public void setAlbumeAction(View.OnClickListener action) {
        setAction(R.id.menu_album, action);
    }

    public void setDeleteAction(View.OnClickListener action) {
        setAction(R.id.delete_label, action);
    }

    public void disableAdd() {
        disable(R.id.menu_add);
    }

    public void disableDownload() {
        disable(R.id.menu_download);
    }

    public void disableAlbume() {
        disable(R.id.menu_album);
    }

    public void disableDelete() {
        disable(R.id.delete_label);
    }

    /** Marks that the share entry was tapped. */
    public void setShareViewClicked(boolean shareViewClicked) {
        this.shareViewClicked = shareViewClicked;
    }

    public void show() {
        // Each opening starts with the share flag cleared; a caller sets it through
        // setShareViewClicked.
        shareViewClicked = false;
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        // Alpha applies to the whole activity window behind the menu; 0.7 leaves it partly
        // see-through to mark it as inactive.
        lp.alpha = 0.7f;
        parentActivity.getWindow().setAttributes(lp);
        setOutsideTouchable(true);
        // With outside touches and focus enabled, a tap outside or the back key closes the menu,
        // and both paths go through the overridden dismiss.
        setFocusable(true);
        showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        WindowManager.LayoutParams lp = parentActivity.getWindow().getAttributes();
        lp.alpha = 1f;
        parentActivity.getWindow().setAttributes(lp);
        // Alpha is restored before the popup goes away, so every way of closing the menu brightens
        // the window again.
        super.dismiss();
    }
}
