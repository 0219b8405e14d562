package com.lannero.music.bean.common;

/**
 * What any track tells of itself, wherever it comes from.
 */
public interface IMusicInfo {

    /**
     * Ids are returned as Strings here, not as longs.
     */
    String getId();

    String getArtistName();

    String getArtistId();

    String getAlbumId();

    boolean inLocal();
}
