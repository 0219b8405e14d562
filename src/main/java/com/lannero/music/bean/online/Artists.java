/*
 * Parses a JSON object whose "list" array holds artists into this list of Artist beans.
 */
package com.lannero.music.bean.online;

import com.lannero.music.interf.IParseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artists extends ArrayList<Artist> implements IParseJson<Artists> {

	private static final long serialVersionUID = 3049038237807462148L;

	public static Artists parse(String json) throws JSONException {
		Artists artists = new Artists();
		JSONObject jsonObj = new JSONObject(json);
		// A missing "list" key throws; an empty array yields an empty Artists.
		JSONArray jsonArray = jsonObj.getJSONArray("list");
		for(int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			Artist artist = new Artist();
			artist.setId(jsonObject.getString("id"));
			artist.setName(jsonObject.getString("name"));
			String smallimg = "";
			// smallimg is the only optional key and becomes "" when absent; id, name and
			// albumcount must be present, or getString throws.
			if(jsonObject.has("smallimg"))
				smallimg = jsonObject.getString("smallimg");
			artist.setSmallimg(smallimg);
			artist.setAlbumcount(jsonObject.getString("albumcount"));
			artists.add(artist);
		}
		return artists;
	}

	@Override
	public Artists parseJson(String json) throws JSONException {
		return parse(json);
	}
}
