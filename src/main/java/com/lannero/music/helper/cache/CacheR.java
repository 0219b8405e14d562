/*
 * Supplies cache key strings: four fixed keys, album and theme keys built by prefixing an id, and
 * a length-only check for cached JSON text.
 */
package com.lannero.music.helper.cache;

public class CacheR {
    public static final String Key_Discover_AlbumGroupList = "Key_Discover_AlbumGroupList";
    public static final String Key_Discover_ArtistGroupList = "Key_Discover_ArtistGroupList";
    public static final String Key_Shop_FocusColumns = "Key_Shop_FocusColumns";
    public static final String Key_Shop_PackList = "Key_Shop_PackList";

    public static boolean isValidJson(String json) {
        // Any string longer than 10 characters passes; the text is never parsed as JSON.
        if (json != null && !json.isEmpty() && json.length() > 10) {
            return true;
        } else {
            return false;
        }
    }

    public static String getAlbumCoverKey(String albumId) {
        return "Album" + albumId;
    }

    public static String getThemeCoverKey(String themeId) {
        return "Theme" + themeId;
    }
}
