/*
 * Holds one artist hit's contentid, name and imgurl, all as strings, with plain getters and
 * setters.
 */
package com.lannero.music.bean.online.search;

/**
 * An artist found by a search.
 */
public class Artist {

    /**
     * A String, unlike the long contentid of search Album and Music.
     */
    private String contentid;

    private String name;

    private String imgurl;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
