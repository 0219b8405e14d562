package com.lannero.music.bean.common;

/**
 * Base of the beans that the server identifies by id.
 */
public class AbstractDomain {

    /**
     * Starts at 0 until setId is called.
     */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
