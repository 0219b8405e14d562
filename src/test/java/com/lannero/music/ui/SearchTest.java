/*
 * Exercises the search screen, reached from the category screen's search field, whose keyword
 * fills a tabbed result pager of songs, albums and artists found through their
 * FragmentPagerAdapter tags. The tests cover paging on scroll, opening found items, repeating a
 * keyword on a new screen, a newer keyword replacing a running search, a failed request and empty
 * or unmatched keywords. Every helper reads the search field, so re-pointing it moves all later
 * steps to a new screen.
 */
package com.lannero.music.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.core.MusicService;
import com.lannero.music.playassistant.PlayListManager;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.CategoryActivity;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.ui.activity.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestCase {

    /**
     * Set before each test and replaced when a test opens a second search screen.
     */
    private SearchActivity search;

    @Before
    public void setUp() throws Exception {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        category.findViewById(R.id.search_textview).performClick();
        search = TestSupport.next(category, SearchActivity.class);
    }

    /**
     * Types the keyword into the search screen's field, taps the search icon and lets 100 ms of
     * main-looper time pass so the click's posted work runs.
     */
    private void searchFor(String keyword) {
        ((EditText) search.findViewById(R.id.search_textview)).setText(keyword);
        search.findViewById(R.id.search_image).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The list of the tab shown now. */
    private ListView shownList() {
        ViewPager pager = search.findViewById(R.id.pager);
        // Builds the tag FragmentPagerAdapter gives the page at the pager's current item, so the
        // list comes from whichever tab is selected now.
        return search.getSupportFragmentManager().findFragmentByTag(
                "android:switcher:" + pager.getId() + ":" + pager.getCurrentItem()).getView().findViewById(android.R.id.list);
    }

    private void showTab(int tab) {
        ((ViewPager) search.findViewById(R.id.pager)).setCurrentItem(tab, false);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aKeywordFindsSongsThatPageAndPlay() throws Exception {
        searchFor("a");
        final ListView songs = shownList();
        // a page of 20 and the footer
        TestSupport.waitFor(() -> songs.getAdapter().getCount() == 21);
        // The header reports 51 songs while only the first page of 20 is loaded.
        assertEquals("为您找到51首歌曲", ((TextView) ((View) songs.getParent()).findViewById(R.id.result_text)).getText().toString());
        // Selecting the footer at position 20 and laying the list out at 400 by 4000 pixels gives
        // it visible positions that reach the end.
        songs.setSelection(20);
        songs.layout(0, 0, 400, 4000);
        // The scroll listener lives in AbsListView's private mOnScrollListener field; calling it
        // with SCROLL_STATE_IDLE acts as a finished scroll at the end, which loads the next page,
        // so 20 more rows plus the footer make 41.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        ((AbsListView.OnScrollListener) field.get(songs)).onScrollStateChanged(songs, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestSupport.waitFor(() -> songs.getAdapter().getCount() == 41);

        songs.getAdapter().getView(0, null, songs).performClick();
        // peek leaves the started activity queued, so the following get can still read it.
        TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        assertEquals(PlayerActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Allegro con brio", PlayListManager.getInstance().getPlayingMusic().getName());
        assertEquals(MusicService.ACTION_PLAY, shadowOf(search.getApplication()).getNextStartedService().getAction());
    }

    @Test
    public void albumsAndArtistsAreFoundAndOpen() throws Exception {
        searchFor("blue");
        showTab(1);
        final ListView albums = shownList();
        TestSupport.waitFor(() -> albums.getAdapter().getCount() == 2);
        albums.getAdapter().getView(0, null, albums).performClick();
        assertEquals(106, TestSupport.next(search, AlbumDetailActivity.class).getIntent().getLongExtra("albumId", 0));

        searchFor("lang");
        showTab(2);
        final ListView artists = shownList();
        TestSupport.waitFor(() -> artists.getAdapter().getCount() == 2);
        artists.getAdapter().getView(0, null, artists).performClick();
        // Artists open the artist album list, which receives the found item as a GroupItem whose
        // id is a string.
        GroupItem artist = TestSupport.next(search, ArtistAlbumListActivity.class).getIntent().getParcelableExtra("albumAttrs");
        assertEquals("3", artist.getId());
    }

    @Test
    public void theSameKeywordOnANewSearchScreenShowsItsResults() throws Exception {
        searchFor("blue");
        TestSupport.waitFor(() -> shownList().getAdapter().getCount() == 2);
        // the same keyword on a new screen
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        category.findViewById(R.id.search_textview).performClick();
        // From here search points at the new screen, so searchFor and shownList act on it.
        search = TestSupport.next(category, SearchActivity.class);
        searchFor("blue");
        assertTrue(search.findViewById(R.id.result_viewpage).isShown());
        TestSupport.waitFor(() -> shownList().getAdapter().getCount() == 2);
    }

    @Test
    public void aNewKeywordReplacesASearchStillRunning() throws Exception {
        EditText keyword = search.findViewById(R.id.search_textview);
        keyword.setText("a");
        search.findViewById(R.id.search_image).performClick();
        keyword.setText("blue");
        search.findViewById(R.id.search_image).performClick();
        // No idling happens between the two clicks, so the first search is still pending when the
        // second starts.
        TestSupport.settle();
        ListView songs = shownList();
        // The header shows the one song of the later keyword, not the 51 of "a", and the count of
        // 2 is that song plus the footer.
        assertEquals("为您找到1首歌曲", ((TextView) ((View) songs.getParent()).findViewById(R.id.result_text)).getText().toString());
        assertEquals(2, songs.getAdapter().getCount());
    }

    @Test
    public void aFailedSearchStopsLoadingAndSaysSo() throws Exception {
        // With the server stopped the request fails; the finally block restarts it so later tests
        // find it running.
        server.stop();
        try {
            searchFor("a");
            final View page = (View) shownList().getParent();
            // The page's progress view has to be hidden again after the failure, and a toast
            // reports it.
            TestSupport.waitFor(() -> page.findViewById(R.id.progress_container).getVisibility() == View.GONE);
            assertEquals("网络异常，加载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            server.restart();
        }
    }

    @Test
    public void anEmptyKeywordIsRefusedAndNoMatchShowsTheEmptyResult() throws Exception {
        searchFor("");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.result_viewpage).getVisibility());

        searchFor("zzz");
        assertTrue(search.findViewById(R.id.result_viewpage).isShown());
        final TextView result = ((View) shownList().getParent()).findViewById(R.id.result_text);
        // contentEquals compares with the CharSequence the TextView holds, and the wait lets the
        // zero-result text arrive later.
        TestSupport.waitFor(() -> "为您找到0首歌曲".contentEquals(result.getText()));
    }
}
