/*
 * Holds the id, artistName, imgurl and introduction strings of one artist, with plain getters and
 * setters and no checks; the id is a String here, as in search Artist's contentid.
 */
package com.lannero.music.bean.online;

/**
 * An artist as the artist page heads it.
 */
public class ArtistDetail {

    private String id;

    private String artistName;

    private String imgurl;

    /**
     * Null until set.
     */
    private String introduction;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
