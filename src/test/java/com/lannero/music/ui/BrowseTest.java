/*
 * Drives MainActivity and the browsing screens it opens under Robolectric, against the server from
 * AppTestCase. openMain waits for the home tab's six group entries and its recommend title. Tests
 * then tap sliders, cover flow items, grids, rows or buttons and read the album or group id from
 * the intent of the next started activity. Paged lists are pushed to their end through the list's
 * own scroll listener, or by scrolling a ScrollView, and tests wait for adapter counts that
 * include a footer row. Two tests take away the network or the server to check the failure views
 * and that reload restores the home tab.
 */
package com.lannero.music.ui;

import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.bean.online.Album;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.ui.UIHelper;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.ArtistGroupActivity;
import com.lannero.music.ui.activity.ArtistListActivity;
import com.lannero.music.ui.activity.CategoryActivity;
import com.lannero.music.ui.activity.CategoryAlbumListActivity;
import com.lannero.music.ui.activity.MainActivity;
import com.lannero.music.widget.ItemRecommend;
import com.lannero.music.widget.fancycoverflow.FancyCoverFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestCase {

    private MainActivity main;


    private void openMain() throws Exception {
        // setup() runs create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView groups = main.findViewById(android.R.id.list);
        // Six adapter entries and a non-empty recommend title mark the home tab as loaded.
        TestSupport.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 6
                && ((TextView) main.findViewById(R.id.tv_recommand_title)).getText().length() > 0);
        // Advances the main looper's clock by 100 ms and runs the tasks due in that time before
        // the test taps anything.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads the albumId long extra of the next started AlbumDetailActivity, with 0 when the extra
     * is absent.
     */
    private long openedAlbumId() {
        return TestSupport.next(main, AlbumDetailActivity.class).getIntent().getLongExtra("albumId", 0);
    }

    @Test
    public void homeTabSliderCoverFlowAndGroupsOpenTheirAlbums() throws Exception {
        openMain();
        // the slider shows the slider's entries 1 to 3; a tap on the page shown opens its album
        ViewPager slider = TestSupport.find(main.findViewById(R.id.indicator_default_circle), ViewPager.class);
        assertEquals(3, slider.getAdapter().getCount());
        // Page 0 is the page shown; tapping it opens album 104.
        slider.getChildAt(0).performClick();
        assertEquals(104, openedAlbumId());

        // the cover flow loops over entries 5 to 8, starting in its middle
        FancyCoverFlow coverFlow = main.findViewById(R.id.fancyCoverFlow);
        // The cover flow starts at Integer.MAX_VALUE / 2 = 1073741823, which is 3 modulo 4, so the
        // selected item is the last of the four looped entries and the next position wraps to the
        // first.
        int selected = coverFlow.getSelectedItemPosition();
        assertEquals(Integer.MAX_VALUE / 2, selected);
        coverFlow.performItemClick(coverFlow.getSelectedView(), selected, selected);
        assertEquals(108, openedAlbumId());
        coverFlow.performItemClick(null, selected + 1, selected + 1);
        // The position after the selected one wraps to album 103.
        assertEquals(103, openedAlbumId());

        // the first album group's row shows its albums; a tap on one opens it
        ListView groups = main.findViewById(android.R.id.list);
        // Row 1 is built directly through the adapter; it is the first album group.
        View row = groups.getAdapter().getView(1, null, groups);
        assertEquals("古典", ((TextView) row.findViewById(R.id.tv_category_name)).getText().toString());
        GridView albums = TestSupport.find(row.findViewById(R.id.custom_item), GridView.class);
        // Grid position 1 opens album 102.
        albums.performItemClick(null, 1, 1);
        assertEquals(102, openedAlbumId());
        // The group title opens the category album list for that group, id "134".
        row.findViewById(R.id.ll_classify_title).performClick();
        GroupItem group = TestSupport.next(main, CategoryAlbumListActivity.class).getIntent().getParcelableExtra("albumAttrs");
        assertEquals("134", group.getId());

        // scrolled through, the list draws every album row whole: a big cover and a 2x2 grid
        TestSupport.settle();
        for (int position = 1; position <= 4; position++) {
            // Each album row in turn is selected and the looper is idled so that the list lays it
            // out.
            groups.setSelection(position);
            ShadowLooper.idleMainLooper();
            // The child index is the adapter position minus the first visible position, since a
            // ListView holds views only for the rows on screen.
            View shown = groups.getChildAt(position - groups.getFirstVisiblePosition());
            GridView grid = TestSupport.find(shown, GridView.class);
            // Four children, with the fourth one's bottom inside the grid's height, means the 2x2
            // grid is drawn whole.
            assertEquals(4, grid.getChildCount());
            assertTrue(grid.getChildAt(3).getBottom() <= grid.getHeight());
            assertTrue(((TextView) shown.findViewById(R.id.tv_album_name)).getText().length() > 0);
            // In the row at position 2, the second grid item opens album 104.
            if (position == 2) {
                grid.performItemClick(grid.getChildAt(1), 1, 1);
                assertEquals(104, openedAlbumId());
            }
        }
    }

    @Test
    public void withoutNetworkTheHomeTabShowsItsViewAndReloadsLater() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getMyContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored later.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // With no active network, the home tab shows its reload view instead of loading.
        shadowOf(cm).setActiveNetworkInfo(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View reload = main.findViewById(R.id.relood_network);
        assertTrue(reload.isShown());

        // Restores the saved network, or a connected wifi one if none was active.
        shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Reload loads the six groups and hides the reload view.
        reload.performClick();
        final ListView groups = main.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 6);
        assertTrue(!reload.isShown());
    }

    @Test
    public void whenTheServerFailsTheBrowsingScreensStopLoadingAndTheHomeTabOffersItsReload() throws Exception {
        // With the server stopped, each screen opened below gets a failed load.
        server.stop();
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.waitFor(() -> main.findViewById(R.id.relood_network) != null
                    && main.findViewById(R.id.relood_network).isShown());
            // The loading view is gone once the reload view shows.
            assertEquals(View.GONE, main.findViewById(R.id.ll_loading).getVisibility());

            main.findViewById(R.id.iv_main_search).performClick();
            CategoryActivity category = TestSupport.next(main, CategoryActivity.class);
            TestSupport.waitFor(() -> !category.findViewById(R.id.progress_container).isShown());
            // The failure is reported by the toast whose text is compared here.
            assertEquals("网络异常，加载失败", ShadowToast.getTextOfLatestToast());

            // Reset so that the next check sees only a toast raised by the artist album list.
            ShadowToast.reset();
            // Opens the album list for artist "6" directly rather than through a tap.
            UIHelper.startArtistAlbumlistActivity(main, "6", "Berliner Philharmoniker");
            ArtistAlbumListActivity albums = TestSupport.next(main, ArtistAlbumListActivity.class);
            TestSupport.waitFor(() -> !albums.findViewById(R.id.progress_container).isShown());
            assertEquals("网络异常，加载失败", ShadowToast.getTextOfLatestToast());

            GroupItem group = new GroupItem();
            group.setId("1");
            // Group "1" opens the artist list; only the end of its loading is checked.
            UIHelper.startArtistGroupDetailActivity(main, group);
            ArtistListActivity artists = TestSupport.next(main, ArtistListActivity.class);
            TestSupport.waitFor(() -> !artists.findViewById(R.id.progress_container).isShown());
        } finally {
            // Restarting in finally keeps the server up even if an assertion above fails.
            server.restart();
        }
        // With the server back, reload brings back the six groups and hides itself.
        main.findViewById(R.id.relood_network).performClick();
        final ListView groups = main.findViewById(android.R.id.list);
        TestSupport.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 6);
        assertTrue(!main.findViewById(R.id.relood_network).isShown());
    }

    /** Scrolls a paged list to its end, as a finger would. */
    private static void scrollToEnd(ListView list) throws Exception {
        // AbsListView keeps its listener in the private field mOnScrollListener; reflection reads
        // the listener the screen installed.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        // Reports the last five positions as visible: with 21 entries the first visible is 16 and
        // the window ends at index 20, the footer; the IDLE state follows, as when a finger lifts.
        listener.onScroll(list, count - 5, 5, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void categoryShowsItsGroupsInOrderAndAGroupPagesItsAlbums() throws Exception {
        openMain();
        main.findViewById(R.id.iv_main_search).performClick();
        CategoryActivity category = TestSupport.next(main, CategoryActivity.class);
        final ListView list = category.findViewById(android.R.id.list);
        // The category lists five groups.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) {
            ids[i] = ((GroupItem) list.getAdapter().getItem(i)).getId();
        }
        // The groups appear in this order, which is not numeric order.
        assertEquals("132 134 135 131 133", String.join(" ", ids));
        // Row 1 is built through the adapter; tapping its name opens that group's album list.
        View classical = list.getAdapter().getView(1, null, list);
        assertEquals("古典", ((TextView) classical.findViewById(R.id.discover_catogary)).getText().toString());
        classical.findViewById(R.id.discover_catogary).performClick();

        CategoryAlbumListActivity albums = TestSupport.next(category, CategoryAlbumListActivity.class);
        final ListView albumList = albums.findViewById(android.R.id.list);
        // 20 albums and the footer, then the last 2 once the list is scrolled to its end
        TestSupport.waitFor(() -> albumList.getAdapter().getCount() == 21);
        // The first page is 20 albums plus the footer, which shows the loading text.
        assertEquals(albums.getString(R.string.list_footer_loading), ((TextView) albums.findViewById(R.id.more_view_text)).getText().toString());
        // Scrolling to the end loads the last 2 albums, giving 23 entries and the finish text;
        // index 21 is the 22nd and last album.
        scrollToEnd(albumList);
        TestSupport.waitFor(() -> albumList.getAdapter().getCount() == 23);
        assertEquals(albums.getString(R.string.list_footer_finish), ((TextView) albums.findViewById(R.id.more_view_text)).getText().toString());
        assertEquals("Classical Collection Vol.16: Verdi", ((Album) albumList.getAdapter().getItem(21)).getName());
    }

    @Test
    public void artistGroupsOpenPagedArtistsWhoseAlbumsOpenTheirDetail() throws Exception {
        openMain();
        main.findViewById(R.id.ll_artist).performClick();
        ArtistGroupActivity groups = TestSupport.next(main, ArtistGroupActivity.class);
        final ListView groupList = groups.findViewById(android.R.id.list);
        // Five groups; position 4 is the last.
        TestSupport.waitFor(() -> groupList.getAdapter() != null && groupList.getAdapter().getCount() == 5);
        groupList.performItemClick(null, 4, 4);

        ArtistListActivity artists = TestSupport.next(groups, ArtistListActivity.class);
        final ListView artistList = artists.findViewById(android.R.id.list);
        // First 20 artists plus the footer, then 24 plus the footer once scrolled to the end.
        TestSupport.waitFor(() -> artistList.getAdapter().getCount() == 21);
        scrollToEnd(artistList);
        TestSupport.waitFor(() -> artistList.getAdapter().getCount() == 25);
        // Position 5 is the sixth artist, which the next screen receives as id "6".
        artistList.performItemClick(null, 5, 5);

        ArtistAlbumListActivity artist = TestSupport.next(artists, ArtistAlbumListActivity.class);
        GroupItem item = artist.getIntent().getParcelableExtra("albumAttrs");
        assertEquals("6", item.getId());
        // The first TextView in the header shows the artist name once it is loaded.
        final TextView name = TestSupport.find(artist.findViewById(R.id.zoom_header_container), TextView.class);
        TestSupport.waitFor(() -> "Berliner Philharmoniker".contentEquals(name.getText()));
        // a page of the artist's 19 albums follows the header, the rest come as a finger scrolls
        // to the end; a tap opens the album
        final ViewGroup rows = (ViewGroup) artist.findViewById(R.id.zoom_header_container).getParent();
        // 1 + 15 is the header plus the first page of 15 albums.
        TestSupport.waitFor(() -> rows.getChildCount() == 1 + 15);
        // back from an album the page is as it was
        rows.getChildAt(2).performClick();
        // Takes the started detail activity off the queue, so that the last check sees only the
        // one opened from row 1.
        TestSupport.next(artist, AlbumDetailActivity.class);
        // Pause and resume are called directly, as on return from the album; the count must stay
        // at 16, with no rows reloaded or doubled.
        new Instrumentation().callActivityOnPause(artist);
        new Instrumentation().callActivityOnResume(artist);
        TestSupport.settle();
        assertEquals(1 + 15, rows.getChildCount());
        ScrollView scroller = TestSupport.find(artist.findViewById(android.R.id.list), ScrollView.class);
        // Scrolls 20 px at a time and idles the looper after each step, until all 19 albums are in
        // or the view cannot scroll further.
        while (rows.getChildCount() < 1 + 19 && scroller.canScrollVertically(1)) {
            scroller.scrollBy(0, 20);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // 1 + 19 is the header plus all 19 albums.
        TestSupport.waitFor(() -> rows.getChildCount() == 1 + 19);
        // Row 1 is the first album, which opens album 101.
        rows.getChildAt(1).performClick();
        assertEquals(101, TestSupport.next(artist, AlbumDetailActivity.class).getIntent().getLongExtra("albumId", 0));
    }
}
