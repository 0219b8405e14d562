/*
 * Artist bean with id, name, small image and album count, able to build a new instance from one
 * JSON object.
 */
package com.lannero.music.bean.online;

import android.util.Log;

import com.lannero.music.interf.IParseJson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌手信息
 */

public class Artist implements IParseJson<Artist> {
	/**
	 * Fields start as "", so an Artist whose setters were never called returns empty strings
	 * rather than null.
	 */
	private String id = ""; // id
	private String name = ""; // 名字
	private String smallimg = ""; // 小图
	private String albumcount = ""; // 专辑数量

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getSmallimg() {
		return smallimg;
	}
	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}
	public String getAlbumcount() {
		return albumcount;
	}

	public void setAlbumcount(String albumcount) {
		this.albumcount = albumcount;
	}

	@Override
	public Artist parseJson(String json) throws JSONException {
		Artist artist = new Artist();
		Log.d("Artist", "parseJson: " + json);
		JSONObject jsonObject = new JSONObject(json);
		artist.setId(jsonObject.optString("id"));
		artist.setName(jsonObject.optString("name"));
		artist.setSmallimg(jsonObject.optString("smallimg"));
		artist.setAlbumcount(jsonObject.optString("albumcount"));
		return artist;
	}
}
