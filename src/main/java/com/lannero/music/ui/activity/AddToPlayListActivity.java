/*
 * Lists the locally stored playlists so that the track passed in the "music" extra can be added to
 * one, and offers a button that opens the create screen. The list is reloaded from DBManager on
 * every resume. When the create screen returns result 434 with a non-zero id, the full playlist is
 * fetched from the server, inserted into the local database and the list reloaded. The new
 * playlist therefore appears only after that request completes.
 */
package com.lannero.music.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.PlayList;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.AddSongToPlayListAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddToPlayListActivity extends TranslucentWhiteSBActivity {

    private RecyclerView rv_playlist;
    private View iv_add_playlist;
    private AddSongToPlayListAdapter playListAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_to_play_list;
    }

    @Override
    public void findViews() {
        super.findViews();
        rv_playlist = (RecyclerView) findViewById(R.id.rv_playlist);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_playlist.setLayoutManager(lm);
        // The list starts empty. Its rows come from loadData in onResume, which runs after
        // findViews during start-up.
        List<PlayList> list = new ArrayList<>();
        playListAdapter = new AddSongToPlayListAdapter(this, list, ((RMusic) getIntent().getSerializableExtra("music")));
        rv_playlist.setAdapter(playListAdapter);

        iv_add_playlist = findViewById(R.id.iv_add_playlist);
        iv_add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.startAddPlayListActivityForResult(AddToPlayListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {
        List<PlayList> allPlayLists = DBManager.getInstance().getAllPlayLists();
        // The adapter's source is replaced wholesale, so notifyDataSetChanged is needed to redraw
        // every row.
        playListAdapter.setDataSource(allPlayLists);
        playListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not requestCode, so any activity launched from here
        // that returns 434 is handled as a new playlist.
        if (434 == resultCode) {
            // getLongExtra returns 0 when the extra is missing, so 0 means no id was sent and
            // nothing is fetched.
            long playListId = data.getLongExtra("playListId", 0);
            if (0 != playListId) {
                ToastHelper.getInstance().showShortToast("新建歌单成功");
                String url = HttpHelper.getGetPlayListByIdUrl(playListId);
                OkHttpClientManager.gsonGetRequest(url, "getGetPlayListById", new OkHttpClientManager.GsonResultCallback<PlayList>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Call call, PlayList response) {
                        // The insert waits for the network reply, which the onResume reload does
                        // not wait for, so loadData runs again here to show the new row.
                        DBManager.getInstance().insert(response);
                        loadData();
                    }
                });
            }
        }
    }
}
