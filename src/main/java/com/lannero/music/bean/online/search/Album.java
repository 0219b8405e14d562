/*
 * A plain holder of one album search hit: a long contentid, the name and artistname, and an imgurl
 * string.
 */
package com.lannero.music.bean.online.search;

/**
 * An album found by a search.
 */
public class Album {

    /**
     * A long here, while search Artist keeps its contentid as a String.
     */
    private long contentid;

    private String name;

    private String artistname;

    private String imgurl;

    public long getContentid() {
        return contentid;
    }

    public void setContentid(long contentid) {
        this.contentid = contentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
