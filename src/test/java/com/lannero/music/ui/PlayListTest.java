/*
 * Walks playlists through the main screen, the playlist list, the add and add-to screens and a
 * playlist's own screen, checking the rows on screen against what DBManager stores. Every test
 * begins logged in, and most checks wait for the list or the database to change instead of
 * asserting at once. The long test runs in a fixed order of create, rename, add a track from an
 * album, play, remove the track and delete, and each step relies on the playlist the step before
 * left behind.
 */
package com.lannero.music.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.core.MusicService;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.helper.DBManager;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.activity.AddPlayListActivity;
import com.lannero.music.ui.activity.AddToPlayListActivity;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.MainActivity;
import com.lannero.music.ui.activity.PlayListActivity;
import com.lannero.music.ui.activity.PlayListListActivity;
import com.lannero.music.ui.activity.PlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayListTest extends AppTestCase {


    @Before
    public void setUp() throws Exception {
        // Runs before each test so every playlist action is made as the user with this number,
        // through the test base's server.
        TestSupport.loggedIn(server, "13900000002");
    }

    /**
     * Reads the stored playlists afresh on every call, so waiting lambdas see writes made after
     * they were created.
     */
    private static List<PlayList> stored() {
        return DBManager.getInstance().getAllPlayLists();
    }

    /** Picks an item of the list dialog shown last. */
    private static void pickDialogItem(int item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = TestSupport.find(dialog.getWindow().getDecorView(), ListView.class);
        // The same index is passed as both position and row id.
        items.performItemClick(null, item, item);
    }

    @Test
    public void aPlaylistWhoseFirstTrackHasNoCoverIsListed() throws Exception {
        PlayList night = new PlayList(8L, "Night");
        night.setPlayListTrack(Arrays.asList(
                new PlayListMusic(null, 8L, 10301L, "Nocturne Op.9 No.1", "", "00:03", "Lang Lang", "103", "Chopin Nocturnes")));
        // Only the database is seeded; the row must then appear on the list screen, reached from
        // the me tab's more-playlists entry.
        DBManager.getInstance().insert(Arrays.asList(night));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        // Running pending transactions attaches the me tab's fragment now, so its views can be
        // found by id.
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.ll_more_play_list).performClick();
        PlayListListActivity lists = TestSupport.next(main, PlayListListActivity.class);
        final ViewGroup listRows = TestSupport.rows(lists.findViewById(R.id.rv_playlist));
        TestSupport.waitFor(() -> listRows.getChildCount() == 1);
        assertEquals("Night", ((TextView) listRows.getChildAt(0).findViewById(R.id.tv_playlist_name)).getText().toString());
    }

    @Test
    public void aPlaylistIsCreatedRenamedFilledPlayedEmptiedAndDeletedInStepWithTheServer() throws Exception {
        // the me tab with no playlist offers to create one, and shows it once created
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        View addEntry = main.findViewById(R.id.rl_add_playlist);
        assertTrue(addEntry.isShown());
        addEntry.performClick();
        // The add screen is opened for a result, so its intent is taken from the
        // started-for-result record and later handed back through receiveResult.
        Intent addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        AddPlayListActivity add = Robolectric.buildActivity(AddPlayListActivity.class, addIntent).setup().get();
        // a blank name is ignored
        ((EditText) add.findViewById(R.id.edt_playlist_name)).setText("  ");
        add.findViewById(R.id.tv_finish).performClick();
        // Idling runs whatever the finish click posted; the screen still not finishing shows the
        // blank name was refused.
        ShadowLooper.idleMainLooper();
        assertFalse(add.isFinishing());
        ((EditText) add.findViewById(R.id.edt_playlist_name)).setText("Morning");
        add.findViewById(R.id.tv_finish).performClick();
        TestSupport.waitFor(add::isFinishing);
        // Robolectric does not pass a result between separately built activities, so this hands
        // the add screen's result code and intent to main, whose handling raises the success
        // toast.
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("新建歌单成功", ShadowToast.getTextOfLatestToast());
        final ViewGroup meRows = TestSupport.rows(main.findViewById(R.id.rv_playlist));
        TestSupport.waitFor(() -> stored().size() == 1 && meRows.getChildCount() == 1);
        assertTrue(meRows.isShown());
        // Once a playlist exists the add entry is hidden and the rows take its place.
        assertFalse(addEntry.isShown());

        main.findViewById(R.id.ll_more_play_list).performClick();
        PlayListListActivity lists = TestSupport.next(main, PlayListListActivity.class);
        final ViewGroup listRows = TestSupport.rows(lists.findViewById(R.id.rv_playlist));
        TestSupport.waitFor(() -> listRows.getChildCount() == 1);

        // rename it from its menu
        listRows.getChildAt(0).findViewById(R.id.ll_more).performClick();
        // Item 1 of the row's menu dialog opens the rename dialog; item 0, used at the end,
        // deletes the playlist.
        pickDialogItem(1);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.edt_playlist_name)).setText("Evening");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name is checked in the database, so the rename has to be stored, not only shown.
        TestSupport.waitFor(() -> "Evening".equals(stored().get(0).getName()));

        // add a track from its more menu, through the add-to-playlist screen
        Intent albumIntent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", 103L);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, albumIntent).setup().get();
        final LinearLayout albumRows = TestSupport.find(detail.findViewById(android.R.id.list), LinearLayout.class);
        TestSupport.waitFor(() -> albumRows.getChildCount() == 7);
        albumRows.getChildAt(5).findViewById(R.id.song_more_opt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_add).performClick();
        AddToPlayListActivity addTo = TestSupport.next(detail, AddToPlayListActivity.class);
        final ViewGroup choices = TestSupport.rows(addTo.findViewById(R.id.rv_playlist));
        // Two rows are offered and the second is chosen; since only one playlist is stored, the
        // track must land in it.
        TestSupport.waitFor(() -> choices.getChildCount() == 2);
        choices.getChildAt(1).performClick();
        TestSupport.waitFor(() -> stored().get(0).getPlayListTrack() != null && stored().get(0).getPlayListTrack().size() == 1);
        assertEquals("Nocturne Op.9 No.2", stored().get(0).getPlayListTrack().get(0).getName());

        // open it: play all, then remove the song
        listRows.getChildAt(0).performClick();
        PlayListActivity playList = TestSupport.next(lists, PlayListActivity.class);
        assertEquals("Evening", ((TextView) playList.findViewById(R.id.tv_toolbar_title)).getText().toString());
        final ViewGroup songs = TestSupport.rows(playList.findViewById(R.id.rv_playlist));
        assertEquals(2, songs.getChildCount());
        // Tapping the first row plays the added track, sends ACTION_PLAYMODE rather than
        // ACTION_PLAY to the music service and opens the player.
        songs.getChildAt(0).performClick();
        assertEquals("Nocturne Op.9 No.2", PlayListManager.getInstance().getPlayingMusic().getName());
        assertEquals(MusicService.ACTION_PLAYMODE, shadowOf(playList.getApplication()).getNextStartedService().getAction());
        assertEquals(PlayerActivity.class.getName(), shadowOf(playList).getNextStartedActivity().getComponent().getClassName());
        songs.getChildAt(1).findViewById(R.id.ll_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_label).performClick();
        // Both the removed rows and the empty query by playlist id have to hold, so the track is
        // gone from screen and store alike.
        TestSupport.waitFor(() -> songs.getChildCount() == 0);
        assertTrue(DBManager.getInstance().getPlayListMusicsByPlayListId(stored().get(0).getPlayListId()).isEmpty());

        // and delete it
        listRows.getChildAt(0).findViewById(R.id.ll_more).performClick();
        pickDialogItem(0);
        // Deleting has to empty both the store and the list screen's rows.
        TestSupport.waitFor(() -> stored().isEmpty() && listRows.getChildCount() == 0);
    }
}
