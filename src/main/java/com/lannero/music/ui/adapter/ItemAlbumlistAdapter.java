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

import java.util.List;

/**
 * Rows of item_albumlist: a picture, a name and a second line, for the items of a list. A
 * subclass says what each row shows and what a tap on it does.
 */
public abstract class ItemAlbumlistAdapter<T> extends BaseAdapter {

    protected final Context mContext;

    private final List<T> items;

    private final int placeholder;

    protected ItemAlbumlistAdapter(Context context, List<T> items, int placeholder) {
        this.mContext = context;
        this.items = items;
        this.placeholder = placeholder;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when items move.
        return position;
    }

    protected abstract String getName(T item);

    protected abstract String getSecondLine(T item);

    protected abstract String getImageUrl(T item);

    /** What a tap on the row does; null leaves the tap to the list. */
    protected View.OnClickListener getClickAction(T item) {
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for its layout params but not attached; the list
            // attaches it.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_albumlist, parent, false);
        }
        // Rows are recycled, so every field is set again on each bind.
        T item = items.get(position);
        ((TextView) convertView.findViewById(R.id.album_name)).setText(getName(item));
        ((TextView) convertView.findViewById(R.id.artist)).setText(getSecondLine(item));
        // The placeholder shows while the picture loads and replaces a recycled row's old picture.
        PicassoHelper.with().load(getImageUrl(item)).placeholder(placeholder)
                .into((ImageView) convertView.findViewById(R.id.album_cover));
        View.OnClickListener action = getClickAction(item);
        if (action != null) {
            convertView.setOnClickListener(action);
        }
        return convertView;
    }
}
