/*
 * Checks DownloadTaskManager end to end against a loopback JDK HttpServer that streams a fixed 200
 * KiB byte pattern in throttled chunks and starts at the offset given in a Range header. Tests
 * build tasks for the server's URL and register a listener that puts each callback as a string on
 * a shared queue. They then block on that queue for the event they expect before checking the
 * saved file, the stored task state and the Range headers the server recorded. A latch lets a test
 * hold back the server's answer, so it can act after a download has started but before any bytes
 * arrive.
 */
package com.lannero.music.download;

import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.db.DownloadTask;
import com.lannero.music.download.bean.DownloadState;
import com.lannero.music.download.core.DownloadTaskManager;
import com.lannero.music.download.listener.DownloadListener;
import com.lannero.music.helper.DBManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {

    /**
     * 200 * 1024 = 204800 bytes, exactly 25 chunks of 8192, so with the 60 ms pause after each
     * chunk a full response takes at least 1.5 s, long enough to pause a download midway.
     */
    private static final int SIZE = 200 * 1024;

    private final byte[] content = new byte[SIZE];
    /**
     * Holds the Range header of each request in arrival order, or "null" when a request has none;
     * it is synchronized because the handler runs on the server's threads while the test thread
     * reads it.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Listener callbacks run on download threads; the blocking queue hands their events to the
     * test thread in order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private HttpServer server;
    /** The server answers once this is counted down. */
    private volatile CountDownLatch answer = new CountDownLatch(0);
    private File saveDir;
    private DownloadTaskManager manager;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshDatabase();
        for (int i = 0; i < SIZE; i++) {
            // The byte at i is the low 8 bits of i * 31, so neighbouring bytes differ (index 9
            // gives 279, stored as 23) and a body written from a wrong offset fails the array
            // comparison.
            content[i] = (byte) (i * 31);
        }
        // serves the content slowly, from the offset a Range header asks for
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/song", exchange -> {
            try {
                // Waits on whichever latch is current for at most 10 s; the default latch has
                // count 0 so this returns at once, and after a timeout the request is answered
                // anyway.
                answer.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupted handler returns without sending any response.
                return;
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // Non-digits are stripped, so "bytes=16384-" gives an offset of 16384; with no header
            // the body starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A ranged request gets 206 and only the remaining length, e.g. 204800 - 16384 =
            // 188416 bytes; a plain request gets 200 and all SIZE bytes.
            exchange.sendResponseHeaders(range == null ? 200 : 206, SIZE - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Flushing and sleeping after each chunk lets the client report progress chunk by
                // chunk and gives a test time to pause or cancel between chunks; min keeps the
                // last chunk inside the array.
                for (int i = from; i < SIZE; i += 8192) {
                    out.write(content, i, Math.min(8192, SIZE - i));
                    out.flush();
                    Thread.sleep(60);
                }
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        // The tasks save into this directory, and the tests look for song.mp3 here.
        saveDir = new File(AppContext.getMyContext().getFilesDir(), "download");
        manager = DownloadTaskManager.getInstance(AppContext.getMyContext());
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for exchanges still streaming.
        server.stop(0);
    }

    /**
     * Builds a task in INITIALIZE state for the given URL that saves into saveDir; the tests
     * expect the "song" value given here to produce the file song.mp3.
     */
    private DownloadTask newTask(String url) {
        return new DownloadTask(10101L, "", url, 0, "song", "artist", saveDir.getPath(), "03:00",
                0L, 0L, 0, 0, DownloadState.INITIALIZE.ordinal());
    }

    private String url() {
        // Uses the address and the port the server actually bound, since it was created with port
        // 0.
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/song";
    }

    /**
     * Each callback adds one event string; the finish event carries the saved path so that a test
     * can compare it.
     */
    private DownloadListener recorder() {
        return new DownloadListener() {
            public void onDownloadStart() { events.add("start"); }
            public void onDownloadProgress(long finishedSize, long totalSize, int speed) { events.add("progress"); }
            public void onDownloadPause() { events.add("pause"); }
            public void onDownloadStop() { events.add("stop"); }
            public void onDownloadFinish(String savePath) { events.add("finish:" + savePath); }
            public void onDownloadFail() { events.add("fail"); }
        };
    }

    /**
     * Polls the queue and drops events that do not start with prefix until one does, then returns
     * it; each poll waits up to 20 s, so the test fails only when no event at all arrives for 20
     * s, and dropped events are lost to later calls.
     */
    private String await(String prefix) throws InterruptedException {
        while (true) {
            String event = events.poll(20, TimeUnit.SECONDS);
            if (event == null) {
                fail("no " + prefix);
            }
            if (event.startsWith(prefix)) {
                return event;
            }
        }
    }

    @Test
    public void downloadRunsToFinishWithItsFileOnDisk() throws Exception {
        DownloadTask task = newTask(url());
        manager.registerListener(task, recorder());
        manager.startDownload(task);

        String finish = await("finish:");
        File file = new File(saveDir, "song.mp3");
        assertEquals("finish:" + file.getAbsolutePath(), finish);
        assertArrayEquals(content, java.nio.file.Files.readAllBytes(file.toPath()));
        // Once finished, the task is counted as finished and as downloaded under its URL, and it
        // is no longer among the downloading tasks.
        assertEquals(1, manager.getFinishedDownloadTask().size());
        assertTrue(manager.isUrlDownloaded(url()));
        assertTrue(manager.getDownloadingTask().isEmpty());
    }

    @Test
    public void pauseThenResumeEndsWithTheWholeFile() throws Exception {
        DownloadTask task = newTask(url());
        manager.registerListener(task, recorder());
        manager.startDownload(task);
        // The first progress event means bytes have been written; the body needs 25 throttled
        // chunks, so the pause lands well before the end.
        await("progress");
        manager.pauseDownload(task);
        await("pause");
        File file = new File(saveDir, "song.mp3");
        long partial = file.length();
        // A length strictly between 0 and SIZE shows that the pause left a partial file.
        assertTrue(partial > 0 && partial < SIZE);
        // The stored record is looked up with the download URL as its key.
        DownloadTask stored = DBManager.getInstance().getDownloadTaskByKey(url());
        assertEquals(DownloadState.PAUSE.ordinal(), stored.getDownloadState().intValue());

        // Resumes from the stored record, which is in PAUSE state, rather than from the original
        // task object.
        manager.continueDownload(stored);
        await("finish:");
        assertArrayEquals(content, java.nio.file.Files.readAllBytes(file.toPath()));
        // The resumed request must start exactly at the bytes already on disk: with 16384 kept,
        // the last Range is "bytes=16384-" and the server sends the remaining 188416.
        assertEquals("bytes=" + partial + "-", ranges.get(ranges.size() - 1));
    }

    @Test
    public void aDownloadDeletedAsItStartsLeavesNoFile() throws Exception {
        // A latch with count 1 holds back the server's answer until the deletions below are done.
        answer = new CountDownLatch(1);
        DownloadTask task = newTask(url());
        manager.registerListener(task, recorder());
        manager.startDownload(task);
        // The start event arrives while the server is still waiting on the latch.
        await("start");
        // deleted as the downloading tab's delete button does, before the server answers
        manager.cancelledDownloadTask(task);
        manager.deleteDownloadTask(task);
        manager.deleteDownloadTaskFile(task);
        // Releasing the server lets the download thread receive the body after its task record and
        // file are gone.
        answer.countDown();
        // Waits up to 10 s for each live thread named DownloadOperator, so the file check below
        // runs after any late write.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("DownloadOperator".equals(thread.getName())) {
                thread.join(10000);
            }
        }
        assertFalse(new File(saveDir, "song.mp3").exists());
    }

    @Test
    public void aMissingFileFailsTheDownload() throws Exception {
        // No context is registered for /missing, so the request gets an error response instead of
        // the content.
        DownloadTask task = newTask(url().replace("/song", "/missing"));
        manager.registerListener(task, recorder());
        manager.startDownload(task);
        await("fail");
        // The failure is also stored: the record under this URL has the FAILED state.
        assertEquals(DownloadState.FAILED.ordinal(),
                DBManager.getInstance().getDownloadTaskByKey(task.getDownloadUrl()).getDownloadState().intValue());
    }

    @Test
    public void badUrlIsRefused() {
        try {
            // With the ftp scheme, startDownload throws instead of starting.
            manager.startDownload(newTask("ftp://example/song"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("invalid http url", e.getMessage());
        }
        // The refused task is not added to the manager's tasks.
        assertTrue(manager.getAllDownloadTask().isEmpty());
    }
}
