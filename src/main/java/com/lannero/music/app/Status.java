package com.lannero.music.app;

import com.lannero.music.util.DataManager;

/**
 * Process-wide state: the FM flag, the playlist play mode and the login state.
 */
public class Status {

    public static boolean CURRENT_FM_MODE = false;

    public static boolean isCurrentPlayListPlayMode = false;

    /**
     * A phone login ("hasphonelogin") or a WeChat login ("hasLogin").
     */
    public static boolean hasLogined() {
        DataManager dataManager = DataManager.getInstance();
        // Either stored flag alone counts as logged in; a key never stored reads as false.
        return dataManager.getBoolean("hasphonelogin", false) || dataManager.getBoolean("hasLogin", false);
    }

    /**
     * The same test as hasLogined.
     */
    public static boolean hasMobileOrWxLogined() {
        return hasLogined();
    }
}
