package com.lannero.music.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. A subclass inflates rootView in onCreateView and then calls
 * super.onCreateView, which finds the views, sets their listeners and loads the data.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected View rootView;

    protected Activity mAttachedActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAttachedActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass must set rootView before this runs, or the fragment's view is null.
        findViews();
        setViewListener();
        processExtraData();
        return rootView;
    }

    /**
     * The rootView is kept for the next onCreateView, so it leaves the container it was shown in.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    protected View inflateView(int layoutId) {
        // Inflated with no parent, so the layout params of the layout's root are dropped.
        return LayoutInflater.from(getActivity()).inflate(layoutId, null);
    }

    public abstract void findViews();

    public abstract void setViewListener();

    public abstract void processExtraData();

    @Override
    public void onClick(View v) {
    }
}
