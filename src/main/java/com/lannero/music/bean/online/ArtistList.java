package com.lannero.music.bean.online;

/**
 * A page of the artists of a group.
 */
public class ArtistList {

    /**
     * list holds one page, so its entries need not number total.
     */
    private int total;

    private Artists list;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public Artists getList() {
        return list;
    }

    public void setList(Artists list) {
        this.list = list;
    }
}
