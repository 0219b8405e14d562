package com.lannero.music.bean.online;

/**
 * An artist group of the artist group screen.
 */
public class ArtistGroupItem {

    public int type;

    private String id;

    private String name;

    private String smallimg;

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
}
