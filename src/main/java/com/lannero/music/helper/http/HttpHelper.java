/*
 * Builds request URLs for the music server and runs a GET for callers that need the body. Each
 * getter picks a base, either a fixed Config URL or the host plus interface prefix plus a path via
 * interfaceUrl. It then appends a Config parameter map through withParams, which URL-encodes every
 * value. Playlist-editing URLs take a second step through withAccount, so the account's pairs
 * follow the action's own after an '&'. getRequestResutlByGet does the network call, and
 * getNetWorkType reads the device's connectivity.
 */
package com.lannero.music.helper.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannero.music.Network.OkHttpClientManager;
import com.lannero.music.Network.RequestResult;
import com.lannero.music.util.Config;
import com.lannero.music.util.DeviceUtil;
import com.lannero.music.util.TConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the URL of each request to the music server, from TConstant's host and Config's paths
 * and parameter builders.
 */
public class HttpHelper {

    /** Album groups shown on the home tab. */
    private static final int FOCUS_COLUMN = 1;

    /** The type of an album group's album list. */
    private static final int ALBUM_GROUP_TYPE = 10;

    /** No network, a mobile network, and wifi or ethernet, as getNetWorkType answers. */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 4;
    public static final int NETWORK_WIFI = 5;

    /**
     * Host, prefix and path are joined as they are, with no slash added, so any separator must
     * already be in TConstant's values.
     */
    private static String interfaceUrl(String path) {
        return TConstant.getHosturl() + TConstant.InterfaceAddress + path;
    }

    /**
     * Each pair is written as key=value. The first separator is '?' unless the URL already has a
     * query; after that it is '&'. Values are encoded and keys are not, and an empty map returns
     * the URL unchanged. Example: "u" with a=1 and b="x y" gives "u?a=1&b=x+y". Pair order follows
     * the map's iteration order, and a null value is written as "null".
     */
    private static String withParams(String url, Map<String, ?> params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            sb.append(separator).append(entry.getKey()).append('=').append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return sb.toString();
    }

    /**
     * Every Java platform supports UTF-8, so the checked exception is rethrown unchecked instead
     * of being declared. URLEncoder writes a space as '+'.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account's signed parameters, for the playlists kept on the server. */
    private static String withAccount(String url) {
        // The URL usually carries a query already, so the account pairs join it with '&'.
        return withParams(url, Config.getParamMap());
    }

    /**
     * The device number serves as the API key that streamUri adds to stream URLs.
     */
    public static String getApikey() {
        return DeviceUtil.getdeviceno();
    }

    public static String getSliderUri(int sliderId) {
        return withParams(Config.SLIDER_URL, Config.getSliderParamMap(String.valueOf(sliderId)));
    }

    public static String getFocusColumsUri() {
        return withParams(Config.COLUMN_URL, Config.getColumnParamMap(FOCUS_COLUMN));
    }

    /** The first albums of an album group. */
    public static String getAlbumListUri(String id, int max) {
        return getAlbumListUri(ALBUM_GROUP_TYPE, id, 0, max);
    }

    public static String getAlbumListUri(int type, String id, int startItem, int max) {
        // The id goes through Long.parseLong, so a non-numeric id throws NumberFormatException.
        // Config takes max before startItem, the reverse of this method's order.
        return withParams(Config.RECOMMEND_URL, Config.getRecommendParamMap(type, Long.parseLong(id), max, startItem));
    }

    public static String getAlbumDetailUri(long albumId) {
        return withParams(Config.ALBUM_DETAIL, Config.getDetailParamMap(albumId));
    }

    public static String getMusicDetailUri(String musicId) {
        return withParams(Config.MUSIC_DETAIL, Config.getMusicDetailParams(Long.parseLong(musicId)));
    }

    /** A search of one kind (SearchResult's types); the keyword goes in the POST body. */
    public static String getSearchUri(int type, int startItem, int max) {
        // The same builder serves the group detail URLs below, with a group id where the search
        // type goes here.
        return withParams(interfaceUrl("ws/content/search"), Config.getTagMoreParamMap(type, max, startItem));
    }

    public static String getAlbumGroupListUri() {
        return withParams(interfaceUrl("ws/content/albumgroup/list"), Config.getThemeMoreParamMap(0, 0));
    }

    public static String getAlbumGroupDetailUri(String groupId, int startItem, int max) {
        // Group ids are parsed as int here, while album, track and artist ids are parsed as long.
        return withParams(interfaceUrl("ws/content/albumgroup/detail"),
                Config.getTagMoreParamMap(Integer.parseInt(groupId), max, startItem));
    }

    public static String getArtistGroupListUri() {
        return withParams(interfaceUrl("ws/content/artistgroup/list"), Config.getThemeMoreParamMap(0, 0));
    }

    /** The artist groups' JSON, fetched on the calling thread; null when it can't be had. */
    public static String getArtistGroupListJson() {
        return getRequestResutlByGet(getArtistGroupListUri());
    }

    public static String getArtistGroupDetailUri(String groupId, int startItem, int max) {
        return withParams(interfaceUrl("ws/content/artistgroup/detail"),
                Config.getTagMoreParamMap(Integer.parseInt(groupId), max, startItem));
    }

    public static String getArtistDetailUri(String artistId) {
        return withParams(interfaceUrl("ws/content/artist/detail"), Config.getDetailParamMap(Long.parseLong(artistId)));
    }

    public static String getAllPlayListUrl() {
        // The first 100 playlists from item 0. This URL does not go through withAccount.
        return withParams(Config.GET_ALL_PLAYLIST, Config.getSyncPlayListParams(0, 100));
    }

    public static String getGetPlayListByIdUrl(long playListId) {
        // The playlist's paging (the first 100 tracks) is appended first, then withAccount adds
        // the account pairs after an '&'.
        return withAccount(withParams(Config.GET_PLIST_BYID, Config.getPlaylistByIdParams(playListId, 0, 100)));
    }

    public static String getAddPlayListUrl(String name) {
        // The name is joined by hand instead of through withParams, so it is encoded here.
        return withAccount(Config.NEW_PLAYLIST + "?name=" + encode(name));
    }

    public static String getDeletePlayListUrl(long playListId) {
        // Config returns a finished query string after a hand-added '?', so its encoding is up to
        // Config.
        return withAccount(Config.DEL_PLAYLIST + "?" + Config.getDelPlaylistParams(playListId));
    }

    public static String getUpdatePlayListNameUrl(long playListId, String name) {
        return withAccount(Config.UPDATE_PLAYLIST_NAME + "?" + Config.getModifyPlistNameParams(playListId, name));
    }

    public static String getAddSongToPlayListActivityUrl(long playListId, long trackId) {
        return withAccount(Config.ADD_PLIST_TRACK + "?" + Config.getAddedPlistTrackParams(playListId, trackId, 0));
    }

    public static String getDeleteMusicOfPlayListUrl(long playListId, long trackId) {
        return withAccount(Config.DEL_PLIST_TRACK + "?" + Config.getDelPlistTrackParams(playListId, trackId));
    }

    public static String getMobileLoginURl() {
        // These account URLs carry no query from this class.
        return interfaceUrl("ws/account/mobileLogin");
    }

    public static String getMobileRegisterURL() {
        return interfaceUrl("ws/account/mobileRegister");
    }

    public static String getRegisterGetIdentifyCodeURL(String phoneNumber) {
        // The phone number is the only parameter and is encoded.
        return interfaceUrl("ws/account/getIdentifyCode") + "?phoneNumber=" + encode(phoneNumber);
    }

    public static String getResetPassWordURl() {
        return interfaceUrl("ws/account/resetPassword");
    }

    /** Appended to a track's listen URL to download it. */
    public static String getDownloadURL(String apikey) {
        // Only a query beginning with '?' is returned, so it fits a listen URL that has no query
        // of its own.
        return "?download=1&apikey=" + encode(apikey);
    }

    public static String getMP3StreamUri(String listenUrl) {
        return streamUri(listenUrl);
    }

    public static String getFlacStreamUri(String playUrl) {
        return streamUri(playUrl);
    }

    /**
     * apikey is joined with '?' or '&' depending on whether the play URL already has a query. For
     * example, ".../t.mp3" becomes ".../t.mp3?apikey=...".
     */
    private static String streamUri(String url) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("apikey", getApikey());
        return withParams(url, params);
    }

    /** The body of a GET made on the calling thread, or null unless it answered 200. */
    public static String getRequestResutlByGet(String url) {
        RequestResult result = OkHttpClientManager.httpGet(url);
        // Any status other than 200, even another 2xx, yields null.
        return result.getCode() == 200 ? result.getResult() : null;
    }

    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only the active network is checked. A connected network that is not TYPE_MOBILE, such as
        // wifi, ethernet or any other type, is reported as NETWORK_WIFI.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
    }
}
