/*
 * Shows one recommendation row: a large album cover with album and artist names beside a
 * two-column grid of four smaller albums, each opening its album's detail screen when tapped. The
 * constructors build nothing. The first setSwitch call inflates the cover, creates the grid and
 * adds the two halves in an order chosen from the row position. The album list is supplied through
 * setDataSource and shown by refreshDataSource, which redraws the cover and notifies the grid
 * adapter. List positions 0 to 3 fill the grid and position 4 fills the cover, so the list needs
 * at least five albums.
 */
package com.lannero.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Album;
import com.lannero.music.ui.UIHelper;

import java.util.List;

public class ItemRecommend extends LinearLayout {
    /**
     * Cover on the left when true, grid on the left when false; only read while the layout is
     * first built.
     */
    private boolean isEven = true;

    GridView child;
    MyAdapter adapter;
    ImageView imageView;
    TextView tv_album_name, tv_songer_name;
    View view1;
    /**
     * Set after the first setSwitch so the views are built once; later calls still change isEven
     * but not the order on screen.
     */
    private boolean isLoaded;
    private Context context;

    public ItemRecommend(Context context) {
        super(context);
        this.context = context;
    }

    public ItemRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        // Inflated without a parent, so its layout params are supplied by addView below.
        view1 = LayoutInflater.from(context).inflate(R.layout.recommend_album,null);
        imageView = (ImageView) view1.findViewById(R.id.iv_album_small);
        tv_album_name = (TextView) view1.findViewById(R.id.tv_album_name);
        tv_songer_name = (TextView) view1.findViewById(R.id.tv_songer_name);
        // Runs before the grid exists; with no data source yet it does nothing.
        refreshBigImageData();
        child = new GridView(context);
        child.setNumColumns(2);
        child.setHorizontalSpacing(10);
        child.setVerticalSpacing(10);
        adapter = new MyAdapter();
        child.setAdapter(adapter);
        child.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (dataSource != null)
                    UIHelper.startAlbumDetailActivity(context,dataSource.get(position).getId());
            }
        });
        if (isEven) {
            addView(view1);
            addView(child);
        } else {
            addView(child);
            addView(view1);
        }
        // Both halves get weight 1 and a 10 px margin on their facing sides, so they share the
        // spare width equally with a 20 px gap. The cast holds because addView gives children
        // without params LinearLayout parameters.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (i == 0)
                lp.rightMargin = 10;
            if (i == 1)
                lp.leftMargin = 10;
            lp.weight = 1;
        }
    }

    /**
     * Even positions always put the cover first, while an odd position flips the current flag. On
     * a fresh row, position 3 gives isEven = !true = false, so the grid comes first.
     */
    public void setSwitch(int position) {
        if (position % 2 == 0) {
            isEven = true;
        } else {
            isEven = !isEven;
        }
        if (!isLoaded){
            init(context);
            isLoaded = true;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Always four cells, two rows of two, whatever the list size.
            return 4;
        }

        @Override
        public Album getItem(int position) {
            // Without a data source each cell binds to an empty Album, so the grid shows
            // placeholders.
            return dataSource != null ? dataSource.get(position): new Album();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            if (convertView != null) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_grid_layout, null);
                convertView.setTag(vh);
                vh.imageView = (ImageView) convertView.findViewById(R.id.nciv_pug);
                vh.album_name = (TextView) convertView.findViewById(R.id.album_name);
            }
            vh.album_name.setText(getItem(position).getName());
            // Loads the small image cropped to fill 175 by 175 px, showing the default cover while
            // loading and on failure.
            PicassoHelper.with().load(getItem(position).getSmallimg())
                    .placeholder(R.drawable.album_cover_whole_default)
                    .error(R.drawable.album_cover_whole_default)
                    .centerCrop()
                    .resize(175, 175)
                    .into(vh.imageView);
            return convertView;
        }
        class ViewHolder {
            ImageView imageView = null;
            TextView album_name;
        }
    }

    private List<Album> dataSource;

    public void setDataSource(List<Album> dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Needs setSwitch to have run first, since it uses the adapter and views created there.
     */
    public void refreshDataSource() {
        refreshBigImageData();
        refreshGridData();
    }

    private void refreshGridData() {
        adapter.notifyDataSetChanged();
    }

    public void refreshBigImageData() {
        if (dataSource != null){
            // Index 4 is the fifth album, the first one not shown in the grid.
            final Album album = dataSource.get(4);
            tv_album_name.setText(album.getName());
            tv_songer_name.setText(album.getArtist());
            PicassoHelper.with().load(album.getSmallimg())
                    .placeholder(R.drawable.album_cover_whole_default)
                    .centerCrop()
                    .resize(500, 500)
                    .into(imageView);
            // The listener captures this album, so each refresh replaces it with one for the
            // current cover.
            view1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startAlbumDetailActivity(context,album.getId());
                }
            });
        }
    }

}
