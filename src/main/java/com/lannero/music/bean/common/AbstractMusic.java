/*
 * Serializable base holding the fields every track shares: ids, title, artist, duration, two
 * paths, track number and a playing flag, each behind a getter and setter. Subclasses must supply
 * the album name and album image. Some accessor pairs are aliases over one field, so a write
 * through one pair is read back through the other.
 */
package com.lannero.music.bean.common;

import java.io.Serializable;

/**
 * @描述 一些基础的公有音乐bean
 */

public abstract class AbstractMusic implements Serializable {
    protected Long id;
    protected Long albumid; // 专辑id
    protected String name; // 歌名
    protected String artist; // 演唱者
    /**
     * Read and written by both getTotaltime/setTotaltime and getPlaytime/setPlaytime; it stays a
     * string and is never parsed here.
     */
    protected String totaltime; // 歌曲总时长
    /**
     * playingPath and playurl are separate fields with separate accessors, so setting one leaves
     * the other unchanged.
     */
    protected String playingPath; // 当前播放路径
    /**
     * Primitive int, so a track never given a number reads as 0 and sorts ahead of any positive
     * number under TracknoComparator.
     */
    protected int trackno; // 播放序号
    protected String playurl; // 播放路径
    protected boolean isPlaying;

    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    /**
     * The actor pair goes through getArtist/setArtist, so it reads and writes the artist field and
     * follows any subclass override of those two.
     */
    public String getActor() {
        return getArtist();
    }
    public void setActor(String actor) {
        setArtist(actor);
    }
    public String getArtist() {
        return artist;
    }
    public void setArtist(String artist) {
        this.artist = artist;
    }
    public String getPlaytime() {
        return totaltime;
    }
    public void setPlaytime(String playtime) {
        this.totaltime = playtime;
    }
    public Long getAlbumid() {
        return albumid;
    }
    public void setAlbumid(Long albumid) {
        this.albumid = albumid;
    }

    public abstract String getAlbumName();

    public String getTotaltime() {
        return totaltime;
    }
    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }
    /**
     * @return the playingPath
     */
    public String getPlayingPath() {
        return playingPath;
    }
    /**
     * @param playingPath the playingPath to set
     */
    public void setPlayingPath(String playingPath) {
        this.playingPath = playingPath;
    }
    /**
     * @return the trackno
     */
    public int getTrackno() {
        return trackno;
    }
    /**
     * @param trackno the trackno to set
     */
    public void setTrackno(int trackno) {
        this.trackno = trackno;
    }

    public abstract String getAlbumImage();

    public String getPlayUrl() {
        return playurl;
    }

    public void setPlayUrl(String playurl) {
        this.playurl = playurl;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
