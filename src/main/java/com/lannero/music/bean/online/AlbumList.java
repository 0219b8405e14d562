package com.lannero.music.bean.online;

import java.util.List;

/**
 * A page of the albums of a group or a column.
 */
public class AlbumList {

    /**
     * album holds only one page, so its size need not equal total.
     */
    private int total;

    private List<Album> album;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Album> getAlbum() {
        return album;
    }

    public void setAlbum(List<Album> album) {
        this.album = album;
    }
}
