package com.lannero.music.interf;

/**
 * A screen that can load its data again.
 */
public interface Loadable {

    /**
     * A screen may call this more than once, to load its data again.
     */
    void loadData();
}
