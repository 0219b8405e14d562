/*
 * Drives the settings screen and the collections screen under Robolectric and checks what they
 * leave in shared preferences, DataManager and DBManager. The settings test toggles the
 * mobile-data switches, reopens the screen after a login and a playlist are stored, then logs out.
 * The collections test seeds one song and one album in the database, then plays the song, opens
 * its menus, deletes it and reads the album page.
 */
package com.lannero.music.ui;

import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.bean.online.AlbumDetail;
import com.lannero.music.core.MusicService;
import com.lannero.music.db.Album;
import com.lannero.music.db.PlayList;
import com.lannero.music.db.RMusic;
import com.lannero.music.fragment.SettingFragment;
import com.lannero.music.helper.DBManager;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.activity.CollectedMusicsActivity;
import com.lannero.music.ui.activity.SettingActivity;
import com.lannero.music.util.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollectionsAndSettingsTest extends AppTestCase {


    /**
     * Idles the main looper for 100 ms after setup so work the screen posts while starting has run
     * before views are looked up; each call builds a new activity.
     */
    private static SettingActivity openSettings() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return settings;
    }

    @Test
    public void theMobileSwitchesPersistAndLogoutClearsTheLoginAndPlaylists() {
        SettingActivity settings = openSettings();
        // With no login stored the logout row starts hidden; it is visible once the login keys are
        // written below.
        assertEquals(View.GONE, settings.findViewById(R.id.ll_logout).getVisibility());
        ListView preferences = TestSupport.find(settings.findViewById(R.id.container), ListView.class);
        // Positions 0 and 1 of the preference list toggle mobile play and mobile download; the
        // second click on position 1 turns download back off, and reading false against a default
        // of true shows the value was written, not merely absent.
        preferences.performItemClick(null, 0, 0);
        preferences.performItemClick(null, 1, 1);
        assertTrue(SettingFragment.isAllowMobilePlay(settings));
        assertTrue(SettingFragment.isAllowMobileDownload(settings));
        preferences.performItemClick(null, 1, 1);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("download", true));

        // A login and a playlist are stored before a fresh settings screen is opened, so the new
        // screen reads them at start, and the play switch set on the earlier screen must still be
        // on.
        DataManager.getInstance().putBoolean("hasphonelogin", true);
        DataManager.getInstance().putString("phoneno", "13800000000");
        DBManager.getInstance().insert(Arrays.asList(new PlayList(5L, "Morning")));
        settings = openSettings();
        assertTrue(SettingFragment.isAllowMobilePlay(settings));
        View logout = settings.findViewById(R.id.ll_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());
        logout.performClick();
        // The read uses true as its default, so it passes only if logout stores the flag as false.
        assertFalse(DataManager.getInstance().getBoolean("hasphonelogin", true));
        assertTrue(DBManager.getInstance().getAllPlayLists().isEmpty());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void collectionsShowTheSongsAndAlbumsPlayAndRemoveASongAndAskForALogin() throws Exception {
        com.lannero.music.bean.online.RMusic song = new com.lannero.music.bean.online.RMusic(new RMusic());
        song.setId(10601L);
        song.setName("So What");
        song.setAlbumid(106L);
        DBManager.getInstance().insert(new RMusic(song));
        AlbumDetail detail = new AlbumDetail();
        detail.setId(106);
        detail.setName("Kind of Blue");
        DBManager.getInstance().insert(new Album(detail));

        CollectedMusicsActivity collections = Robolectric.buildActivity(CollectedMusicsActivity.class).setup().get();
        ViewPager pager = collections.findViewById(R.id.pager);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 0 is the songs page and position 1 the albums page.
        ListView songs = collections.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0")
                .getView().findViewById(android.R.id.list);
        assertEquals(1, songs.getAdapter().getCount());

        songs.getAdapter().getView(0, null, songs).performClick();
        assertEquals("So What", PlayListManager.getInstance().getPlayingMusic().getName());
        assertEquals(MusicService.ACTION_PLAY, shadowOf(collections.getApplication()).getNextStartedService().getAction());

        songs.getAdapter().getView(0, null, songs).findViewById(R.id.ll_more).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Nothing here stores a login, so adding to a playlist brings up the login popup instead.
        menu.findViewById(R.id.menu_add).performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.phone_login));
        songs.getAdapter().getView(0, null, songs).findViewById(R.id.ll_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_label).performClick();
        assertEquals(0, songs.getAdapter().getCount());

        // Switching without smooth scrolling and then idling lets the pager create the albums page
        // before its tag is looked up.
        pager.setCurrentItem(1, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ListView albums = collections.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":1")
                .getView().findViewById(android.R.id.list);
        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Kind of Blue", ((Album) albums.getAdapter().getItem(0)).getName());
    }
}
