package com.lannero.music.ui.adapter;

import android.content.Context;

import com.lannero.music.R;
import com.lannero.music.bean.online.Artist;

import java.util.List;

/**
 * The artists of a group, with how many albums each has; a tap is handled by the list.
 */
public class ArtistlistAdapter extends ItemAlbumlistAdapter<Artist> {

    public ArtistlistAdapter(Context context, List<Artist> items) {
        // Rows show an avatar placeholder until the artist's picture loads.
        super(context, items, R.drawable.my_avator);
    }

    @Override
    protected String getName(Artist item) {
        return item.getName();
    }

    @Override
    protected String getSecondLine(Artist item) {
        // The album count fills the format argument of the artist_album_count string.
        return mContext.getString(R.string.artist_album_count, item.getAlbumcount());
    }

    @Override
    protected String getImageUrl(Artist item) {
        return item.getSmallimg();
    }
}
