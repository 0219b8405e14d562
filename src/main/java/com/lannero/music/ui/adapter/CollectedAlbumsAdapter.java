/*
 * Rows of the user's collected albums from the db package: the name, the artists string as the
 * second line, and the cover. A tap opens the album's detail page by its id, the same screen the
 * online album list opens.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.db.Album;
import com.lannero.music.ui.UIHelper;

import java.util.List;

/**
 * The collected albums; a tap opens the album's detail.
 */
public class CollectedAlbumsAdapter extends ItemAlbumlistAdapter<Album> {

    public CollectedAlbumsAdapter(Context context, List<Album> items) {
        super(context, items, R.drawable.album_cover_default);
    }

    @Override
    protected String getName(Album item) {
        return item.getName();
    }

    @Override
    protected String getSecondLine(Album item) {
        return item.getArtists();
    }

    @Override
    protected String getImageUrl(Album item) {
        // The cover is loaded from getBigimg, while the online album list loads the small image
        // into the same view.
        return item.getBigimg();
    }

    @Override
    protected View.OnClickListener getClickAction(final Album item) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startAlbumDetailActivity(mContext, item.getId());
            }
        };
    }
}
