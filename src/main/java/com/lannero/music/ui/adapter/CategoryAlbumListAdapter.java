/*
 * Rows of online albums: the album name, its artist as the second line, and the small cover with
 * the default cover as placeholder. A tap opens AlbumDetailActivity with the album's id.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.ui.UIHelper;

import java.util.List;

/**
 * The albums of a group; a tap opens the album's detail.
 */
public class CategoryAlbumListAdapter extends ItemAlbumlistAdapter<Album> {

    public CategoryAlbumListAdapter(Context context, List<Album> items) {
        super(context, items, R.drawable.album_cover_default);
    }

    @Override
    protected String getName(Album item) {
        return item.getName();
    }

    @Override
    protected String getSecondLine(Album item) {
        return item.getArtist();
    }

    @Override
    protected String getImageUrl(Album item) {
        return item.getSmallimg();
    }

    @Override
    protected View.OnClickListener getClickAction(final Album item) {
        // A new listener is made on each bind and replaces the one on a reused row, so a recycled
        // view never opens the album it showed before.
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startAlbumDetailActivity(mContext, item.getId());
            }
        };
    }
}
