package com.lannero.music.Network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared worker threads for network work, and blocking requests made on them.
 */
public class QueryTask {

    public static final String httpHeader = "HifiMusic/1.0 (Android)";

    /**
     * At most four network tasks run at once; more submitted tasks wait in the pool's queue.
     */
    public static final ExecutorService executorService = Executors.newFixedThreadPool(4);

    /**
     * A GET on the calling thread, which must not be the main thread.
     */
    public static RequestResult doGetInSameThread(String url) {
        return OkHttpClientManager.httpGet(url);
    }
}
