package com.lannero.music.bean.online;

/**
 * An artist group of the artist group screen, with its picture.
 */
public class ArtistGroupItem extends GroupItem {

    /**
     * Adds only the picture; id, name, type and order come from GroupItem.
     */
    private String smallimg;

    public String getSmallimg() {
        return smallimg;
    }

    public void setSmallimg(String smallimg) {
        this.smallimg = smallimg;
    }
}
