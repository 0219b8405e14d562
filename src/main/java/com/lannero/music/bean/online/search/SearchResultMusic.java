/*
 * Song search hit with price, state, album, artist, duration, id and format fields on top of the
 * shared item fields, all stored as strings just as received. parse logs the raw JSON and then
 * copies fourteen keys. artistname also fills the item's second name, in the same way album hits
 * do, so generic list code can show the artist under the song title.
 */
package com.lannero.music.bean.online.search;

import com.lannero.music.util.DfimLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultMusic extends SearchResultItem
{
	// 歌曲链接接口
	private String testurl = "";
	// 价格
	private String price = "";
	// 歌手名
	private String artistname = "";
	// 状态
	private String state = "";
	// 专辑名
	private String albumname = "";
	// 时长
	private String playtime = "";
	// 所属专辑id
	private String albumid = "";
	// 所属歌手id
	private String artistid = "";
	// 歌曲kwid
	private String kwid = "";
	// 是否flac
	private String isflac = "";

	public String getTesturl()
	{
		return testurl;
	}

	public void setTesturl(String testurl)
	{
		this.testurl = testurl;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getArtistname()
	{
		return artistname;
	}

	public void setArtistname(String artistname)
	{
		this.artistname = artistname;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getAlbumname()
	{
		return albumname;
	}

	public void setAlbumname(String albumname)
	{
		this.albumname = albumname;
	}

	public String getPlaytime()
	{
		return playtime;
	}

	public void setPlaytime(String playtime)
	{
		this.playtime = playtime;
	}

	public String getAlbumid()
	{
		return albumid;
	}

	public void setAlbumid(String albumid)
	{
		this.albumid = albumid;
	}

	public String getArtistid()
	{
		return artistid;
	}

	public void setArtistid(String artistid)
	{
		this.artistid = artistid;
	}

	public String getKwid()
	{
		return kwid;
	}

	public void setKwid(String kwid)
	{
		this.kwid = kwid;
	}

	public String getIsflac()
	{
		return isflac;
	}

	public void setIsflac(String isflac)
	{
		this.isflac = isflac;
	}

	/**
	 * Every key is read with getString, so the object must carry all fourteen. One absent key
	 * throws JSONException, and because SearchResult.parse does not catch it, that whole result
	 * list is abandoned.
	 */
	public static SearchResultMusic parse(JSONObject musicJsonObject) throws JSONException
	{
		String TAG = SearchResultMusic.class.getSimpleName();
		DfimLog.d(TAG, musicJsonObject.toString());
		SearchResultMusic music = new SearchResultMusic();
		music.setTesturl(musicJsonObject.getString("testurl"));
		music.setPrice(musicJsonObject.getString("price"));
		String artistname = musicJsonObject.getString("artistname");
		music.setArtistname(artistname);
		// Same value as artistname, duplicated into the shared second-name field for display.
		music.setSecondName(artistname);
		music.setContentid(musicJsonObject.getString("contentid"));
		music.setName(musicJsonObject.getString("name"));
		music.setState(musicJsonObject.getString("state"));
		music.setAlbumname(musicJsonObject.getString("albumname"));
		music.setMediaType(musicJsonObject.getString("type"));
		music.setPlaytime(musicJsonObject.getString("playtime"));
		music.setImgurl(musicJsonObject.getString("imgurl"));
		music.setAlbumid(musicJsonObject.getString("albumid"));
		music.setArtistid(musicJsonObject.getString("artistid"));
		music.setKwid(musicJsonObject.getString("kwid"));
		music.setIsflac(musicJsonObject.getString("isflac"));
		return music;
	}
}
