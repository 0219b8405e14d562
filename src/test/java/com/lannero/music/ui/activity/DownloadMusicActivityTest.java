/*
 * Drives downloads end to end: tracks are downloaded from an album's row menus over a simulated
 * mobile network, then listed, played and deleted from the downloads screen, whose downloading and
 * downloaded tabs are reached by their titles. A second test seeds paused tasks in DBManager to
 * check that a reused row shows its own progress. A third serves a sound from a local HttpServer
 * that holds the bytes until the downloading tab is shown, so speed, pause, resume, completion and
 * deletion can be seen while the transfer runs.
 */
package com.lannero.music.ui.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.core.OnlinePlayer;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadMusicActivityTest extends AppTestCase {

    /**
     * JUnit builds a new test instance per test method, so this helper is fresh for each test.
     */
    private final TestSupport.Service service = new TestSupport.Service();

    @Before
    public void setUp() throws Exception {
        TestSupport.mediaPlayerPlaysEverything();
    }

    /** Taps the tab with this title and answers the list that the selected page shows. */
    private static ListView tab(DownloadMusicActivity downloads, String title) {
        // The first child of the tab strip holds one text view per tab; clicking the one whose
        // text equals the title selects its page, and if none matches, the page already selected
        // is used.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) downloads.findViewById(R.id.dowloadmusic_tabs)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ViewPager pager = downloads.findViewById(R.id.dowloadmusic_pager);
        // The page's fragment is taken from the pager adapter at the current item, and its first
        // ListView is returned.
        return TestSupport.find(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView(), ListView.class);
    }

    /** Downloads the track of this album row from its more menu. */
    private static void download(LinearLayout rows, int row) {
        rows.getChildAt(row).findViewById(R.id.song_more_opt).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_download).performClick();
    }

    @Test
    public void twoTracksOfAnAlbumDownloadedFromTheirMenusAreListedPlayedAndDeleted() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active, connected mobile network makes the first download stop for confirmation
        // instead of starting.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", 101L);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        final LinearLayout rows = TestSupport.find(detail.findViewById(android.R.id.list), LinearLayout.class);
        TestSupport.waitFor(() -> rows.getChildCount() == 9);
        download(rows, 4);
        // on mobile data the download asks first
        assertTrue(DBManager.getInstance().getAllDownloadTasks().isEmpty());
        // Confirming stores the mobile-download setting as well as starting the task, which the
        // wait checks before counting finished tasks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> SettingFragment.isAllowMobileDownload(detail)
                && DBManager.getInstance().getAllFinishedDownloadTasks().size() == 1);
        DownloadTask task = DBManager.getInstance().getAllFinishedDownloadTasks().get(0);
        // The saved file is named after the track, with .mp3, in the task's save path.
        File file = new File(task.getSavePath(), "Allegro con brio.mp3");
        assertEquals(4044, file.length());
        // the notification follows the task to its end
        NotificationManager nm = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is keyed by the download URL's hash code and counts as finished once
        // its icon is the system download-done icon.
        TestSupport.waitFor(() -> shadowOf(nm).getNotification(task.getDownloadUrl().hashCode()) != null
                && shadowOf(nm).getNotification(task.getDownloadUrl().hashCode()).icon == android.R.drawable.stat_sys_download_done);
        // the album's last track has the same sound as its first, and downloads too
        download(rows, 8);
        TestSupport.waitFor(() -> DBManager.getInstance().getAllFinishedDownloadTasks().size() == 2);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        main.findViewById(R.id.download_music).performClick();
        DownloadMusicActivity downloads = TestSupport.next(main, DownloadMusicActivity.class);
        // Nothing is left running, so the downloading tab is empty while both finished tasks show
        // under the other tab.
        assertEquals(0, tab(downloads, "正在下载").getAdapter().getCount());
        ListView done = tab(downloads, "已下载");
        assertEquals(2, done.getAdapter().getCount());
        DownloadTask first = (DownloadTask) done.getAdapter().getItem(0);
        done.performItemClick(null, 0, 0);
        service.until(() -> OnlinePlayer.getInstance().isPlaying());
        // The tapped task's file name must equal the name of the music the player reports once it
        // plays.
        assertEquals(first.getFileName(), OnlinePlayer.getInstance().getPlayingMusic().getName());

        done.getAdapter().getView(0, null, done).findViewById(R.id.downloaded_more_option_layout).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除下载", ((TextView) menu.findViewById(R.id.delete_label)).getText().toString());
        menu.findViewById(R.id.delete_label).performClick();
        // Deleting one finished task shrinks the list to one, removes its .mp3 from disk and
        // leaves one task in the database.
        assertEquals(1, done.getAdapter().getCount());
        assertFalse(new File(first.getSavePath(), first.getFileName() + ".mp3").exists());
        assertEquals(1, DBManager.getInstance().getAllDownloadTasks().size());
    }

    @Test
    public void aDownloadingRowShowsItsOwnTasksProgress() throws Exception {
        // The first task is stored with 50 of 100 and the second with 0, both in the PAUSE state.
        DBManager.getInstance().insert(new DownloadTask(10601L, "", "http://example/so-what", 0, "So What", "Miles Davis",
                DownloadTaskManager.DEFAULT_SAVE_PATH, "00:03", 50L, 100L, 0, 50, DownloadState.PAUSE.ordinal()));
        DBManager.getInstance().insert(new DownloadTask(10602L, "", "http://example/freddie", 0, "Freddie", "Miles Davis",
                DownloadTaskManager.DEFAULT_SAVE_PATH, "00:03", 0L, 100L, 0, 0, DownloadState.PAUSE.ordinal()));
        DownloadMusicActivity downloads = Robolectric.buildActivity(DownloadMusicActivity.class).setup().get();
        ListView downloading = tab(downloads, "正在下载");
        View row = downloading.getAdapter().getView(0, null, downloading);
        assertEquals(50, ((ProgressBar) row.findViewById(R.id.downloading_bar)).getProgress());
        // Passing the first row back as convertView makes the adapter rebind it; a bar still at 50
        // would mean the row kept the old task's progress.
        row = downloading.getAdapter().getView(1, row, downloading);
        assertEquals(0, ((ProgressBar) row.findViewById(R.id.downloading_bar)).getProgress());
    }

    @Test
    public void theDownloadingTabShowsProgressAndPausesResumesAndDeletes() throws Exception {
        // 200 KiB of zeros go out in 4096-byte chunks 40 ms apart, 50 chunks and about 2 seconds
        // in all, so pause and resume can happen mid-transfer.
        final byte[] content = new byte[200 * 1024];
        // the sound comes once the downloading tab is shown
        final CountDownLatch shown = new CountDownLatch(1);
        // Port 0 binds a free loopback port, read back below to build the URLs.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Stripping non-digits from a header such as "bytes=8192-" gives 8192, answered with
            // 206 and 204800 - 8192 = 196608 bytes; with no header the whole 204800 goes out with
            // 200.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, content.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Each request waits on the latch for up to 10 seconds; once it is counted down it
                // no longer blocks, so a resumed request streams at once.
                shown.await(10, TimeUnit.SECONDS);
                for (int i = from; i < content.length; i += 4096) {
                    out.write(content, i, Math.min(4096, content.length - i));
                    out.flush();
                    Thread.sleep(40);
                }
            } catch (Exception e) {
                // the download went away
            }
        });
        slow.start();
        try {
            String base = "http://" + slow.getAddress().getAddress().getHostAddress() + ":" + slow.getAddress().getPort();
            DownloadTaskManager manager = DownloadTaskManager.getInstance(AppContext.getMyContext());
            manager.startDownload(new DownloadTask(10601L, "", base + "/so-what", 0, "So What", "Miles Davis",
                    DownloadTaskManager.DEFAULT_SAVE_PATH, "00:03", 0L, 0L, 0, 0, DownloadState.INITIALIZE.ordinal()));

            DownloadMusicActivity downloads = Robolectric.buildActivity(DownloadMusicActivity.class).setup().get();
            final ListView downloading = tab(downloads, "正在下载");
            // The task started before the screen was built still appears as the one downloading
            // row.
            assertEquals(1, downloading.getAdapter().getCount());
            // Releasing the latch only now lets the first bytes flow while the row is on screen,
            // so its speed text can be watched.
            shown.countDown();
            TestSupport.waitFor(() -> downloading.getAdapter().getView(0, null, downloading)
                    .findViewById(R.id.downloading_speed_tv) != null
                    && ((TextView) downloading.getAdapter().getView(0, null, downloading).findViewById(R.id.downloading_speed_tv))
                    .getText().toString().endsWith("k/s"));

            // The first tap on the row pauses it, shown by the prompt text in the speed field; the
            // second tap resumes it.
            downloading.performItemClick(null, 0, 0);
            TestSupport.waitFor(() -> "点击继续下载".contentEquals(((TextView) downloading.getAdapter().getView(0, null, downloading)
                    .findViewById(R.id.downloading_speed_tv)).getText()));
            downloading.performItemClick(null, 0, 0);
            // it finishes while the downloaded tab is shown, and joins that list once
            final ListView done = tab(downloads, "已下载");
            assertEquals(0, done.getAdapter().getCount());
            TestSupport.waitFor(() -> done.getAdapter().getCount() == 1
                    && DBManager.getInstance().getAllFinishedDownloadTasks().size() == 1);
            // Settling after the row appears confirms the finished task is not added a second
            // time.
            TestSupport.settle();
            assertEquals(1, done.getAdapter().getCount());
            // The file holds exactly the 204800 served bytes after the pause and resume.
            assertEquals(content.length, new File(DownloadTaskManager.DEFAULT_SAVE_PATH, "So What.mp3").length());

            manager.startDownload(new DownloadTask(10602L, "", base + "/freddie", 0, "Freddie", "Miles Davis",
                    DownloadTaskManager.DEFAULT_SAVE_PATH, "00:03", 0L, 0L, 0, 0, DownloadState.INITIALIZE.ordinal()));
            downloads = Robolectric.buildActivity(DownloadMusicActivity.class).setup().get();
            final ListView second = tab(downloads, "正在下载");
            assertEquals(1, second.getAdapter().getCount());
            // Deleting the running task removes its row at once and its database record, looked up
            // by URL.
            second.getAdapter().getView(0, null, second).findViewById(R.id.downloading_delete_iv).performClick();
            assertEquals(0, second.getAdapter().getCount());
            assertEquals(null, DBManager.getInstance().getDownloadTaskByKey(base + "/freddie"));
        } finally {
            // A delay of 0 closes the server at once, even if a handler is still writing.
            slow.stop(0);
        }
    }
}
