/*
 * Pairs a disc name with its RMusic list; the one-argument constructor sets only the list and
 * leaves name null.
 */
package com.lannero.music.bean.online;

import java.util.List;

/**
 * One disc of an album and its tracks.
 */
public class Disk {

    private String name;

    private List<RMusic> musics;

    /**
     * Leaves both fields null, for code that fills them through the setters.
     */
    public Disk() {
    }

    public Disk(List<RMusic> musics) {
        this.musics = musics;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<RMusic> getMusics() {
        return musics;
    }

    public void setMusics(List<RMusic> musics) {
        this.musics = musics;
    }
}
