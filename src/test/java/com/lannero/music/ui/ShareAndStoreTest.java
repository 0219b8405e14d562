/*
 * Checks that sharing an album, a track and the app each end in the same not-installed toast, and
 * that the store entry asks for a login until DataManager holds one and then opens the web screen
 * with a homepage URL.
 */
package com.lannero.music.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.lannero.music.AppTestCase;
import com.lannero.music.R;
import com.lannero.music.TestSupport;
import com.lannero.music.app.AppContext;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.BaseWebActivity;
import com.lannero.music.ui.activity.MainActivity;
import com.lannero.music.util.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAndStoreTest extends AppTestCase {


    /**
     * Content of the popup window shown most recently in the application.
     */
    private View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void sharingAnAlbumATrackAndTheAppEndsInWeChatNotInstalled() throws Exception {
        Intent intent = new Intent(AppContext.getMyContext(), AlbumDetailActivity.class).putExtra("albumId", 104L);
        AlbumDetailActivity detail = Robolectric.buildActivity(AlbumDetailActivity.class, intent).setup().get();
        final LinearLayout rows = TestSupport.find(detail.findViewById(android.R.id.list), LinearLayout.class);
        TestSupport.waitFor(() -> rows.getChildCount() == 6);
        // onShareClick is called directly, with the collect icon as its view argument.
        detail.onShareClick(detail.findViewById(R.id.iv_collect));
        assertEquals("未安装微信...", ShadowToast.getTextOfLatestToast());

        // Clearing toasts first means each check can pass only on a toast raised by the step after
        // it, not one left from before.
        ShadowToast.reset();
        rows.getChildAt(3).findViewById(R.id.song_more_opt).performClick();
        latestPopup().findViewById(R.id.menu_share).performClick();
        assertEquals("未安装微信...", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.ll_promotion).performClick();
        latestPopup().findViewById(R.id.left_layout).performClick();
        assertEquals("未安装微信...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theStoreAsksALoggedOutUserToLogInAndOpensForALoggedInOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.ll_taochangpian).performClick();
        // With no login stored the tap only shows a login popup and no screen is started.
        assertNotNull(latestPopup().findViewById(R.id.phone_login));
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // Only the two DataManager keys are written and the same tap on the same main screen now
        // opens the store, so the login is read at tap time.
        DataManager.getInstance().putBoolean("hasphonelogin", true);
        DataManager.getInstance().putString("phoneno", "13800000000");
        main.findViewById(R.id.ll_taochangpian).performClick();
        // Idling runs work the tap posts before the started activity is looked for.
        ShadowLooper.idleMainLooper();
        BaseWebActivity store = TestSupport.next(main, BaseWebActivity.class);
        assertTrue(store.getIntent().getStringExtra(BaseWebActivity.SIGN_URL).contains("homepage"));
    }
}
