/*
 * Holds one hit of any kind in five strings (contentid, name, secondName, mediaType and imgurl),
 * with plain getters and setters.
 */
package com.lannero.music.bean.online.search;

/**
 * One result of a search of any kind.
 */
public class SearchResultItem {

    private String contentid;

    private String name;

    /**
     * Kept apart from name; null until set.
     */
    private String secondName;

    /**
     * A string naming the kind of hit; nothing here checks its value.
     */
    private String mediaType;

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

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
