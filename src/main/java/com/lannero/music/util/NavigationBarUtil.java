/*
 * Decides whether a device has an on-screen navigation bar from its hardware menu and back keys.
 * Separately reads the bar's height from the framework's dimension resources.
 */
package com.lannero.music.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

public class NavigationBarUtil {

    /**
     * A device without a menu key and a back key has an on-screen navigation bar.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimen by name at runtime. getIdentifier returns 0 when it is
        // absent, and the height is then 0.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // The height is read whatever checkDeviceHasNavigationBar says; the two methods do not
        // consult each other.
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
