/*
 * Holds a download's fields, all set once by a constructor and read through getters; there are no
 * setters, so a changed task means a new object.
 */
package com.lannero.music.download.bean;

/**
 * A download as DownloadDBHelper keeps it, with its state as a DownloadState.
 */
public class DownloadTask {

    /**
     * A boxed Long, so it can be null; the shorter constructor leaves it null.
     */
    private Long musicId;
    private String imgUrl;
    private String downloadUrl;
    /**
     * An int whose values are not interpreted here.
     */
    private int category;
    private String fileName;
    private String artist;
    private String savePath;
    /**
     * Kept as a string, not a number.
     */
    private String totalTime;
    /**
     * Both sizes are longs stored as given; nothing here checks that finishedSize stays at or
     * below totalSize.
     */
    private long finishedSize;
    private long totalSize;
    /**
     * Holds the enum itself, not its ordinal.
     */
    private DownloadState downloadState;

    public DownloadTask(String imgUrl, String downloadUrl, int category, String fileName, String artist,
                        String savePath, String totalTime, long finishedSize, long totalSize,
                        DownloadState downloadState) {
        // Delegates with a null musicId, so every other field is set in one place.
        this(null, imgUrl, downloadUrl, category, fileName, artist, savePath, totalTime, finishedSize,
                totalSize, downloadState);
    }

    public DownloadTask(Long musicId, String imgUrl, String downloadUrl, int category, String fileName,
                        String artist, String savePath, String totalTime, long finishedSize, long totalSize,
                        DownloadState downloadState) {
        this.musicId = musicId;
        this.imgUrl = imgUrl;
        this.downloadUrl = downloadUrl;
        this.category = category;
        this.fileName = fileName;
        this.artist = artist;
        this.savePath = savePath;
        this.totalTime = totalTime;
        this.finishedSize = finishedSize;
        this.totalSize = totalSize;
        this.downloadState = downloadState;
    }

    public Long getMusicId() {
        return musicId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getCategory() {
        return category;
    }

    public String getFileName() {
        return fileName;
    }

    public String getArtist() {
        return artist;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public long getFinishedSize() {
        return finishedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }
}
