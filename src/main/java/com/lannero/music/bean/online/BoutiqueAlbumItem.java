/*
 * A plain holder of a column album's id, name, cn_name, smallimg and artist strings; it keeps
 * cn_name beside name, which AlbumGroupAlbumItem lacks, and has no other logic.
 */
package com.lannero.music.bean.online;

/**
 * An album of a column.
 */
public class BoutiqueAlbumItem {

    private String id;

    private String name;

    /**
     * Kept apart from name; nothing here picks one over the other.
     */
    private String cn_name;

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

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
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
