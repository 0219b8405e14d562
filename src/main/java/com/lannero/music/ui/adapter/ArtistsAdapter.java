package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.search.Artist;
import com.lannero.music.ui.UIHelper;

import java.util.List;

/**
 * The artists a search found; a tap opens the artist's page.
 */
public class ArtistsAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<Artist> items;

    public ArtistsAdapter(Context context, List<Artist> items) {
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
        ((TextView) convertView.findViewById(R.id.artist)).setText("");
        PicassoHelper.with().load(item.getImgurl()).placeholder(R.drawable.my_avator)
                .into((ImageView) convertView.findViewById(R.id.album_cover));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startArtistAlbumlistActivity((Activity) mContext, item.getContentid(), item.getName());
            }
        });
        return convertView;
    }
}
