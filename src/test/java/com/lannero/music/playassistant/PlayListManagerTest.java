/*
 * Checks how PlayListManager steps through a four-track list. Before each test the shared instance
 * gets tracks 1 to 4, the first two on album "1" and the last two on album "2", ORDER mode and
 * position 1. Two static flags are cleared first, since they and the instance outlive a single
 * test. Tests then step with updateNextSongPath and updateLastSongPath, switch modes and remove
 * albums, and check the position, the playing id and the mode.
 */
package com.lannero.music.playassistant;

import com.lannero.music.app.Status;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.util.DataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules by which the player moves through its list.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayListManagerTest {

    private final PlayListManager manager = PlayListManager.getInstance();

    @Before
    public void setUp() {
        List<AbstractMusic> musics = new ArrayList<>();
        for (long id = 1; id <= 4; id++) {
            PlayListMusic track = new PlayListMusic();
            track.setTrackId(id);
            track.setName("track " + id);
            track.setAlbumId(id <= 2 ? "1" : "2");
            musics.add(new RMusic(track));
        }
        // Static flags persist from test to test in one runtime, so they are cleared before the
        // list is set.
        PlayListManager.isTheLastSong_MODE_ORDER_PLAY = false;
        Status.CURRENT_FM_MODE = false;
        manager.setPlayMode(PlayListManager.PLAY_MODE_ORDER);
        // Position 1 is the second track, id 2.
        manager.setPlayingMusicList(musics, 1);
    }

    @Test
    public void aFreshInstallPlaysInThePlayersDefaultOrderAndThenInTheStoredMode() throws Exception {
        // Calling the private constructor through reflection gives new instances apart from the
        // shared one, so each reads the stored mode afresh.
        Constructor<PlayListManager> create = PlayListManager.class.getDeclaredConstructor();
        create.setAccessible(true);
        // With no stored "playMode" value, a new instance starts in ORDER.
        assertEquals(PlayListManager.PLAY_MODE_ORDER, create.newInstance().getPlayMode());
        DataManager.getInstance().putInt("playMode", PlayListManager.PLAY_MODE_SHUFFLE);
        assertEquals(PlayListManager.PLAY_MODE_SHUFFLE, create.newInstance().getPlayMode());
    }

    @Test
    public void previousStopsAtTheFirstTrackInOrderAndWrapsWhenRepeatingTheList() {
        // One step back from position 1 in ORDER gives 0.
        manager.updateLastSongPath();
        assertEquals(0, manager.getPlayingPos());
        manager.updatePlayMode(PlayListManager.PLAY_MODE_REPEAT_ORDER);
        // In REPEAT_ORDER, a step back from 0 wraps to the last index, 3.
        manager.updateLastSongPath();
        assertEquals(3, manager.getPlayingPos());
        manager.updatePlayMode(PlayListManager.PLAY_MODE_REPEAT_SINGLE);
        manager.updateLastSongPath();
        // In REPEAT_SINGLE, neither a step back nor a step forward leaves index 3, and the step
        // forward returns true.
        assertTrue(manager.updateNextSongPath(false));
        assertEquals(3, manager.getPlayingPos());
    }

    @Test
    public void afterTheLastTrackInOrderOnlyATapGoesOnToTheFirst() {
        manager.setPlayingPos(3);
        // At the last index in ORDER, a step with false returns false and stays at 3, while a step
        // with true returns true and wraps to 0.
        assertFalse(manager.updateNextSongPath(false));
        assertEquals(3, manager.getPlayingPos());
        assertTrue(manager.updateNextSongPath(true));
        assertEquals(0, manager.getPlayingPos());
    }

    @Test
    public void takingAnAlbumOutKeepsThePlayingTrackUnlessItWasOnIt() {
        manager.setPlayingPos(1);
        // Album 2 holds tracks 3 and 4, so the playing track 2 survives and is not flagged as
        // deleted.
        manager.removeAlbum(2);
        assertEquals(2L, manager.getPlayingMusicId());
        assertFalse(manager.getIsDeletePlayingMusic());
        // Album 1 holds the playing track, so removing it sets the flag.
        manager.removeAlbum(1);
        assertTrue(manager.getIsDeletePlayingMusic());
    }

    @Test
    public void shufflePlaysEveryTrackOnceARound() {
        manager.updatePlayMode(PlayListManager.PLAY_MODE_SHUFFLE);
        Set<Integer> played = new HashSet<>();
        played.add(manager.getPlayingPos());
        // The start and three steps give four positions; four distinct values mean that no track
        // repeated before all four were played.
        for (int i = 0; i < 3; i++) {
            manager.updateNextSongPath(false);
            played.add(manager.getPlayingPos());
        }
        assertEquals(4, played.size());
        // the mode button's cycle goes from shuffle back to repeating one track
        manager.updatePlayMode(-1);
        assertEquals(PlayListManager.PLAY_MODE_REPEAT_SINGLE, manager.getPlayMode());
    }
}
