/*
 * Fills item_albumlist rows with artist groups: each group's name, its small image with the avatar
 * drawable as placeholder, and an empty second line. No click action is given, so a tap reaches
 * the list's own item listener.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;

import com.lannero.music.R;
import com.lannero.music.bean.online.ArtistGroupItem;

import java.util.List;

/**
 * The artist groups; a tap is handled by the list.
 */
public class ArtistGroupAdapter extends ItemAlbumlistAdapter<ArtistGroupItem> {

    public ArtistGroupAdapter(Context context, List<ArtistGroupItem> items) {
        super(context, items, R.drawable.my_avator);
    }

    @Override
    protected String getName(ArtistGroupItem item) {
        return item.getName();
    }

    @Override
    protected String getSecondLine(ArtistGroupItem item) {
        // An empty string, not null, so the second line shows blank.
        return "";
    }

    @Override
    protected String getImageUrl(ArtistGroupItem item) {
        return item.getSmallimg();
    }
}
