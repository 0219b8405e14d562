package com.lannero.music.helper;

import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.lannero.music.core.RemoteControlClientCompat;

/**
 * Registers the remote control of the playing track with the audio manager.
 */
@SuppressWarnings("deprecation")
public class RemoteControlHelper {

    public static void registerRemoteControlClient(AudioManager audioManager,
                                                   RemoteControlClientCompat remoteControlClient) {
        // The compat wrapper hands back the platform RemoteControlClient untyped, so it is cast
        // before it is registered.
        audioManager.registerRemoteControlClient(
                (RemoteControlClient) remoteControlClient.getActualRemoteControlClientObject());
    }
}
