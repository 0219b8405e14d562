/*
 * A plain holder of the reset answer's result code and message, with getters and setters and no
 * checks.
 */
package com.lannero.music.bean.mobile_login_register_reset;

/**
 * The server's answer to a password reset: 0 when done.
 */
public class MobileResetPasswordInfo {

    private int result;

    /**
     * Null until set.
     */
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
