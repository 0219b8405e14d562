/*
 * One page of song hits: an int total and this page's list of Music.
 */
package com.lannero.music.bean.online.search;

import java.util.List;

/**
 * A page of the musics a search found.
 */
public class Musics {

    private int total;

    /**
     * Null until set; stored as given.
     */
    private List<Music> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Music> getList() {
        return list;
    }

    public void setList(List<Music> list) {
        this.list = list;
    }
}
