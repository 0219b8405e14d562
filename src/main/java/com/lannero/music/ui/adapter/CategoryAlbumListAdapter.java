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
import com.lannero.music.bean.online.Album;
import com.lannero.music.ui.UIHelper;

import java.util.List;

/**
 * The albums of a group; a tap opens the album's detail.
 */
public class CategoryAlbumListAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<Album> items;

    public CategoryAlbumListAdapter(Context context, List<Album> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Album getItem(int position) {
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
        final Album item = items.get(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.artist)).setText(item.getArtist());
        PicassoHelper.with().load(item.getSmallimg()).placeholder(R.drawable.album_cover_default)
                .into((ImageView) convertView.findViewById(R.id.album_cover));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startAlbumDetailActivity(mContext, item.getId());
            }
        });
        return convertView;
    }
}
