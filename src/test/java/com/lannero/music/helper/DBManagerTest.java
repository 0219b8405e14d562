/*
 * Exercises DBManager's storage of collected songs, albums and play lists, on a database reset
 * before each test. The song and the album are built as online bean types and converted into their
 * database entities before insert. Play lists are inserted as a list with their tracks attached,
 * then read back, renamed and removed.
 */
package com.lannero.music.helper;

import com.lannero.music.TestSupport;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.db.Album;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.db.RMusic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * The manager is taken when the test object is built; setUp then resets the database before
     * each test.
     */
    private final DBManager db = DBManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
    }

    @Test
    public void collectedSongAndAlbumAreStoredFoundAndDeleted() {
        // The online RMusic wraps an empty database RMusic, is filled in, and is converted back
        // into a database RMusic for the insert.
        com.lannero.music.bean.online.RMusic song = new com.lannero.music.bean.online.RMusic(new RMusic());
        song.setId(10101L);
        song.setName("Allegro con brio");
        song.setAlbumid(101L);
        db.insert(new RMusic(song));
        AlbumDetail detail = new AlbumDetail();
        detail.setId(101);
        detail.setName("Beethoven Symphony No.5");
        // Album 101 matches the album id set on the song above.
        db.insert(new Album(detail));

        assertEquals("Allegro con brio", db.getRMusicById(10101).getName());
        assertEquals(1, db.getAllRMusics().size());
        assertEquals("Beethoven Symphony No.5", db.getAlbumById(101).getName());

        db.deleteRMusicById(10101);
        db.deleteAlbumById(101);
        assertNull(db.getRMusicById(10101));
        assertTrue(db.getAllAlbums().isEmpty());
    }

    @Test
    public void playListWithSongsIsStoredRenamedAndDeletedWithItsSongs() {
        PlayList list = new PlayList(7L, "Morning");
        list.setPlayListTrack(new ArrayList<>(Arrays.asList(track(10101L), track(10102L))));
        db.insert(Arrays.asList(list));
        // a second sync of the same list replaces its songs instead of adding them again
        db.insert(Arrays.asList(list));

        List<PlayList> stored = db.getAllPlayLists();
        assertEquals(1, stored.size());
        // Still 2 tracks after two inserts of the same list, not 4.
        assertEquals(2, stored.get(0).getPlayListTrack().size());
        // A track is found by its play list id together with its track id.
        assertNotNull(db.getPlayListMusic(7, 10102));

        PlayList renamed = db.getPlayListById(7);
        renamed.setName("Evening");
        db.updatePlayList(renamed);
        assertEquals("Evening", db.getPlayListById(7).getName());

        // Removes track 10101, which leaves only 10102 in list 7.
        db.deletePlayListMusic(db.getPlayListMusic(7, 10101));
        assertEquals(1, db.getPlayListMusicsByPlayListId(7).size());

        // Lists and their tracks are removed by separate calls; the checks below show that both
        // are gone.
        db.deleteAllPlayList();
        db.deleteAllPlayListMusics();
        assertTrue(db.getAllPlayLists().isEmpty());
        assertTrue(db.getPlayListMusicsByPlayListId(7).isEmpty());
    }

    /**
     * Builds a track with only its id, its name and its album id set, the album id as the string
     * "101".
     */
    private static PlayListMusic track(long trackId) {
        PlayListMusic music = new PlayListMusic();
        music.setTrackId(trackId);
        music.setName("track " + trackId);
        music.setAlbumId("101");
        return music;
    }
}
