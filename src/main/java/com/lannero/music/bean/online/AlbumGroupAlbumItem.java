/*
 * A plain holder of a string id, name, smallimg and artist; unlike AbstractAlbum, its id is a
 * String rather than a long, and it has no bigimg.
 */
package com.lannero.music.bean.online;

/**
 * An album of an album group.
 */
public class AlbumGroupAlbumItem {

    private String id;

    private String name;

    /**
     * Stored as given; nothing here checks for null or empty.
     */
    private String smallimg;

    private String artist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
