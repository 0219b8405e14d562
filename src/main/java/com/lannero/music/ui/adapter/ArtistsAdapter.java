/*
 * Fills rows with the artists a search returned: the name, the image from getImgurl, and an empty
 * second line. A tap opens the artist's album page through UIHelper, using the artist's content id
 * and name.
 */
package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.bean.online.search.Artist;
import com.lannero.music.ui.UIHelper;

import java.util.List;

/**
 * The artists a search found; a tap opens the artist's page.
 */
public class ArtistsAdapter extends ItemAlbumlistAdapter<Artist> {

    public ArtistsAdapter(Context context, List<Artist> items) {
        super(context, items, R.drawable.my_avator);
    }

    @Override
    protected String getName(Artist item) {
        return item.getName();
    }

    @Override
    protected String getSecondLine(Artist item) {
        return "";
    }

    @Override
    protected String getImageUrl(Artist item) {
        return item.getImgurl();
    }

    @Override
    protected View.OnClickListener getClickAction(final Artist item) {
        // getView asks for a listener each time it binds a row, so a recycled row opens the artist
        // it now shows.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to be built with an Activity as its context; any
                // other Context throws ClassCastException on the tap.
                UIHelper.startArtistAlbumlistActivity((Activity) mContext, item.getContentid(), item.getName());
            }
        };
    }
}
