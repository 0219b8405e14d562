/*
 * Lists every playlist stored in the local database and lets the user create new ones. The list is
 * reloaded from the database on each resume. When the add-playlist screen returns result code 434
 * with a non-zero id, the full playlist is fetched over HTTP, stored in the database and the list
 * is reloaded again.
 */
package com.lannero.music.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.R;
import com.lannero.music.db.PlayList;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.ToastHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.PlayListListAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PlayListListActivity extends TranslucentWhiteSBActivity{
    private RecyclerView rv_playlist;
    private PlayListListAdapter playListListAdapter;
    private View iv_add_playlist;


    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_play_list_list;
    }

    @Override
    public void findViews()
    {
        super.findViews();
        rv_playlist=(RecyclerView)findViewById(R.id.rv_playlist);
        LinearLayoutManager lm=new LinearLayoutManager(this);
        lm.setOrientation(LinearLayoutManager.VERTICAL);
        rv_playlist.setLayoutManager(lm);
        List<PlayList> plist=new ArrayList<>();
        // Begins empty; loadData swaps in the database rows on resume.
        playListListAdapter=new PlayListListAdapter(PlayListListActivity.this,plist,false);
        rv_playlist.setAdapter(playListListAdapter);
        iv_add_playlist=findViewById(R.id.iv_add_playlist);
    }



    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData()
    {
        List<PlayList> data= DBManager.getInstance().getAllPlayLists();
        playListListAdapter.setDataSource(data);
        playListListAdapter.notifyDataSetChanged();
    }

    @Override
    public void setViewListener()
    {
        super.setViewListener();
        iv_add_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outcome of that screen comes back through onActivityResult below.
                UIHelper.startAddPlayListActivityForResult(PlayListListActivity.this);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Android delivers this before onResume, so the reload in onResume runs before the network
        // reply arrives; the new playlist only shows once onResponse reloads the list.
        if(434==resultCode)
        {
            long playListId=data.getLongExtra("playListId",0);
            // An id of 0 is the getLongExtra default and means no id came back, so nothing is
            // fetched.
            if(playListId!=0)
            {
                ToastHelper.getInstance().showShortToast("新建歌单成功");
                String url= HttpHelper.getGetPlayListByIdUrl(playListId);
                OkHttpClientManager.gsonGetRequest(url, "getGetPlayListById", new OkHttpClientManager.GsonResultCallback<PlayList>() {

                    // On a failed request nothing is inserted, and the list keeps the rows it
                    // already shows.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(Call call, PlayList response) {
                        // Stores the server's copy first, because loadData reads only from the
                        // database.
                        DBManager.getInstance().insert(response);
                        loadData();
                    }
                });
            }
        }
    }
}
