/*
 * Drives AlbumDetailActivity under Robolectric against the server from AppTestCase. Most tests
 * open album 101 and wait until its rows are built, then check row texts, the play actions, the
 * collect toggle, the track menu and the magazine link. Rows are found by index inside the first
 * LinearLayout of the list view, so each index depends on the row order set out in setUp. Two
 * tests open other albums, one of them with the server stopped to check a failed load and that the
 * album loads after the activity resumes with the server back.
 */
package com.lannero.music.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.core.MusicService;
import com.lannero.music.helper.DBManager;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.BaseWebActivity;
import com.lannero.music.ui.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class AlbumDetailTest extends AppTestCase {

    private AlbumDetailActivity detail;

    /**
     * Holds the detail rows in display order; the indexes used in the tests refer to this layout.
     */
    private LinearLayout rows;

    @Before
    public void setUp() throws Exception {
        // The album is chosen by the long extra "albumId".
        Intent intent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", 101L);
        // setup() takes the activity through create, start and resume before the tests wait for
        // its rows.
        detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        rows = TestSupport.find(detail.findViewById(android.R.id.list), LinearLayout.class);
        // header, magazine, introduction, then CD 1 with 2 tracks and CD 2 with 2 tracks
        TestSupport.waitFor(() -> rows.getChildCount() == 9
                && ((TextView) rows.getChildAt(1).findViewById(R.id.magazine_title)).getText().length() > 0);
    }

    /**
     * Reads the text of a TextView inside a row; a row without that id gives a
     * NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeaderMagazineIntroductionDiscsAndTracksAndPlaysThem() {
        // With 9 rows, index 5 is the second track of CD 1 and index 6 is the header of CD 2.
        assertEquals("Beethoven Symphony No.5", text(rows.getChildAt(0), R.id.album_name));
        assertEquals("Beethoven Symphony No.5 乐评", text(rows.getChildAt(1), R.id.magazine_title));
        assertEquals("Beethoven Symphony No.5: 专辑介绍。", text(rows.getChildAt(2), R.id.introductions));
        assertEquals("CD 1", text(rows.getChildAt(3), R.id.disc_name));
        assertEquals("Andante con moto", text(rows.getChildAt(5), R.id.music_name));
        assertEquals("CD 2", text(rows.getChildAt(6), R.id.disc_name));

        // play all: the album's four tracks in order, and the player
        rows.getChildAt(0).findViewById(R.id.play_album).performClick();
        // Play all replaces the playing list with the album's four tracks, the last named Allegro.
        List<AbstractMusic> playing = PlayListManager.getInstance().getPlayingMusicList();
        assertEquals(4, playing.size());
        assertEquals("Allegro", playing.get(3).getName());
        // getNextStartedService and getNextStartedActivity take the oldest recorded start off the
        // shadow's queue, so the second service check below sees the start caused by the track
        // tap.
        assertEquals(MusicService.ACTION_PLAY, shadowOf(detail.getApplication()).getNextStartedService().getAction());
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // a track: the album plays from that track
        rows.getChildAt(7).performClick();
        // Row 7 is the first track of CD 2, the third of the four, id 10103.
        assertEquals(10103L, PlayListManager.getInstance().getPlayingMusic().getId().longValue());
        assertEquals(MusicService.ACTION_PLAY, shadowOf(detail.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void aDetailNotLoadedYetCollectsNothingAndAFailedOneLoadsOnReturn() throws Exception {
        // The server is stopped before album 103 opens, so its load fails.
        server.stop();
        ActivityController<AlbumDetailActivity> controller;
        try {
            Intent intent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", 103L);
            controller = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup();
            // Tapping collect before the detail arrives stores nothing for album 103.
            controller.get().findViewById(R.id.iv_collect).performClick();
            assertNull(DBManager.getInstance().getAlbumById(103));
            // A hidden progress view means the failed load has finished.
            TestSupport.waitFor(() -> !controller.get().findViewById(R.id.progress_container).isShown());
            assertEquals("网络异常，加载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarting in finally keeps the server up for later tests even if an assertion
            // fails.
            server.restart();
        }
        // Pausing and resuming with the server back loads the album, whose header then shows its
        // name.
        controller.pause().resume();
        final LinearLayout loaded = TestSupport.find(controller.get().findViewById(android.R.id.list), LinearLayout.class);
        TestSupport.waitFor(() -> loaded.getChildCount() > 3 && loaded.isShown());
        assertEquals("Chopin Nocturnes", text(loaded.getChildAt(0), R.id.album_name));
    }

    @Test
    public void anAlbumWithoutIntroductionShowsEveryTrack() throws Exception {
        // Album 112 has no introduction text, so fewer rows are built.
        Intent intent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", 112L);
        AlbumDetailActivity other = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        final LinearLayout shown = TestSupport.find(other.findViewById(android.R.id.list), LinearLayout.class);
        // header, the empty introduction, CD 1 and its 3 tracks
        TestSupport.waitFor(() -> shown.getChildCount() == 6);
        // Row 5 is the last of CD 1's three tracks.
        assertEquals("Solea", text(shown.getChildAt(5), R.id.music_name));
    }

    @Test
    public void collectsAndUncollectsTheAlbum() {
        View collect = detail.findViewById(R.id.iv_collect);
        // Each tap toggles: the first stores album 101 with its name, the second removes it.
        collect.performClick();
        assertEquals("Beethoven Symphony No.5", DBManager.getInstance().getAlbumById(101).getName());
        collect.performClick();
        assertNull(DBManager.getInstance().getAlbumById(101));
    }

    @Test
    public void trackMenuOffersItsEntriesAndTheMagazineOpensInTheBrowser() {
        // Row 4 is the first track of CD 1; its more button opens a popup menu.
        rows.getChildAt(4).findViewById(R.id.song_more_opt).performClick();
        View menu = shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_add).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_download).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_share).getVisibility());
        // On this screen the album and delete entries are hidden, while add, download and share
        // are shown.
        assertEquals(View.GONE, menu.findViewById(R.id.menu_album).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.delete_label).getVisibility());
        // The artist entry opens that artist's album list.
        menu.findViewById(R.id.menu_artist).performClick();
        assertNotNull(TestSupport.next(detail, com.lannero.music.ui.activity.ArtistAlbumListActivity.class));

        // Row 1 is the magazine row; a tap opens BaseWebActivity with a SIGN_URL that ends in
        // album 101's magazine page.
        rows.getChildAt(1).performClick();
        BaseWebActivity web = TestSupport.next(detail, BaseWebActivity.class);
        assertEquals(true, web.getIntent().getStringExtra(BaseWebActivity.SIGN_URL).endsWith("page/magazine101.html"));
    }
}
