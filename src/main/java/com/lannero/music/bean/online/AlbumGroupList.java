/*
 * Parses a top-level JSON array of album groups into this list. Each element becomes one GroupItem
 * carrying its name and id.
 */
package com.lannero.music.bean.online;

import com.lannero.music.interf.IParseJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumGroupList  extends ArrayList<GroupItem> implements IParseJson<AlbumGroupList>{

	private static final long serialVersionUID = 7589961686972464083L;

	private List<GroupItem> albumGroupList;

	/**
	 * The input must be a JSON array, and getString makes a missing name or id throw
	 * JSONException, which aborts the whole parse.
	 */
	public static AlbumGroupList parse(String json) throws JSONException {
		AlbumGroupList group = new AlbumGroupList();
		JSONArray array = new JSONArray(json);
		for(int i = 0; i < array.length(); i++) {
			JSONObject jsonObj = array.getJSONObject(i);
			GroupItem item = new GroupItem();
			// Every item is tagged with type 10; this class sets the number but never reads it.
			item.type = 10;
			item.setName(jsonObj.getString("name"));
			item.setId(jsonObj.getString("id"));
			group.add(item);
		}
		return group;
	}

	@Override
	public AlbumGroupList parseJson(String json) throws JSONException {
		return parse(json);
	}

	public List<GroupItem> getAlbumGroupList() {
		return albumGroupList;
	}

	public void setAlbumGroupList(List<GroupItem> albumGroupList) {
		this.albumGroupList = albumGroupList;
	}
}
