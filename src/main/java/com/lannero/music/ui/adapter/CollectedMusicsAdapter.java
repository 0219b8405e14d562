/*
 * Binds a list of locally stored collected songs to list rows showing cover, name and artist, and
 * routes taps either to playback or to a per-row menu. Tapping a row checks the network type. On
 * wifi, or on mobile data once allowed (possibly after a dialog that also turns the setting on),
 * the whole collection is converted to online music objects and handed to the shared player with
 * the tapped song's id, then the player screen opens. The row's more button opens a popup menu
 * whose actions all share one converted copy of that song. Delete removes the song from the
 * database and asks the owning fragment to reload.
 */
package com.lannero.music.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.RMusic;
import com.lannero.music.fragment.CollectedMusicsFragment;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.LoginPopupWindow;
import com.lannero.music.ui.OMoreMenu;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.listener.AlbumClickListener;
import com.lannero.music.ui.adapter.listener.ArtistClickListener;
import com.lannero.music.ui.adapter.listener.DownloadClickListener;
import com.lannero.music.ui.adapter.listener.MenuAddToPlayListListener;
import com.lannero.music.ui.adapter.listener.ShareClickListener;

import java.util.ArrayList;
import java.util.List;

public class CollectedMusicsAdapter extends BaseAdapter {

    /**
     * May be null. getCount treats null as empty, but getItem, getView and
     * playCollectedMusicsOnline index or iterate it directly and need it non-null.
     */
    private List<RMusic> items;
    private final Activity activity;
    private ListView listView;
    private CollectedMusicsFragment collectedMusicsFragment;
    private LoginPopupWindow loginPopupWindow;

    public CollectedMusicsAdapter(Activity activity, CollectedMusicsFragment collectedMusicsFragment,List<RMusic> items, ListView listView, LoginPopupWindow loginPopupWindow) {
        this.items = items;
        this.activity = activity;
        this.listView = listView;
        this.collectedMusicsFragment = collectedMusicsFragment;
        this.loginPopupWindow = loginPopupWindow;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view draws nothing instead of failing.
        return items != null ? items.size():0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, not the song's database id, so ids shift whenever the list
        // contents change.
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Child views are inflated and looked up only for a new row. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_albumlist, parent, false);
            viewHolder.albumCover = (ImageView) convertView.findViewById(R.id.album_cover);
            viewHolder.albumName = (TextView) convertView.findViewById(R.id.album_name);
            viewHolder.artist = (TextView) convertView.findViewById(R.id.artist);
            viewHolder.ll_more= convertView.findViewById(R.id.ll_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Final so the anonymous listeners below capture this row's song. Both listeners are set
        // again on every bind, so a recycled view never keeps handlers for a previous song.
        final RMusic item = items.get(position);
        viewHolder.albumName.setText(item.getName());
        viewHolder.artist.setText(item.getArtist());

        // The cover loads asynchronously, and the default album image shows until it arrives or if
        // it cannot be loaded.
        PicassoHelper.with().load(item.getAlbumimg())
                .placeholder(R.drawable.album_cover_default)
                .into(viewHolder.albumCover);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the song's database id, not the row position. Playback uses that id
                // together with the full list.
                playByNetworkType(item.getId());
            }
        });

        viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single converted copy is shared by every menu action, so all of them act on
                // the same song.
                com.lannero.music.bean.online.RMusic selectedMusic = new com.lannero.music.bean.online.RMusic(item);

                OMoreMenu menu = new OMoreMenu(activity,OMoreMenu.getLayoutView(activity),listView);
                menu.setDownloadAction(new DownloadClickListener(activity, selectedMusic,menu));
                menu.setAlbumeAction(new AlbumClickListener(activity, selectedMusic,menu));
                menu.setShareAction(new ShareClickListener(menu, activity, listView, selectedMusic, null));
                menu.setArtistAction(new ArtistClickListener(selectedMusic, menu, activity));
                // Deleting needs the fragment reference so the list can be refreshed afterwards.
                menu.setDeleteAction(new DeleteClick(selectedMusic,menu));
                menu.setAddAction(new MenuAddToPlayListListener(selectedMusic, menu, activity, loginPopupWindow));
                menu.show();
            }
        });

        return convertView;
    }

    /**
     * No network shows a toast, a mobile network asks first and wifi plays.
     */
    private void playByNetworkType(long id) {
        int netWorkType = HttpHelper.getNetWorkType(activity);
        // Any network type other than the three handled values matches no case, so the tap does
        // nothing.
        switch (netWorkType) {
            case HttpHelper.NETWORK_NONE:
                ToastHelper.getInstance().showShortToast("当前网络不可用");
                break;
            case HttpHelper.NETWORK_MOBILE:
                showAllowMobileDialog(id);

                break;
            case HttpHelper.NETWORK_WIFI:
                playCollectedMusicsOnline(id);
                break;
        }
    }

    private void showAllowMobileDialog(final long itemId) {
        boolean allowMobilePlay = SettingFragment.isAllowMobilePlay(activity);

        // When the setting is already on, playback starts at once with no prompt. Cancelling the
        // dialog only closes it, and nothing plays.
        if(!allowMobilePlay) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("是否打开2G/3G/4G播放开关")
                    .setMessage("当前网络环境为2G/3G/4G，播放会消耗流量。")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //do nothing
                        }
                    })
                    .setPositiveButton("打开播放开关", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The setting is saved before playing, so later taps on mobile data
                            // skip this dialog.
                            SettingFragment.setAllowMobilePlay(activity, true);
                            playCollectedMusicsOnline(itemId);
                        }
                    })
                    .create();

            dialog.show();
        } else {
            playCollectedMusicsOnline(itemId);
        }

    }
    private void playCollectedMusicsOnline(long itemId) {

        // The whole collection becomes the playlist, not just the tapped song. For example, with
        // three collected songs and the second one tapped, the player receives all three plus the
        // second song's id. Playlist, state, service start and player activity are then set up in
        // that order.
        List<AbstractMusic> list = new ArrayList<>();
        for (RMusic item : items) {
            com.lannero.music.bean.online.RMusic rm = new com.lannero.music.bean.online.RMusic(item);
            list.add(rm);
        }
        OnlinePlayer.getInstance().setPlaylist(list,itemId);
        OnlinePlayer.getInstance().setPlayState(OnlinePlayer.State.Stopped);
        OnlinePlayer.getInstance().startPlayService();
        UIHelper.startPlayerActivity(activity);
    }

    /**
     * Dismisses the menu first, then deletes the row by id. It does not touch the adapter's own
     * list and relies on the fragment's loadData to refresh the rows.
     */
    class DeleteClick implements View.OnClickListener {
        private com.lannero.music.bean.online.RMusic selectedMusic;
        private PopupWindow menu;

        public DeleteClick(com.lannero.music.bean.online.RMusic selected, PopupWindow menu) {
            this.selectedMusic = selected;
            this.menu =menu;
        }

        @Override
        public void onClick(View view) {
            menu.dismiss();
            DBManager.getInstance().deleteRMusicById(selectedMusic.getId());
            collectedMusicsFragment.loadData();

        }
    }

    /**
     * Caches one row's child views so findViewById runs only when the row is inflated.
     */
    class ViewHolder {
        ImageView albumCover;
        TextView albumName;
        TextView artist;
        View ll_more;
    }
}
