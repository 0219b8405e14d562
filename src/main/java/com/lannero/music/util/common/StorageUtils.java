package com.lannero.music.util.common;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    /**
     * The folder of that name in the external cache, or the internal cache when there is no
     * external one; made if missing, null when it can't be made.
     */
    public static File getDiskCacheDir(Context context, String dirName) {
        File cacheDir = context.getExternalCacheDir();
        // The external cache is null when external storage is not available.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // dirName may hold a path; mkdirs makes the missing folders along it.
        File dir = new File(cacheDir, dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }
}
