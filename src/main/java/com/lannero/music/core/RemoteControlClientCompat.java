/*
 * Wraps one platform RemoteControlClient built from the media-button PendingIntent, and passes
 * each call straight through to it.
 */
package com.lannero.music.core;

import android.app.PendingIntent;
import android.media.RemoteControlClient;

/**
 * The lock screen's remote control of the playing track, on the platform RemoteControlClient.
 */
@SuppressWarnings("deprecation")
public class RemoteControlClientCompat {

    private final RemoteControlClient mActualRemoteControlClient;

    public RemoteControlClientCompat(PendingIntent mediaButtonIntent) {
        mActualRemoteControlClient = new RemoteControlClient(mediaButtonIntent);
    }

    /**
     * With startEmpty true the editor starts with no metadata; with false it keeps what was set
     * before. Changes show only after the editor's apply.
     */
    public RemoteControlClient.MetadataEditor editMetadata(boolean startEmpty) {
        return mActualRemoteControlClient.editMetadata(startEmpty);
    }

    public void setPlaybackState(int state) {
        mActualRemoteControlClient.setPlaybackState(state);
    }

    public void setTransportControlFlags(int transportControlFlags) {
        mActualRemoteControlClient.setTransportControlFlags(transportControlFlags);
    }

    /**
     * Returns the wrapped client itself, typed as Object.
     */
    public Object getActualRemoteControlClientObject() {
        return mActualRemoteControlClient;
    }
}
