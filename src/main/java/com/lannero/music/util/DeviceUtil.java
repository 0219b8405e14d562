package com.lannero.music.util;

import android.os.Build;

import java.util.UUID;

public class DeviceUtil {

    /**
     * The device number: made once and kept, so it stays the same across launches.
     */
    public static String getdeviceno() {
        DataManager dataManager = DataManager.getInstance();
        String deviceno = dataManager.getString("deviceno", "");
        // An empty stored value counts as none yet.
        if (StringUtil.isEmpty(deviceno)) {
            // A random UUID without its hyphens: 32 hex digits.
            deviceno = UUID.randomUUID().toString().replace("-", "");
            dataManager.putString("deviceno", deviceno);
        }
        return deviceno;
    }

    public static String getBoxType() {
        // The device model name as the platform reports it.
        return Build.MODEL;
    }
}
