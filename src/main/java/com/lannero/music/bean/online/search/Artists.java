/*
 * One page of artist hits: an int total and this page's list of Artist, both stored as given.
 */
package com.lannero.music.bean.online.search;

import java.util.List;

/**
 * A page of the artists a search found.
 */
public class Artists {

    private int total;

    /**
     * Null until set.
     */
    private List<Artist> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Artist> getList() {
        return list;
    }

    public void setList(List<Artist> list) {
        this.list = list;
    }
}
