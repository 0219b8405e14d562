/*
 * Artist search hit parser: it logs the raw JSON, then fills only the base item's content id,
 * name, type and image URL.
 */
package com.lannero.music.bean.online.search;

import com.lannero.music.util.DfimLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultArtist extends SearchResultItem
{
	/**
	 * Returns a plain SearchResultItem. A missing key among the four read here throws
	 * JSONException.
	 */
	public static SearchResultItem parse(JSONObject jsonObject) throws JSONException
	{
		String TAG = SearchResultItem.class.getSimpleName();
		DfimLog.d(TAG, jsonObject.toString());
		SearchResultItem item = new SearchResultItem();
		item.setContentid(jsonObject.getString("contentid"));
		item.setName(jsonObject.getString("name"));
		item.setMediaType(jsonObject.getString("type"));
		item.setImgurl(jsonObject.getString("imgurl"));
		return item;
	}
}
