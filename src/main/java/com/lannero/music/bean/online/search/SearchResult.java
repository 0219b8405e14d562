/*
 * Turns a search response JSON string into a SearchResult. The result holds the response's total
 * and itemnum strings and one parsed item per element of its "list" array. parse picks the item
 * parser from the result type the caller passes, so artist, album and music searches share one
 * response shape. The type constants are also the switch labels.
 */
package com.lannero.music.bean.online.search;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResult
{
	/**
	 * Search type codes. parse has cases for 1, 5 and 10; SEARCH_TYPE_ALL has no case of its own.
	 */
	public static final int SEARCH_TYPE_ALL = 0;
	public static final int SEARCH_TYPE_ALBUM = 1;
	public static final int SEARCH_TYPE_MUSIC = 5;
	public static final int SEARCH_TYPE_ARTIST = 10;

	// 总计
	private String total = "";
	// 本次个数
	private String itemnum = "";
	/**
	 * Starts as an empty collection, so getResultItems returns a collection on a fresh instance;
	 * parse replaces it wholesale.
	 */
	private SearchResultItems resultItems = new SearchResultItems();

	/**
	 * @return the total
	 * 
	 */
	public String getTotal()
	{
		return total;
	}

	/**
	 * @param total
	 *            the total to set
	 * 
	 */
	public void setTotal(String total)
	{
		this.total = total;
	}

	/**
	 * @return the itemnum
	 * 
	 */
	public String getItemnum()
	{
		return itemnum;
	}

	/**
	 * @param itemnum
	 *            the itemnum to set
	 * 
	 */
	public void setItemnum(String itemnum)
	{
		this.itemnum = itemnum;
	}

	/**
	 * @return the resultItems
	 * 
	 */
	public SearchResultItems getResultItems()
	{
		return resultItems;
	}

	/**
	 * @param resultItems
	 *            the resultItems to set
	 * 
	 */
	public void setResultItems(SearchResultItems resultItems)
	{
		this.resultItems = resultItems;
	}

	/**
	 * Throws JSONException if the text is not a JSON object, if it lacks total, itemnum or list,
	 * or if a list element is not an object. No partial result is returned.
	 */
	public static SearchResult parse(String results, int resultType) throws JSONException
	{
		SearchResult searchResult = new SearchResult();
		JSONObject resultJsonObject = new JSONObject(results);
		searchResult.setTotal(resultJsonObject.getString("total"));
		searchResult.setItemnum(resultJsonObject.getString("itemnum"));

		JSONArray itemsJsonArray = resultJsonObject.getJSONArray("list");
		SearchResultItems items = new SearchResultItems();
		// Items keep the order of the list array, and an empty array yields an empty collection.
		for (int i = 0; i < itemsJsonArray.length(); i++)
		{
			JSONObject jsonObject = itemsJsonArray.getJSONObject(i);
			SearchResultItem item = null;
			switch (resultType)
			{
				// 歌手
				case SEARCH_TYPE_ARTIST:
					item = SearchResultArtist.parse(jsonObject);
					break;
				// 专辑
				case SEARCH_TYPE_ALBUM:
					item = SearchResultAlbum.parse(jsonObject);
					break;
				// 歌曲
				case SEARCH_TYPE_MUSIC:
					item = SearchResultMusic.parse(jsonObject);
					break;
				default:
					break;
			}
			items.add(item);
		}
		searchResult.setResultItems(items);
		return searchResult;
	}
}
