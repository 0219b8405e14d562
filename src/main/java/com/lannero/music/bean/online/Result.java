package com.lannero.music.bean.online;

/**
 * The server's answer to a playlist change.
 */
public class Result {

    /**
     * Starts false, so an unset answer reads as the change not done.
     */
    private boolean result;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
