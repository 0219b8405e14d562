/*
 * Tests OkHttpClientManager's asynchronous Gson requests against the server the app is pointed at.
 * They check that answers parse into the album and search beans, and that search pages follow
 * their offset. Errors reach onError with the HTTP status or ConnectExceptionCode, and a refused
 * answer still returns its connection to the pool. Further tests show that a blocked synchronous
 * call on another thread does not delay an enqueued one, and that cancelling a tag reaches the
 * call that replaced another under it. Each Outcome holds the first value its callback receives,
 * and await polls for it while idling the main looper. client() reads the manager's private
 * OkHttpClient by reflection to inspect its pool and dispatcher.
 */
package com.lannero.music.Network;

import com.lannero.music.AppTestCase;
import com.lannero.music.TestSupport;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.bean.online.AlbumList;
import com.lannero.music.bean.online.search.Musics;
import com.lannero.music.helper.http.HttpHelper;

import org.junit.Test;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OkHttpClientManagerTest extends AppTestCase {



    /** What a GsonResultCallback was given: the bean, or the error code. */
    private static class Outcome<T> extends OkHttpClientManager.GsonResultCallback<T> {
        final AtomicReference<Object> value = new AtomicReference<>();

        Outcome() {
        }

        @Override
        public void onError(Call call, Exception e, int code) {
            value.set(code);
        }

        @Override
        public void onResponse(Call call, T response) {
            value.set(response);
        }
    }

    /**
     * Polls for up to ten seconds, idling the main looper between checks so that callbacks posted
     * there can run, and returns the first non-null value.
     */
    private static Object await(Outcome<?> outcome) throws Exception {
        TestSupport.waitFor(() -> outcome.value.get() != null);
        return outcome.value.get();
    }

    @Test
    public void albumListAndAlbumDetailParseIntoTheBeans() throws Exception {
        // The empty anonymous subclass records AlbumList in its generic superclass signature,
        // where reflection can read it at runtime; a plain new Outcome<>() would keep no type
        // argument.
        Outcome<AlbumList> list = new Outcome<AlbumList>() { };
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumListUri("134", 5), "list", list);
        AlbumList albums = (AlbumList) await(list);
        // The first page holds 5 of the 22 albums, and its first id, 101, is the album the detail
        // request below asks for.
        assertEquals(5, albums.getAlbum().size());
        assertEquals(22, albums.getTotal());
        assertEquals(101, albums.getAlbum().get(0).getId());

        Outcome<AlbumDetail> detail = new Outcome<AlbumDetail>() { };
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(101), "detail", detail);
        AlbumDetail album = (AlbumDetail) await(detail);
        assertEquals("Beethoven Symphony No.5", album.getName());
        assertEquals(2, album.getDisks().size());
        assertEquals("Scherzo", album.getDisks().get(1).getMusics().get(0).getName());
        assertTrue(album.getDisks().get(1).getMusics().get(0).getTesturl().endsWith("/files/track/10103"));
    }

    @Test
    public void searchFindsASongByKeywordAndPages() throws Exception {
        Outcome<Musics> first = new Outcome<Musics>() { };
        // The form body carries key=allegro; the last two URI arguments are the offset and page
        // size, so (0, 2) and then (2, 2) together cover all 4 matches.
        OkHttpClientManager.gsonPostRequest(HttpHelper.getSearchUri(5, 0, 2), "search",
                Collections.singletonMap("key", "allegro"), first);
        Musics page1 = (Musics) await(first);
        assertEquals(4, page1.getTotal());
        assertEquals(2, page1.getList().size());
        assertEquals("Allegro con brio", page1.getList().get(0).getName());

        Outcome<Musics> second = new Outcome<Musics>() { };
        OkHttpClientManager.gsonPostRequest(HttpHelper.getSearchUri(5, 2, 2), "search",
                Collections.singletonMap("key", "allegro"), second);
        Musics page2 = (Musics) await(second);
        assertEquals(2, page2.getList().size());
        assertEquals("Emperor: Allegro", page2.getList().get(0).getName());
    }

    @Test
    public void unknownIdAndStoppedServerReachTheErrorCallback() throws Exception {
        Outcome<AlbumDetail> unknown = new Outcome<AlbumDetail>() { };
        OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(999), "detail", unknown);
        // An unknown album id comes back as the HTTP status, not as a parsed bean.
        assertEquals(404, await(unknown));
        // the refused answer's connection is given back for the next request
        ConnectionPool pool = client().connectionPool();
        // If the error path left the response body open, its connection would count as in use
        // rather than idle.
        assertEquals(pool.connectionCount(), pool.idleConnectionCount());

        // Once the server is stopped the connection is refused, and both the Gson path and the
        // string path must report ConnectExceptionCode; the finally block restarts the server for
        // the tests that follow.
        server.stop();
        try {
            Outcome<AlbumDetail> down = new Outcome<AlbumDetail>() { };
            OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumDetailUri(101), "detail", down);
            assertEquals(OkHttpClientManager.ConnectExceptionCode, await(down));
            final AtomicReference<Object> code = new AtomicReference<>();
            OkHttpClientManager.httpGet(HttpHelper.getAlbumDetailUri(101), new OkHttpClientManager.StringResultCallBack() {
                @Override
                public void onResponse(Call call, String response) {
                }

                @Override
                public void onError(Call call, Exception e, int c) {
                    code.set(c);
                }
            });
            TestSupport.waitFor(() -> code.get() != null);
            assertEquals(OkHttpClientManager.ConnectExceptionCode, code.get());
        } finally {
            server.restart();
        }
    }

    /**
     * Depends on the private field name mOkHttpClient; renaming that field breaks this helper and
     * TestSupport.settle alike.
     */
    private static OkHttpClient client() throws Exception {
        Field field = OkHttpClientManager.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        return (OkHttpClient) field.get(OkHttpClientManager.getInstance());
    }

    /** A server that takes connections and never answers. */
    private static String silentUrl(ServerSocket silent) {
        // Port 0 in the ServerSocket lets the system choose a free port, so the URL is built from
        // the port actually bound.
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + silent.getLocalPort() + "/";
    }

    @Test
    public void aWorkersBlockingRequestLeavesTheScreensRequestsFree() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The synchronous httpGet blocks this worker thread, because the silent socket never
            // writes a response.
            new Thread(() -> OkHttpClientManager.httpGet(silentUrl(silent))).start();
            // accept returns only after the worker has connected, so the blocking call is already
            // in flight before the timer starts; holding the socket open keeps it blocked.
            try (Socket waiting = silent.accept()) {
                long start = System.currentTimeMillis();
                Outcome<AlbumList> list = new Outcome<AlbumList>() { };
                OkHttpClientManager.gsonGetRequest(HttpHelper.getAlbumListUri("134", 5), "list", list);
                // Enqueuing must return at once rather than wait behind the blocked worker; two
                // seconds bounds that.
                assertTrue(System.currentTimeMillis() - start < 2000);
                assertTrue(await(list) instanceof AlbumList);
            }
        }
    }

    @Test
    public void aRequestThatReplacedAnotherUnderItsTagCanStillBeCancelled() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // The first call under tag "list" hangs on the silent socket until the second call
            // replaces it.
            OkHttpClientManager.gsonGetRequest(silentUrl(silent), "list", new Outcome<AlbumList>() { });
            try (Socket first = silent.accept()) {
                Call second = OkHttpClientManager.gsonGetRequest(silentUrl(silent), "list", new Outcome<AlbumList>() { });
                try (Socket waiting = silent.accept()) {
                    // the replaced request has ended
                    TestSupport.waitFor(() -> client().dispatcher().runningCallsCount() == 1);
                    OkHttpClientManager.cancel("list");
                    assertTrue(second.isCanceled());
                }
            }
        }
    }
}
