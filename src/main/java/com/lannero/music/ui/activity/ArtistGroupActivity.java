/*
 * Lists artist groups: an AsyncTask fetches and parses the group-list JSON off the main thread,
 * and onPostExecute installs an adapter and a click handler that opens the detail screen for the
 * tapped group. If parsing throws, the task yields null and the list is left without an adapter.
 */
package com.lannero.music.ui.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lannero.music.R;
import com.lannero.music.bean.online.ArtistGroupList;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.adapter.ArtistGroupAdapter;
import com.lannero.music.widget.ItemRecommend;

import org.json.JSONException;

public class ArtistGroupActivity extends TranslucentWhiteSBActivity {

    private static final String TAG = "ArtistGroupActivity";

    /**
     * Set only after a successful parse; the click handler looks up groups in it by list position.
     */
    private ArtistGroupList artistGroupList;

    private ItemRecommend itemRecommend;
    ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_artist_group;
    }


    @Override
    public void findViews() {
        super.findViews();
        listView = (ListView) findViewById(android.R.id.list);
    }

    @Override
    public void setViewListener() {
    }

    @Override
    public void processExtraData() {
        // Started from processExtraData, so the list fills asynchronously after the screen is
        // shown.
        new GetArtistGroupListTask().execute();
    }

    @Override
    public void onClick(View v) {

    }

    private class GetArtistGroupListTask extends AsyncTask<Void, Void, ArtistGroupList> {

        @Override
        protected ArtistGroupList doInBackground(Void... params) {
            ArtistGroupList artistGroupList = null;
            try {
                // A JSONException is printed and swallowed, so the result stays null.
                artistGroupList = ArtistGroupList.parse(HttpHelper.getArtistGroupListJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return artistGroupList;
        }

        @Override
        protected void onPostExecute(ArtistGroupList artistGroupItems) {
            // A null result skips every step below, so no adapter or click listener is set.
            if (artistGroupItems != null) {
                artistGroupList = artistGroupItems;
                BaseAdapter adapter = new ArtistGroupAdapter(activity, artistGroupList);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The list position is used directly as the index into the parsed groups.
                        UIHelper.startArtistGroupDetailActivity(ArtistGroupActivity.this, artistGroupList.get(position));

                    }

                });
            }
        }

    }
}
