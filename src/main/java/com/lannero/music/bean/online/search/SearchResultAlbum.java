/*
 * Album search hit: parse copies one album JSON object into the shared item fields and into its
 * own artist-name and Chinese-name fields.
 */
package com.lannero.music.bean.online.search;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultAlbum extends SearchResultItem
{
	// 歌手名
	private String artistname = "";
	// 中文名
	private String cn_name = "";

	/**
	 * @return the artistname
	 * 
	 */
	public String getArtistname()
	{
		return artistname;
	}

	/**
	 * @param artistname
	 *            the artistname to set
	 * 
	 */
	public void setArtistname(String artistname)
	{
		this.artistname = artistname;
	}

	/**
	 * @return the cn_name
	 * 
	 */
	public String getCn_name()
	{
		return cn_name;
	}

	/**
	 * @param cn_name
	 *            the cn_name to set
	 * 
	 */
	public void setCn_name(String cn_name)
	{
		this.cn_name = cn_name;
	}

	/**
	 * Two values are written twice: artistname also becomes the item's second name, and cn_name
	 * becomes its main name, so list code that shows an item's name and second name works for
	 * albums. A missing key among the six read here throws JSONException.
	 */
	public static SearchResultAlbum parse(JSONObject albumJsonObject) throws JSONException
	{
		SearchResultAlbum album = new SearchResultAlbum();
		String artistname = albumJsonObject.getString("artistname");
		album.setSecondName(artistname);
		album.setArtistname(artistname);
		album.setContentid(albumJsonObject.getString("contentid"));
		String cn_name = albumJsonObject.getString("cn_name");
		album.setCn_name(cn_name);
		album.setName(cn_name);
		album.setMediaType(albumJsonObject.getString("type"));
		album.setImgurl(albumJsonObject.getString("imgurl"));
		return album;
	}
}
