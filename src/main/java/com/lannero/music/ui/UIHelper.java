/*
 * Static helpers that build an explicit Intent for each screen, put in the extras under the keys
 * that screen reads, and start it from the given Context or Activity. Only
 * startAddPlayListActivityForResult waits for an answer. It uses REQUEST_ADD_PLAY_LIST, so the
 * answer comes back to the calling activity's onActivityResult. Keys and value types here must
 * match what each receiving screen reads, or the receiver gets its default instead.
 */
package com.lannero.music.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.lannero.music.bean.online.GroupItem;
import com.lannero.music.bean.online.RMusic;
import com.lannero.music.ui.activity.AddPlayListActivity;
import com.lannero.music.ui.activity.AddToPlayListActivity;
import com.lannero.music.ui.activity.AlbumDetailActivity;
import com.lannero.music.ui.activity.ArtistAlbumListActivity;
import com.lannero.music.ui.activity.ArtistGroupActivity;
import com.lannero.music.ui.activity.ArtistListActivity;
import com.lannero.music.ui.activity.BaseWebActivity;
import com.lannero.music.ui.activity.CategoryActivity;
import com.lannero.music.ui.activity.CategoryAlbumListActivity;
import com.lannero.music.ui.activity.CollectedMusicsActivity;
import com.lannero.music.ui.activity.DownloadMusicActivity;
import com.lannero.music.ui.activity.PlayListActivity;
import com.lannero.music.ui.activity.PlayListListActivity;
import com.lannero.music.ui.activity.PlayerActivity;
import com.lannero.music.ui.activity.SearchActivity;
import com.lannero.music.ui.activity.SettingActivity;

/**
 * Opens each screen of the app with the extras it reads.
 */
public class UIHelper {

    /** The request code of the new-playlist screen, which answers with result code 434. */
    public static final int REQUEST_ADD_PLAY_LIST = 433;

    /** The type of an artist's own album list, as ArtistAlbumListActivity loads it. */
    private static final int ARTIST_ALBUMS_TYPE = 3;

    /**
     * The id goes in as a long extra under "albumId", so the receiver has to read it as a long.
     */
    public static void startAlbumDetailActivity(Context context, long albumId) {
        context.startActivity(new Intent(context, AlbumDetailActivity.class).putExtra("albumId", albumId));
    }

    public static void startCategoryActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CategoryActivity.class));
    }

    public static void startSearchActvity(Activity activity) {
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    public static void startCategoryAlbumListActivity(Context context, GroupItem item) {
        // The whole GroupItem is put in, which putExtra accepts only as a Serializable or
        // Parcelable, so the class must stay one.
        context.startActivity(new Intent(context, CategoryAlbumListActivity.class).putExtra("albumAttrs", item));
    }

    public static void startArtistGroupActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ArtistGroupActivity.class));
    }

    /** The artists of a group. */
    public static void startArtistGroupDetailActivity(Context context, GroupItem item) {
        // Unlike the album list, ArtistListActivity gets two plain extras: the group's id under
        // "groupId" and its name under "barTitleId".
        context.startActivity(new Intent(context, ArtistListActivity.class)
                .putExtra("groupId", item.getId()).putExtra("barTitleId", item.getName()));
    }

    /** An artist's page with the artist's albums. */
    public static void startArtistAlbumlistActivity(Activity activity, String artistId, String artistName) {
        // A GroupItem is built here so the artist page gets the same "albumAttrs" extra as a
        // category's album list, with the type telling it to load one artist's albums.
        GroupItem item = new GroupItem();
        item.setId(artistId);
        item.setName(artistName);
        item.setType(ARTIST_ALBUMS_TYPE);
        activity.startActivity(new Intent(activity, ArtistAlbumListActivity.class).putExtra("albumAttrs", item));
    }

    public static void startPlayerActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PlayerActivity.class));
    }

    /**
     * Each flag goes in as a boolean extra under the name of its parameter. The overload above
     * puts in no extras at all.
     */
    public static void startPlayerActivity(Activity activity, boolean isFmMode, boolean isFromLogo,
                                           boolean isPlayListPlayMode) {
        activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra("isFmMode", isFmMode)
                .putExtra("isFromLogo", isFromLogo).putExtra("isPlayListPlayMode", isPlayListPlayMode));
    }

    public static void startPlayerActivityWithPlayPath(Activity activity, String playPath) {
        // This key is written "play_path", with an underscore, unlike the other keys in this
        // class.
        activity.startActivity(new Intent(activity, PlayerActivity.class).putExtra("play_path", playPath));
    }

    /** A web page, such as an album's magazine article. */
    public static void startWebViewActivity(Activity activity, String url, String title, Bitmap bitmap) {
        // The url goes under the key constant that BaseWebActivity defines, so sender and receiver
        // share one name.
        activity.startActivity(new Intent(activity, BaseWebActivity.class).putExtra(BaseWebActivity.SIGN_URL, url));
    }

    public static void startSettingActivity(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    public static void startCollectedMusicsActivity(Activity activity) {
        activity.startActivity(new Intent(activity, CollectedMusicsActivity.class));
    }

    public static void startDownloadMusicActivity(Activity activity) {
        activity.startActivity(new Intent(activity, DownloadMusicActivity.class));
    }

    public static void startPlayListListActivity(Activity activity) {
        activity.startActivity(new Intent(activity, PlayListListActivity.class));
    }

    public static void startPlayListActivity(Activity activity, Long playListId, String playListName) {
        // Being a boxed Long, the id is stored through putExtra's Serializable overload, and a
        // null id is stored as null.
        activity.startActivity(new Intent(activity, PlayListActivity.class)
                .putExtra("playListId", playListId).putExtra("playListName", playListName));
    }

    public static void startAddToPlayListActivity(Activity activity, RMusic music) {
        // The track is put in whole, so RMusic must be Serializable or Parcelable.
        activity.startActivity(new Intent(activity, AddToPlayListActivity.class).putExtra("music", music));
    }

    public static void startAddPlayListActivityForResult(Activity activity) {
        // The answer arrives in the caller's onActivityResult with request code 433; MainActivity
        // passes it on to the me tab.
        activity.startActivityForResult(new Intent(activity, AddPlayListActivity.class), REQUEST_ADD_PLAY_LIST);
    }
}
