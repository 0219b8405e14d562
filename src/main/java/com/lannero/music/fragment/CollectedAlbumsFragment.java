/*
 * Lists the albums stored in the local database, reloading them from DBManager on every resume.
 * The view is inflated once into rootView. findViews then binds the list, the progress container
 * and an adapter over the items list. loadData replaces the list's contents and notifies the
 * adapter, and that switches the screen from the progress view to the list.
 */
package com.lannero.music.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.music.R;
import com.lannero.music.db.Album;
import com.lannero.music.helper.DBManager;
import com.lannero.music.ui.adapter.CollectedAlbumsAdapter;
import com.lannero.music.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CollectedAlbumsFragment extends BaseFragment {

    /**
     * The adapter keeps a reference to this list, so loadData refills it in place rather than
     * replacing it.
     */
    private List<Album> items = new ArrayList<>();

    private ListView listView;
    private LinearLayout progressContainer;
    private View background;
    private BaseAdapter adapter;

    public static CollectedAlbumsFragment newInstance() {
        CollectedAlbumsFragment fragment = new CollectedAlbumsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflation happens only once; findViews reads rootView, so rootView has to be set before
        // findViews runs.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_collected_albums, null);

            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void findViews() {

        // The progress container and list are toggled against each other by showProgress.
        progressContainer = rootView.findViewById(R.id.progress_container);
        listView = rootView.findViewById(android.R.id.list);
        background = rootView.findViewById(R.id.background_layout);

        adapter = new CollectedAlbumsAdapter(getActivity(), items);
        listView.setAdapter(adapter);

        // The progress view stays up until the first loadData call swaps it for the list.
        showProgress(true);
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up albums collected or removed while this screen was
        // away.
        loadData();
        super.onResume();
    }

    @Override
    public void setViewListener() {

    }

    @Override
    public void processExtraData() {

    }

    private void showProgress(boolean isShowProgress) {
        if (isShowProgress) {
            progressContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            progressContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        List<Album> albums = DBManager.getInstance().getAllAlbums();
        // An empty query result leaves an empty list, but the list view is still shown in place of
        // the progress view.
        items.clear();
        items.addAll(albums);
        displayListView();
    }

    private void displayListView() {
        showProgress(false);

        // Guards against loadData running before findViews has created the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
