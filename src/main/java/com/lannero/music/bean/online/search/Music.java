/*
 * A plain holder of one song hit, with no logic: its long contentid and name; its album's long
 * albumid, albumname and albumimg; its artist's long artistid and artistname; an imgurl; the int
 * kuwoid; and the state and type strings.
 */
package com.lannero.music.bean.online.search;

/**
 * A song found by a search.
 */
public class Music {

    private long contentid;

    private String name;

    /**
     * A long, like artistid; both default to 0 until set.
     */
    private long albumid;

    private String albumname;

    /**
     * Kept apart from imgurl; nothing here picks one over the other.
     */
    private String albumimg;

    private long artistid;

    private String artistname;

    private String imgurl;

    /**
     * An int, unlike the long ids beside it; it defaults to 0 until set.
     */
    private int kuwoid;

    /**
     * Both state and type are held as strings; nothing here limits their values.
     */
    private String state;

    private String type;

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

    public long getAlbumid() {
        return albumid;
    }

    public void setAlbumid(long albumid) {
        this.albumid = albumid;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getAlbumimg() {
        return albumimg;
    }

    public void setAlbumimg(String albumimg) {
        this.albumimg = albumimg;
    }

    public long getArtistid() {
        return artistid;
    }

    public void setArtistid(long artistid) {
        this.artistid = artistid;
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

    public int getKuwoid() {
        return kuwoid;
    }

    public void setKuwoid(int kuwoid) {
        this.kuwoid = kuwoid;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
