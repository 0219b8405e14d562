/*
 * Adapter over the list of tracks passed in, which it changes in place. getView marks the row
 * whose position equals the player's current position in the playing list. Each row's delete
 * removes the track from PlayListManager by id and then from this list, and redraws. Because the
 * list is not copied, the caller's list shrinks along with it.
 */
package com.lannero.music.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lannero.music.R;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.playassistant.PlayListManager;

import java.util.List;

/**
 * Rows of the playing list: the track and its artist, the playing one marked, and a delete that
 * takes the track out of the list.
 */
public class PopupMenuListAdapter extends BaseAdapter {

    private final Context context;

    private final List<AbstractMusic> musics;

    public PopupMenuListAdapter(Context context, List<AbstractMusic> musics) {
        this.context = context;
        this.musics = musics;
    }

    @Override
    public int getCount() {
        // musics must not be null; an empty list just shows no rows.
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_play_list, parent, false);
        }
        final AbstractMusic music = musics.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.music_name);
        name.setText(music.getName());
        // The mark follows the position the player reports, not the track's id: if position 2 is
        // playing, the third row is marked.
        name.setSelected(position == OnlinePlayer.getInstance().getPlayingListMusicCurPos());
        ((TextView) convertView.findViewById(R.id.artist)).setText(music.getArtist());
        // A new listener is set each time the row is bound, so a recycled row deletes the track it
        // now shows.
        convertView.findViewById(R.id.delete_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The manager is told first, by id. The track then leaves this list through
                // List.remove(Object), which drops the first element equal to it, and
                // notifyDataSetChanged rebuilds the rows.
                PlayListManager.getInstance().removeMusic(music.getId());
                musics.remove(music);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
