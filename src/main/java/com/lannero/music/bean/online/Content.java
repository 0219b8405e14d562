/*
 * A plain holder of one slider entry: a long contentId, a title, an imgUrl string and an int
 * displayOrder.
 */
package com.lannero.music.bean.online;

/**
 * An entry of a slider: an album with its title and picture.
 */
public class Content {

    /**
     * A long that defaults to 0 until set.
     */
    private long contentId;

    private String contentTitle;

    private String imgUrl;

    /**
     * Only stored here; nothing in this class sorts by it, and it defaults to 0 until set.
     */
    private int displayOrder;

    public long getContentId() {
        return contentId;
    }

    public void setContentId(long contentId) {
        this.contentId = contentId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }
}
