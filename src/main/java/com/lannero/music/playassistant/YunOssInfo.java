/*
 * Holds a stream's URL and the three header values its storage service checks. All four are set
 * separately and cleared together by reset.
 */
package com.lannero.music.playassistant;

/**
 * Where a track streams from, with the signed headers the storage service asks for.
 */
public class YunOssInfo {

    /**
     * Public, and no getter is shown, so readers use the field directly.
     */
    public String url;

    private String date;

    private String authorization;

    private String xOssSecurity;

    public void seturl(String url) {
        this.url = url;
    }

    public String getdate() {
        return date;
    }

    public void setdate(String date) {
        this.date = date;
    }

    public String getAuthorization() {
        return authorization;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public String getXOssSecurity() {
        return xOssSecurity;
    }

    public void setXOssSecurity(String xOssSecurity) {
        this.xOssSecurity = xOssSecurity;
    }

    /**
     * Clears all four fields, so signed values from an earlier stream can't carry into the next
     * request.
     */
    public void reset() {
        url = null;
        date = null;
        authorization = null;
        xOssSecurity = null;
    }
}
