package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Artist;

import java.util.List;

/**
 * The artists of a group, with how many albums each has; a tap is handled by the list.
 */
public class ArtistlistAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<Artist> items;

    public ArtistlistAdapter(Context context, List<Artist> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Artist getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_albumlist, parent, false);
        }
        final Artist item = items.get(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.artist)).setText(mContext.getString(R.string.artist_album_count, item.getAlbumcount()));
        PicassoHelper.with().load(item.getSmallimg()).placeholder(R.drawable.my_avator)
                .into((ImageView) convertView.findViewById(R.id.album_cover));
        return convertView;
    }
}
