/*
 * Abstract media record that is itself a JSONObject, so its data lives as JSON keys and subclasses
 * expose it through the abstract getters. The constructors pass straight to JSONObject's empty,
 * copying, tokener and string forms, and getStringValue reads a key without throwing.
 */
package com.lannero.music.bean.local;

import com.lannero.music.helper.KLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class Media extends JSONObject {

	/**
	 * The abstract getState returns a String, not a constant of this enum.
	 */
	public enum State {
		cloud,
		unbuffered,
		pending,
		download,
		downloadpause,
		buffered,
		playing,
		pause;
	}

	public enum DataType {
		music,
		album,
		theme,
		playlist
	}

	public static Media createMedia(DataType type, JSONObject json) {
		return null;
	}

	public abstract String getId();

	public abstract String getTitleA();

	public abstract String getTitleB();

	public abstract String getImage();

	public abstract String getState();

	public Media() {
		super();
	}

	/**
	 * Copies only the keys listed in names from copyFrom.
	 */
	public Media(JSONObject copyFrom, String[] names) throws JSONException {
		super(copyFrom, names);
	}

	public Media(JSONTokener readFrom) throws JSONException {
		super(readFrom);
	}

	public Media(String json) throws JSONException {
		super(json);
	}

	/**
	 * Returns the key's value, or "" when getString throws, for example on an absent key; the
	 * failure is logged under the runtime class's canonical name.
	 */
	public String getStringValue(String name) {
		String ret = "";

		try {
			ret = this.getString(name);
		} catch (JSONException e) {
			KLog.e(getClass().getCanonicalName(), e.getMessage());
		}
		return ret;

	}
}
