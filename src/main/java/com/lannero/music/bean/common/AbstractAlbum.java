/*
 * A plain bean that adds the name, smallimg, bigimg and artist strings to the long id it inherits
 * from AbstractDomain, each read and written only through its getter and setter.
 */
package com.lannero.music.bean.common;

/**
 * An album as the lists show it.
 */
public class AbstractAlbum extends AbstractDomain {

    private String name;

    private String smallimg;

    private String bigimg;

    /**
     * A single string; AlbumDetail adds a separate artists field.
     */
    private String artist;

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

    public String getBigimg() {
        return bigimg;
    }

    public void setBigimg(String bigimg) {
        this.bigimg = bigimg;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
