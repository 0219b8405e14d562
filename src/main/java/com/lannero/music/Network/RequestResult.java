package com.lannero.music.Network;

/**
 * The status code of a request and its body, or a local error code and its message.
 */
public class RequestResult {

    private int code;

    private String result;

    /**
     * Leaves code at 0 and result null until the setters fill them in.
     */
    public RequestResult() {
    }

    public RequestResult(int code, String result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
