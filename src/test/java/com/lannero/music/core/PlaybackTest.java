/*
 * Drives the app's screens under Robolectric to test playback from end to end: tapping albums, the
 * player's controls, the playing-list popup, FM mode, playlists, media buttons, mobile-data
 * prompts, downloaded files and stream errors. Taps start MusicService intents, which
 * TestSupport.Service pumps into the service; the service then moves the OnlinePlayer singleton,
 * whose state the tests poll. setUp makes every media source last 200000 ms and resets the player
 * and play mode, because OnlinePlayer and PlayListManager are singletons shared across tests.
 * finishTrack advances the main looper's clock by a whole track, so the end of a track arrives on
 * demand. Two further tests call RunManager and PlayListManager directly.
 */
package com.lannero.music.core;

import android.app.Notification;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.bean.common.AbstractDomain;
import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.Album;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.BroadcastHelper;
import com.lannero.music.helper.DBManager;
import com.lannero.music.helper.PlayerHelper;
import com.lannero.music.helper.http.HttpHelper;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.MainActivity;
import com.lannero.music.ui.activity.PlayListActivity;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.widget.CircularSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTestCase {

    /**
     * Each test gets a new service controller; its startId keeps counting up across pumps within
     * that test.
     */
    private final TestSupport.Service service = new TestSupport.Service();

    /**
     * Set by openAlbum; rows is the first LinearLayout under that activity's list, whose children
     * the tests tap by index.
     */
    private AlbumDetailActivity detail;

    private LinearLayout rows;

    /**
     * Play mode is reset to ORDER because the mode-cycling test counts its clicks from that mode.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.mediaPlayerPlaysEverything();
        PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_ORDER);
    }

    /**
     * The rows fill in only after the album's request returns, so this waits for more than three
     * rows before any test taps one.
     */
    private void openAlbum(long albumId) throws Exception {
        Intent intent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", albumId);
        detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        rows = TestSupport.find(detail.findViewById(android.R.id.list), LinearLayout.class);
        TestSupport.waitFor(() -> rows.getChildCount() > 3);
    }

    /**
     * Row 0 holds the play_album button; the helper requires PlayerActivity to be the next
     * activity started and then pumps the service until playback begins.
     */
    private PlayerActivity playAlbum(long albumId) throws Exception {
        openAlbum(albumId);
        rows.getChildAt(0).findViewById(R.id.play_album).performClick();
        PlayerActivity player = TestSupport.next(detail, PlayerActivity.class);
        service.until(() -> OnlinePlayer.getInstance().isPlaying());
        return player;
    }

    private static String playingName() {
        AbstractMusic music = OnlinePlayer.getInstance().getPlayingMusic();
        return music == null ? null : music.getName();
    }

    /**
     * The name alone is not enough, because the playing music can change before the new track has
     * started playing.
     */
    private void waitForTrack(final String name) throws Exception {
        service.until(() -> name.equals(playingName()) && OnlinePlayer.getInstance().isPlaying());
    }

    /** Plays the current track to its end. */
    private static void finishTrack() {
        // With the 200000 ms duration set in setUp, this moves the clock past the track's end so
        // that completion fires and the service moves on as the play mode directs.
        ShadowLooper.idleMainLooper(OnlinePlayer.getInstance().getDurationMS(), TimeUnit.MILLISECONDS);
    }

    /**
     * Compares the resource id the ImageView's drawable was created from, so icons can be checked
     * against R.drawable ids.
     */
    private static int imageOf(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void anAlbumPlaysInThePlayerWhichPausesSkipsAndSeeks() throws Exception {
        final PlayerActivity player = playAlbum(101);
        service.until(() -> "Allegro con brio".equals(text(player, R.id.tv_music_name)));
        assertEquals("Herbert von Karajan / Berliner Philharmoniker", text(player, R.id.tv_artist_name));
        TestSupport.waitFor(() -> ((ImageView) player.findViewById(R.id.iv_playing_cover)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        // Advancing five seconds lets the position check below require at least 5000 ms.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        final CircularSeekBar seekBar = player.findViewById(R.id.circularseekbar);
        TestSupport.waitFor(() -> "03:20".equals(text(player, R.id.tv_duration)));
        // "03:20" is 3 × 60 + 20 = 200 seconds, matching the 200000 ms duration set in setUp.
        assertEquals(200000, PlayerHelper.getMillionSecondFromTime(text(player, R.id.tv_duration)));
        assertTrue(OnlinePlayer.getInstance().getCurrentPositionMS() >= 5000);

        final View play = player.findViewById(R.id.iv_play);
        play.performClick();
        // Pausing must also switch the button's icon to the play drawable, not only pause the
        // player.
        service.until(() -> OnlinePlayer.getInstance().isPaused() && imageOf(play) == R.drawable.play);
        player.findViewById(R.id.iv_play).performClick();
        service.until(() -> OnlinePlayer.getInstance().isPlaying());

        player.findViewById(R.id.iv_next).performClick();
        waitForTrack("Andante con moto");
        player.findViewById(R.id.iv_previous).performClick();
        waitForTrack("Allegro con brio");

        // a finger lifted a quarter of the way round the ring seeks there
        TestSupport.waitFor(() -> "03:20".equals(text(player, R.id.tv_duration)));
        // Robolectric does not lay views out on its own, so the ring is given an explicit 400 ×
        // 400 size for touch coordinates to map onto it.
        seekBar.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        seekBar.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        // Down at (200, 2) is the top of the ring and up at (398, 200) is its rightmost point, a
        // quarter turn clockwise; a quarter of 200000 ms is 50000 ms, and the window up to 52000
        // allows for playback moving on.
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 2, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 398, 200, 0));
        TestSupport.waitFor(() -> OnlinePlayer.getInstance().getCurrentPositionMS() >= 50000
                && OnlinePlayer.getInstance().getCurrentPositionMS() < 52000);
    }

    @Test
    public void playModesCycleWithTheirIconsAndATrackMovesOnAsTheModeSays() throws Exception {
        PlayerActivity player = playAlbum(103);
        final View mode = player.findViewById(R.id.iv_play_mode);
        int[] icons = {R.drawable.icon_play_mode_repeat_order, R.drawable.icon_play_mode_shuffle,
                R.drawable.icon_play_mode_repeat_single, R.drawable.icon_play_mode_order};
        for (int i = 0; i < icons.length; i++) {
            // Each click steps the mode by one modulo four, so after four clicks the mode is back
            // at ORDER, which the following ordered-play checks rely on.
            final int expectedMode = (PlayListManager.PLAY_MODE_ORDER + 1 + i) % 4;
            mode.performClick();
            final int icon = icons[i];
            service.until(() -> PlayListManager.getInstance().getPlayMode() == expectedMode && imageOf(mode) == icon);
        }

        // order: each track in turn, and the last one stops
        finishTrack();
        // Album 103 starts on No.1, so in order mode each finished track leads to the next, and
        // finishing No.3 leaves the player stopped.
        waitForTrack("Nocturne Op.9 No.2");
        finishTrack();
        waitForTrack("Nocturne Op.9 No.3");
        finishTrack();
        service.until(() -> OnlinePlayer.getInstance().isStopped());

        // repeat one plays the same track again, repeat list goes round to the first
        PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_REPEAT_SINGLE);
        player.findViewById(R.id.iv_play).performClick();
        waitForTrack("Nocturne Op.9 No.1");
        finishTrack();
        waitForTrack("Nocturne Op.9 No.1");
        PlayListManager.getInstance().setPlayMode(PlayListManager.PLAY_MODE_REPEAT_ORDER);
        // In repeat-list mode, previous from No.1 wraps to No.3, and finishing No.3 wraps forward
        // to No.1.
        player.findViewById(R.id.iv_previous).performClick();
        waitForTrack("Nocturne Op.9 No.3");
        finishTrack();
        waitForTrack("Nocturne Op.9 No.1");
    }

    @Test
    public void fmModePlaysAnAlbumAndMovesOnToTheNextAlbum() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The FM entry on the main screen opens the player in FM mode; the album playing first is
        // recorded so that a change of album can be detected.
        main.findViewById(R.id.ll_fm).performClick();
        PlayerActivity player = TestSupport.next(main, PlayerActivity.class);
        service.until(() -> OnlinePlayer.getInstance().isPlaying());
        assertTrue(PlayListManager.getInstance().isFmPlay());
        final long firstAlbum = OnlinePlayer.getInstance().getPlayingMusic().getAlbumid();

        // in FM mode the play mode button moves on to the next album
        player.findViewById(R.id.iv_play_mode).performClick();
        service.until(() -> OnlinePlayer.getInstance().isPlaying()
                && OnlinePlayer.getInstance().getPlayingMusic().getAlbumid() != firstAlbum);
    }

    @Test
    public void thePlayingListShowsTheTracksPlaysATapAndTakesOneOut() throws Exception {
        PlayerActivity player = playAlbum(101);
        service.until(() -> "Allegro con brio".equals(text(player, R.id.tv_music_name)));
        player.findViewById(R.id.iv_play_list).performClick();
        // The playing list opens as a popup window, so its ListView is looked up from the latest
        // popup rather than from the activity.
        ListView list = TestSupport.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Scherzo", text(list.getAdapter().getView(2, null, list), R.id.music_name));

        // Position 2 and id 2 select the third track, Scherzo.
        list.performItemClick(null, 2, 2);
        waitForTrack("Scherzo");

        // a track before the playing one taken out: each row still plays its own track
        list.getAdapter().getView(1, null, list).findViewById(R.id.delete_label).performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Scherzo", text(list.getAdapter().getView(1, null, list), R.id.music_name));
        list.performItemClick(null, 2, 2);
        waitForTrack("Allegro");
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(3, OnlinePlayer.getInstance().getPlaylist().size());
    }

    @Test
    public void afterAnOrderedListHasEndedAPickedTrackPlays() throws Exception {
        playAlbum(103);
        // Row 6 is the album's last track, so finishing it ends the ordered list; a track tapped
        // after that must still start.
        rows.getChildAt(6).performClick();
        waitForTrack("Nocturne Op.9 No.3");
        finishTrack();
        service.until(() -> OnlinePlayer.getInstance().isStopped());
        rows.getChildAt(5).performClick();
        waitForTrack("Nocturne Op.9 No.2");
    }

    @Test
    public void playAllInAPlaylistPlaysIt() throws Exception {
        // Playlist 7 holds two tracks from two different albums; play all must load exactly those
        // 2 tracks, whichever album they come from.
        String cover = "http://" + server.getHost() + "/files/cover/album103.png";
        PlayList morning = new PlayList(7L, "Morning");
        morning.setPlayListTrack(Arrays.asList(
                new PlayListMusic(null, 7L, 10301L, "Nocturne Op.9 No.1", cover, "00:03", "Lang Lang", "103", "Chopin Nocturnes"),
                new PlayListMusic(null, 7L, 10402L, "Seven Years", cover, "00:04", "Norah Jones", "104", "Come Away With Me")));
        DBManager.getInstance().insert(Arrays.asList(morning));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.rows(main.findViewById(R.id.rv_playlist)).getChildAt(0).performClick();
        PlayListActivity playList = TestSupport.next(main, PlayListActivity.class);
        TestSupport.rows(playList.findViewById(R.id.rv_playlist)).getChildAt(0).performClick();
        service.until(() -> OnlinePlayer.getInstance().isPlaying());
        assertEquals(2, OnlinePlayer.getInstance().getPlaylist().size());
    }

    @Test
    public void aCommandThatComesWhileThePreviousOneIsStartingStillRuns() throws Exception {
        // The first task's start() returns only 200 ms after the thread has really started, and
        // the latch marks the point where super.start has returned; a second task put under the
        // same key must still run, and its run() counts down secondRan.
        final CountDownLatch starting = new CountDownLatch(1);
        final CountDownLatch secondRan = new CountDownLatch(1);
        RunManager runManager = new RunManager();
        runManager.putTask("commands", new Thread() {
            @Override
            public synchronized void start() {
                super.start();
                starting.countDown();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        // The await is bounded to five seconds and its result is not checked; the assertion on
        // secondRan is what decides the test.
        starting.await(5, TimeUnit.SECONDS);
        runManager.putTask("commands", new Thread(secondRan::countDown));
        assertTrue(secondRan.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void quickPlayerNotificationAndMediaButtonsReachThePlayer() throws Exception {
        playAlbum(104);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_quick_player).performClick();
        assertNotNull(TestSupport.next(main, PlayerActivity.class));

        // The ticker text is the playing track's name, the first track of album 104, and the
        // notification's content intent opens PlayerActivity.
        Notification notification = OnlinePlayer.getInstance().getNotification();
        assertEquals("Don't Know Why", notification.tickerText.toString());
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // Media-button intents are delivered straight to MusicIntentReceiver; the resulting
        // commands reach the player only as the service is pumped.
        Intent pause = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE));
        new MusicIntentReceiver().onReceive(main, pause);
        service.until(() -> OnlinePlayer.getInstance().isPaused());
        Intent next = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT));
        new MusicIntentReceiver().onReceive(main, next);
        waitForTrack("Seven Years");
    }

    @Test
    public void onMobileDataPlayingAsksFirstUnlessThePlaySettingAllowsIt() throws Exception {
        // On mobile data the first tap must show a dialog and must not start the service yet;
        // accepting the dialog stores the allow setting, and from then on taps play without
        // asking.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        openAlbum(106);
        rows.getChildAt(5).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(null, shadowOf(detail.getApplication()).peekNextStartedService());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> SettingFragment.isAllowMobilePlay(detail));
        waitForTrack("Freddie Freeloader");

        // Clearing the latest dialog makes the null check below prove that the second tap raised
        // no new dialog.
        ShadowAlertDialog.reset();
        rows.getChildAt(6).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        waitForTrack("Blue in Green");
    }

    @Test
    public void aDownloadedTrackPlaysFromItsFile() throws Exception {
        // Track 10402 is recorded as FINISH with an existing file, and 10401 as PAUSE at 50; only
        // the finished download may play from disk.
        File dir = new File(AppContext.getMyContext().getFilesDir(), "download/");
        dir.mkdirs();
        File file = new File(dir, "Seven Years.mp3");
        file.createNewFile();
        DBManager.getInstance().insert(new DownloadTask(10402L, "", "http://example/seven", 0, "Seven Years", "Norah Jones",
                dir.getPath() + "/", "00:04", 1L, 1L, 0, 100, DownloadState.FINISH.ordinal()));
        DBManager.getInstance().insert(new DownloadTask(10401L, "", "http://example/why", 0, "Don't Know Why", "Norah Jones",
                dir.getPath() + "/", "00:03", 1L, 2L, 0, 50, DownloadState.PAUSE.ordinal()));
        openAlbum(104);
        // The mediaPlayer field is read again after each track, so that each check sees whichever
        // MediaPlayer the player holds at that moment.
        Field field = OnlinePlayer.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);

        // a download that has not finished: the track streams, holding wifi
        rows.getChildAt(3).performClick();
        waitForTrack("Don't Know Why");
        ShadowMediaPlayer mediaPlayer = shadowOf((android.media.MediaPlayer) field.get(OnlinePlayer.getInstance()));
        assertEquals(DataSource.toDataSource(HttpHelper.getMP3StreamUri("http://" + server.getHost() + "/files/track/10401")),
                mediaPlayer.getDataSource());
        // A streamed track keeps the service's wifi lock held, and a track played from a file
        // releases it.
        assertTrue(service.get().mWifiLock.isHeld());

        rows.getChildAt(4).performClick();
        waitForTrack("Seven Years");
        mediaPlayer = shadowOf((android.media.MediaPlayer) field.get(OnlinePlayer.getInstance()));
        assertEquals(DataSource.toDataSource(file.getPath()), mediaPlayer.getDataSource());
        assertTrue(!service.get().mWifiLock.isHeld());
    }

    @Test
    public void aStreamThePlayerCannotOpenStopsIt() throws Exception {
        String stream = HttpHelper.getMP3StreamUri("http://" + server.getHost() + "/files/track/10402");
        // Makes setting this stream as a data source throw, so the player must report a network
        // problem by broadcast and end up stopped.
        ShadowMediaPlayer.addException(DataSource.toDataSource(stream), new IOException("unreachable"));
        openAlbum(104);
        rows.getChildAt(4).performClick();
        service.until(() -> shadowOf(detail.getApplication()).getBroadcastIntents().stream()
                .anyMatch(sent -> BroadcastHelper.FILTER_ACTION_NETWORK_INVALID.equals(sent.getAction())));
        assertTrue(OnlinePlayer.getInstance().isStopped());
    }

    @Test
    public void fmModeKnowsThePlayingAlbumThroughEachNewRound() throws Exception {
        PlayListManager manager = PlayListManager.getInstance();
        List<AbstractDomain> albums = new ArrayList<>();
        for (long id : new long[]{101, 103}) {
            Album album = new Album();
            album.setId(id);
            albums.add(album);
        }
        // Two albums make each round alternate between them; ten rounds pass over each album five
        // times, and every round checks that the playing album and the album detail match the
        // playing track's album id.
        manager.setPlayingAlbumList(albums);
        manager.initPlayinglist(true);
        for (int i = 0; i < 10; i++) {
            long playing = manager.getPlayingMusic().getAlbumid();
            assertEquals(playing, manager.getPlayingAlbum().getId());
            assertEquals(playing, manager.getPlayingAlbumDetail().getId());
            manager.updateNextAlbum();
        }
    }
}
