package com.lannero.music.helper;

import android.content.ComponentName;
import android.media.AudioManager;

/**
 * Registers the receiver of the headset and lock screen media buttons.
 */
@SuppressWarnings("deprecation")
public class MediaButtonHelper {

    public static void registerMediaButtonEventReceiverCompat(AudioManager audioManager, ComponentName receiver) {
        // This platform call is deprecated, hence the class-wide warning suppression.
        audioManager.registerMediaButtonEventReceiver(receiver);
    }
}
