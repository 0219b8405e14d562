package com.lannero.music.interf;

import org.json.JSONException;

/**
 * A bean that builds itself from the server's JSON.
 */
public interface IParseJson<T> {

    /**
     * Throws JSONException when json doesn't have the expected shape.
     */
    T parseJson(String json) throws JSONException;
}
