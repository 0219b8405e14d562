/*
 * One page of album hits: the total as a count and this page's list, with no logic linking the
 * two.
 */
package com.lannero.music.bean.online.search;

import java.util.List;

/**
 * A page of the albums a search found.
 */
public class Albums {

    /**
     * Not checked against the size of the list.
     */
    private int total;

    private List<Album> list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Album> getList() {
        return list;
    }

    public void setList(List<Album> list) {
        this.list = list;
    }
}
