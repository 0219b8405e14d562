package com.lannero.music;

import com.lannero.music.server.MusicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A test of the app on the phone, reading from the stand-in server over wifi with a fresh
 * database; the test's requests come back before the next test starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Set anew before every test.
     */
    protected MusicServer server;

    /**
     * Runs before every test, so each test starts with its own server, database and network state.
     */
    @Before
    public void startApp() throws Exception {
        server = TestSupport.pointAtServer();
        TestSupport.freshDatabase();
        TestSupport.useWifi();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }
}
