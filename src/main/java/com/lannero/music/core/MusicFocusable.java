package com.lannero.music.core;

/**
 * Told by AudioFocusHelper when the app gains or loses the audio focus.
 */
public interface MusicFocusable {

    void onGainedAudioFocus();

    /**
     * @param canDuck whether the music may go on at a lower volume
     */
    void onLostAudioFocus(boolean canDuck);
}
