/*
 * Shows play lists in a RecyclerView, either as a horizontal strip or as a vertical list, chosen
 * once by the constructor flag. Each row shows the name, the track count and the first track's
 * cover, and a tap opens the play list screen. Vertical rows add a more button whose menu can
 * delete or rename the play list. Each of those actions posts to the server first, and only on a
 * successful Result updates the local database and reloads every play list from it through
 * refresh. onCreateViewHolder resolves the theme's touch-feedback background into a shared field
 * that onBindViewHolder later reuses, so binding relies on a holder having been created first.
 */
package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.Result;
import com.lannero.music.db.PlayList;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.util.StringUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class PlayListListAdapter extends RecyclerView.Adapter<PlayListListAdapter.ViewHolder> {

    /**
     * Held by reference and swapped whole by setDataSource or refresh; a null or empty list yields
     * zero rows.
     */
    private List<PlayList> playLists;
    /**
     * Filled in onCreateViewHolder and read again in onBindViewHolder for the more button, so it
     * is shared by every row rather than held per holder.
     */
    private TypedValue typedValue;
    private Activity activity;
    /**
     * Fixed for the adapter's lifetime; it picks the row layout and decides whether rows have a
     * more button at all.
     */
    private boolean isHorizontal;

    /**
     * The list is stored as given, so later changes to it by the caller show up only after a
     * notify call.
     */
    public PlayListListAdapter(Activity activity, List<PlayList> playLists, boolean isHorizontal) {
        this.activity = activity;
        this.playLists = playLists;
        this.isHorizontal = isHorizontal;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The two layouts share the name, count and cover ids, but only the vertical one is looked
        // up for ll_more in ViewHolder.
        if (isHorizontal) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_play_list, parent, false);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.item_play_list_vertical, parent, false);
        }
        // Resolving selectableItemBackground with resolveRefs set to true puts a drawable id in
        // resourceId, which is then applied to the whole row.
        typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        View clickableView = view;
        clickableView.setBackgroundResource(typedValue.resourceId);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Redundant with getItemCount returning 0 for null or empty, but it keeps binding from
        // touching the list in either case.
        if (playLists != null && !playLists.isEmpty()) {
            holder.itemView.setClickable(true);
            // Returning false leaves the long press unconsumed, so it does nothing beyond the
            // default.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });

            // Final so that the click, delete and rename listeners below all act on this row's
            // PlayList object.
            final PlayList playList = playLists.get(position);
            // Only vertical holders have ll_more set; in horizontal mode it stays null and must
            // not be touched.
            if (!isHorizontal) {
                holder.ll_more.setBackgroundResource(typedValue.resourceId);
                holder.ll_more.setClickable(true);
                holder.ll_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener's which argument is the index into the two items, so 0 runs
                        // the delete request and 1 opens the rename dialog.
                        Dialog alertDialog = new AlertDialog.Builder(activity).
                                setTitle("歌单：" + playList.getName())
                                .setItems(new CharSequence[]{
                                                "删除此歌单",
                                                "编辑歌单名称",},
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                switch (which) {
                                                    case 0: {
                                                        String url = HttpHelper.getDeletePlayListUrl(playList.getPlayListId());
                                                        Log.e("url", "getDeletePlayListUrl: " + url);
                                                        // The local database row is removed only after the
                                                        // server confirms the delete. A failed request leaves
                                                        // both the list and the database unchanged, and says
                                                        // so.
                                                        OkHttpClientManager.gsonPostRequest(url, "DeletePlayList", new HashMap<String, String>(), new OkHttpClientManager.GsonResultCallback<Result>() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                ToastHelper.getInstance().showShortToast("网络异常，删除失败");
                                                            }

                                                            @Override
                                                            public void onResponse(Call call, Result response) {
                                                                // A null response, or one whose isResult is false,
                                                                // changes nothing and shows no message; only success
                                                                // reaches the database.
                                                                if (response != null && response.isResult()) {
                                                                    DBManager.getInstance().deletePlayListById(playList.getPlayListId());
                                                                    ToastHelper.getInstance().showShortToast("歌单删除成功");
                                                                    // Reloads from the database rather than removing one
                                                                    // entry, so the list replaces whatever the caller
                                                                    // passed in.
                                                                    refresh();
                                                                }
                                                            }
                                                        });
                                                        break;
                                                    }
                                                    case 1: {
                                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                        builder.setTitle("重命名歌单");
                                                        // Inflated with a null parent because the view goes
                                                        // into the dialog through setView.
                                                        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_rename_play_list, null);
                                                        builder.setView(view);
                                                        final EditText edt_playlist_name = (EditText) view.findViewById(R.id.edt_playlist_name);
                                                        edt_playlist_name.setText(playList.getName());
                                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                // Read when the positive button is pressed; a blank
                                                                // name sends no request and the dialog simply
                                                                // closes.
                                                                final String newName = edt_playlist_name.getText().toString();
                                                                if (!StringUtil.isBlank(newName)) {
                                                                    String url = HttpHelper.getUpdatePlayListNameUrl(playList.getPlayListId(), newName);
                                                                    Log.e("url", "UpdatePlayListName:" + url);
                                                                    OkHttpClientManager.gsonPostRequest(url, "UpdatePlayListName", new HashMap<String, String>(), new OkHttpClientManager.GsonResultCallback<Result>() {
                                                                        @Override
                                                                        public void onError(Call call, Exception e, int id) {
                                                                            ToastHelper.getInstance().showShortToast("网络异常，重命名失败");
                                                                        }

                                                                        @Override
                                                                        public void onResponse(Call call, Result response) {
                                                                            if (response != null && response.isResult()) {
                                                                                // The in-memory object is renamed only after the
                                                                                // server agrees, then written to the database so
                                                                                // refresh reads the new name back.
                                                                                playList.setName(newName);
                                                                                DBManager.getInstance().updatePlayList(playList);
                                                                                ToastHelper.getInstance().showShortToast("重命名成功");
                                                                                refresh();
                                                                            }
                                                                        }
                                                                    });

                                                                }
                                                            }
                                                        });
                                                        // The empty listener only gives the dialog a cancel
                                                        // button; pressing it dismisses with no change.
                                                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                            }
                                                        });
                                                        builder.show();
                                                        break;
                                                    }
                                                }
                                            }
                                        }).create();
                        alertDialog.show();
                    }
                });
            }

            holder.tv_playlist_name.setText(playList.getName());
            // A null track list counts as 0; the number is turned into a String so setText does
            // not treat it as a resource id.
            holder.tv_music_count.setText((playList.getPlayListTrack() == null ? 0 : playList.getPlayListTrack().size()) + "");
            if (playList.getPlayListTrack() != null && !playList.getPlayListTrack().isEmpty()) {
                // The cover comes from the first track only; play lists with no tracks show the
                // default cover below.
                String imageUrl = playList.getPlayListTrack().get(0).getSmallImg();
                // Relative paths are prefixed with the image host.
                if (!imageUrl.startsWith("http")) {
                    imageUrl = "http://images.example/" + playList.getPlayListTrack().get(0).getSmallImg();
                }
                // Writing the prefixed URL back into the track means the next bind sees it start
                // with http and does not prefix it again; for example, a stored path of
                // covers/a.jpg is prefixed once and stays that way.
                playList.getPlayListTrack().get(0).setSmallImg(imageUrl);
                PicassoHelper.with().load(playList.getPlayListTrack().get(0).getSmallImg())
                        .placeholder(R.drawable.album_cover_default)
                        .into(holder.iv_album_small);
            } else {
                holder.iv_album_small.setImageResource(R.drawable.album_cover_default);
            }

            // Set on every bind, so a recycled row always opens the play list it currently shows,
            // passing its id and name.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startPlayListActivity(activity, playList.getPlayListId(), playList.getName());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows for a null or empty list, otherwise one per play list.
        return playLists != null && !playLists.isEmpty() ? playLists.size() : 0;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged, as refresh does.
     */
    public void setDataSource(List<PlayList> playLists) {
        this.playLists = playLists;
    }

    /**
     * Non-static so that it can read the adapter's isHorizontal when looking up views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_album_small;
        TextView tv_playlist_name;
        TextView tv_music_count;
        View ll_more;
        public ViewHolder(View itemView) {
            super(itemView);
            iv_album_small = (ImageView) itemView.findViewById(R.id.iv_album_small);
            tv_playlist_name = (TextView) itemView.findViewById(R.id.tv_playlist_name);
            tv_music_count = (TextView) itemView.findViewById(R.id.tv_music_count);
            if (!isHorizontal) {
                ll_more = itemView.findViewById(R.id.ll_more);
            }
        }
    }

    /**
     * Reads every play list from DBManager, installs it as the data source and redraws all rows.
     */
    private void refresh() {
        List<PlayList> allPlayLists = DBManager.getInstance().getAllPlayLists();
        setDataSource(allPlayLists);
        notifyDataSetChanged();
    }
}
