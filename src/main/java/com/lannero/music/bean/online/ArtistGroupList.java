/*
 * Parses a top-level JSON array of artist groups into this list of ArtistGroupItem entries. It has
 * the same shape as AlbumGroupList.
 */
package com.lannero.music.bean.online;

import com.lannero.music.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistGroupList  extends ArrayList<ArtistGroupItem> implements IParseJson<ArtistGroupList>{

	private static final long serialVersionUID = 7589961686972464083L;

	private List<ArtistGroupItem> artistGroup;

	public static ArtistGroupList parse(String json) throws JSONException {
		ArtistGroupList group = new ArtistGroupList();
		JSONArray array = new JSONArray(json);
		for(int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			ArtistGroupItem item = new ArtistGroupItem();
			// Artist group items get type 3, where AlbumGroupList tags its items with 10.
			item.type = 3;
			// name and id are required; a missing one throws, and the items gathered so far are
			// lost with the list.
			item.setName(jsonObj.getString("name"));
			item.setId(jsonObj.getString("id"));
			group.add(item);
		}
		return group;
	}

	@Override
	public ArtistGroupList parseJson(String json) throws JSONException {
		return parse(json);
	}

	public List<ArtistGroupItem> getArtistGroup() {
		return artistGroup;
	}

	public void setArtistGroup(List<ArtistGroupItem> artistGroup) {
		this.artistGroup = artistGroup;
	}
}
