/*
 * Shows a single button that opens PlayerActivity, and holds a broadcast receiver for the music
 * service's play, pause and stop actions while the fragment is resumed. The receiver is registered
 * in onResume and unregistered in onPause, which keeps the two calls balanced across each resume
 * and pause cycle.
 */
package com.lannero.music.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannero.music.R;
import com.lannero.music.core.MusicService;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.ui.base.BaseFragment;

/**
 * 音频播放的悬浮窗口
 */
public class QuickPlayerFragment extends BaseFragment {
    private ImageView ivQuickPlayer;

    /**
     * Its onReceive is empty, so the registered actions cause no change to the view.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void processExtraData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, so inflation and base setup run only on the first
        // call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_quick_player, null);
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on each resume; onPause must remove it before the next registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MusicService.ACTION_PAUSE);
        filter.addAction(MusicService.ACTION_PLAY);
        filter.addAction(MusicService.ACTION_STOP);
        mAttachedActivity.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors the registration in onResume. Unregistering a receiver that is not registered
        // throws, so the two must stay paired.
        mAttachedActivity.unregisterReceiver(mReceiver);
    }

    @Override
    public void findViews() {
        ivQuickPlayer = (ImageView) rootView.findViewById(R.id.iv_quick_player);
    }

    @Override
    public void setViewListener() {
        ivQuickPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a PlayerActivity from the attached activity.
                Intent intent = new Intent(mAttachedActivity, PlayerActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
