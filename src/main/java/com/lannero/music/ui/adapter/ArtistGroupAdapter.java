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
import com.lannero.music.bean.online.ArtistGroupItem;

import java.util.List;

/**
 * The artist groups; a tap is handled by the list.
 */
public class ArtistGroupAdapter extends BaseAdapter {

    private final Context mContext;

    private final List<ArtistGroupItem> items;

    public ArtistGroupAdapter(Context context, List<ArtistGroupItem> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public ArtistGroupItem getItem(int position) {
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
        final ArtistGroupItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.artist)).setText("");
        PicassoHelper.with().load(item.getSmallimg()).placeholder(R.drawable.my_avator)
                .into((ImageView) convertView.findViewById(R.id.album_cover));
        return convertView;
    }
}
