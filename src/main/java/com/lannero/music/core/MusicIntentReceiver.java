/*
 * Maps one broadcast to one MusicService action string and starts the service with it; any intent
 * it does not map starts nothing.
 */
package com.lannero.music.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

/**
 * Turns the media buttons of a headset or the lock screen, and the headphones being pulled out,
 * into MusicService's actions.
 */
public class MusicIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays null for any other intent action, which then starts nothing.
        String action = null;
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            // Unplugged headphones pause playback rather than let it go on through the speaker.
            action = MusicService.ACTION_PAUSE;
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // Only key-down counts, because one button press sends both a down and an up event,
            // and acting on both would double each action.
            if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return;
            }
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    action = MusicService.ACTION_TOGGLE_PLAYBACK;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    action = MusicService.ACTION_PLAY;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    action = MusicService.ACTION_PAUSE;
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    action = MusicService.ACTION_STOP;
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    action = MusicService.ACTION_NEXT;
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    action = MusicService.ACTION_LAST;
                    break;
                // Any key not listed here returns without starting the service.
                default:
                    return;
            }
        }
        if (action != null) {
            // The action travels as the intent's action, and startService starts the service if it
            // is not already running.
            context.startService(new Intent(context, MusicService.class).setAction(action));
        }
    }
}
