/*
 * Shows a picker list in which row 0 is a header and each later row is one of the user's
 * playlists, used to add the song `music` somewhere. Tapping the header stores the song in the
 * local database and closes the activity. Tapping a playlist row posts an add request to the
 * server. On success it calls syncPlayList to refetch every playlist into the database, then
 * closes; on a refusal it checks the database to choose the toast. Row 0 is always the header, so
 * getItemCount, getItemViewType and the playLists index all shift by one.
 */
package com.lannero.music.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.PicassoHelper;
import com.lannero.music.R;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.bean.online.Result;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class AddSongToPlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View type codes; getItemViewType returns HEADER_VIEW for position 0 only and NORMAL_VIEW for
     * every other position.
     */
    private final int HEADER_VIEW = 0;
    private final int NORMAL_VIEW = 1;

    private Activity activity;
    private List<PlayList> playLists;

    /**
     * The song being added; its id goes into both the add-request URL and that request's tag.
     */
    private RMusic music;

    /**
     * playlists may be null or empty, in which case only the header row is shown.
     */
    public AddSongToPlayListAdapter(Activity activity , List<PlayList> playlists ,
                                    RMusic song){
        this.activity = activity;
        this.playLists = playlists;
        this.music = song;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return HEADER_VIEW;
        }else{
            return NORMAL_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for a view type other than the two that getItemViewType produces.
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case HEADER_VIEW:
                holder = new HeaderViewHolder(LayoutInflater.from(activity).
                        inflate(R.layout.item_play_list_header_favourite ,parent , false));
                break;
            case NORMAL_VIEW:
                holder = new SongViewHolder(LayoutInflater.from(activity).
                        inflate(R.layout.item_play_list_vertical , parent , false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == HEADER_VIEW){
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            // The header never shows a count.
            headerViewHolder.tv_music_count.setVisibility(View.GONE);
            headerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastHelper.getInstance().showShortToast("添加成功");
                    // The header path saves a database RMusic built from the online song and sends
                    // nothing to the server.
                    DBManager.getInstance().insert(new com.lannero.music.db.RMusic(music));
                    activity.finish();
                }
            });
        }else{
            final SongViewHolder songViewHolder = (SongViewHolder)holder;
            // With a null or empty list, getItemCount reports only the header row, so there is
            // nothing to bind here.
            if(playLists == null || playLists.isEmpty()){
            }else{
                // Row 0 is the header, so position 3 binds playLists.get(2).
                final PlayList playList = playLists.get(position-1);
                songViewHolder.tv_playlist_name.setText(playList.getName());
                songViewHolder.tv_music_count.setVisibility(View.GONE);

                // The cover of the first track stands for the whole playlist; a playlist with no
                // tracks shows the default cover.
                if(playList.getPlayListTrack()!=null && !playList.getPlayListTrack().isEmpty()){
                    String url = playList.getPlayListTrack().get(0).getSmallImg();
                    // A stored image path without an http prefix is relative and gets the image
                    // host prepended; full http or https URLs are used unchanged.
                    if(!url.startsWith("http")){
                        url = "http://pic.music.example/" + playList.getPlayListTrack().get(0).getSmallImg();
                    }
                    PicassoHelper.with().load(url)
                            .placeholder(R.drawable.album_cover_default)
                            .into(songViewHolder.iv_album_small);
                } else {
                    songViewHolder.iv_album_small.setImageResource(R.drawable.album_cover_default);
                }

                songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The playlist id and the song id travel in the URL; the POST body is an
                        // empty map.
                        String url = HttpHelper.getAddSongToPlayListActivityUrl(
                                playList.getPlayListId() , music.getId());
                        Log.e("url" ,"onClick: " + url);
                        // The tag joins a fixed prefix, the song id and the playlist id, so song
                        // 12 in playlist 7 gets the tag "addSongToPlayList127".
                        OkHttpClientManager.gsonPostRequest(url, "addSongToPlayList" + music.getId()
                                        + playList.getPlayListId(),
                                new HashMap<String , String>() , new OkHttpClientManager.GsonResultCallback<Result>() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {

                                        // On a network error the activity stays open, so another
                                        // row can be tried.
                                        ToastHelper.getInstance().showShortToast("网络异常，添加失败");

                                    }

                                    @Override
                                    public void onResponse(Call call, Result response) {
                                        // A null response shows no toast and leaves the activity
                                        // open.
                                        if(response!=null){
                                            if(response.isResult()){
                                                ToastHelper.getInstance().showShortToast("添加成功");
                                                // syncPlayList is asynchronous, and finish() runs
                                                // without waiting, so the database refresh completes
                                                // after the activity has closed.
                                                syncPlayList();
                                                activity.finish();
                                            }else{
                                                // For a refused add, a local row for this playlist
                                                // and song pair means the song is already in the
                                                // list; no row means a plain failure. Both cases
                                                // close the activity.
                                                PlayListMusic playListMusic =
                                                        DBManager.getInstance().getPlayListMusic(
                                                                playList.getPlayListId() , music.getId()
                                                        );
                                                if(playListMusic == null){
                                                    ToastHelper.getInstance().showShortToast("添加失败");
                                                }else{
                                                    ToastHelper.getInstance().showShortToast("歌曲已存在");
                                                }
                                                activity.finish();
                                            }
                                        }
                                    }
                                });
                    }
                });
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_album_small;
        TextView tv_playlist_name;
        TextView tv_music_count;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_album_small = (ImageView)itemView.findViewById(R.id.iv_album_small);
            tv_playlist_name = (TextView)itemView.findViewById(R.id.tv_playlist_name);
            tv_music_count = (TextView)itemView.findViewById(R.id.tv_music_count);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        /**
         * Declared as a plain View, so the adapter can only change its visibility.
         */
        View tv_music_count;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_music_count = (TextView)itemView.findViewById(R.id.tv_music_count);
        }
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so the total is always one more than the number of
        // playlists.
        if(playLists == null || playLists.isEmpty()){
            return 1;
        }else{
            return playLists.size()+1;
        }
    }

    /**
     * Replaces the list but does not call notifyDataSetChanged, so the caller must notify before
     * the rows redraw.
     */
    public void setDataSource(List<PlayList> playLists){
        this.playLists = playLists;
    }

    public class SongViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_album_small;
        TextView tv_playlist_name;
        TextView tv_music_count;

        public SongViewHolder(View itemView) {
            super(itemView);
            iv_album_small = (ImageView)itemView.findViewById(R.id.iv_album_small);
            tv_playlist_name = (TextView)itemView.findViewById(R.id.tv_playlist_name);
            tv_music_count = (TextView)itemView.findViewById(R.id.tv_music_count);
        }
    }

    /**
     * Fetches every playlist under the fixed tag GET_ALL_PLAYLIST and inserts the response into
     * the database. Errors are ignored, so the local copy keeps whatever it held before.
     */
    private void syncPlayList(){
        String url = HttpHelper.getAllPlayListUrl();
        Log.e("url" ,"syncPlayList: " + url);
        OkHttpClientManager.gsonGetRequest(url, "GET_ALL_PLAYLIST",
                new OkHttpClientManager.GsonResultCallback<List<PlayList>>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                    @Override
                    public void onResponse(Call call, List<com.lannero.music.db.PlayList> response) {
                        DBManager.getInstance().insert(response);
                    }
                });
    }
}
