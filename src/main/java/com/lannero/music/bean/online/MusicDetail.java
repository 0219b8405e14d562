/*
 * Track detail bean extending AbstractDomain, with plain getters and setters over album, artist,
 * pricing, availability and several URL fields. Nothing is parsed or validated here: each setter
 * stores its argument as given. Primitive fields read as 0 until set, and object fields read as
 * null.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.AbstractDomain;

public class MusicDetail extends AbstractDomain {
	private String name; // 音乐名
	/**
	 * Primitive long, unlike AbstractMusic's Long albumid, so an unset value reads 0 rather than
	 * null.
	 */
	private  long albumid; // 专辑ID
	private String albumname; // 专辑名
	private String albumimg;
	private String publishtime;
	private String language;
	private String artistname;
	private String companyname; // 公司名
	/**
	 * A bare int; this class states no unit for it.
	 */
	private int size; // 歌曲大小
	private String playtimes;
	private String technology; // 歌曲技术
	/**
	 * listenurl, playurl, dtsurl and downloadUrl are four independent fields; nothing here derives
	 * one from another.
	 */
	private String listenurl;
	private String playurl;
	/**
	 * price and score are floats that default to 0.0 and accept any value.
	 */
	private float price;
	private float score;
	/**
	 * mp3Avail and flacAvail are ints rather than booleans, so any number can be stored without a
	 * range check.
	 */
	private int mp3Avail;
	/**
	 * Kept as an int here, while the online Album bean keeps its kwid as a String.
	 */
	private int kwId;
	private String artistid;
	private String smallimg;
	private String dtsurl;
	private String lyrics;
	/**
	 * A free-form string; nothing in this class checks it against the Media.State constants.
	 */
	private String state;
	private int flacAvail;
	/**
	 * productid is an int, while tafid below is a long.
	 */
	private int productid;
	private long tafid;
	private String downloadUrl;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getAlbumid() {
		return albumid;
	}
	public void setAlbumid(long albumid) {
		this.albumid = albumid;
	}
	public String getAlbumname() {
		return albumname;
	}
	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}
	public String getAlbumimg() {
		return albumimg;
	}
	public void setAlbumimg(String albumimg) {
		this.albumimg = albumimg;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	public String getLanguage() {
		return language;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public String getArtistname() {
		return artistname;
	}
	public void setArtistname(String artistname) {
		this.artistname = artistname;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public String getPlaytimes() {
		return playtimes;
	}
	public void setPlaytimes(String playtimes) {
		this.playtimes = playtimes;
	}
	public String getTechnology() {
		return technology;
	}
	public void setTechnology(String technology) {
		this.technology = technology;
	}
	public String getListenurl() {
		return listenurl;
	}
	public String getPlayurl() {
		return playurl;
	}
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}
	/**
	 * Placed after the playurl pair, but it writes listenurl.
	 */
	public void setListenurl(String listenurl) {
		this.listenurl = listenurl;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public float getScore() {
		return score;
	}
	public void setScore(float score) {
		this.score = score;
	}
	public int getMp3Avail() {
		return mp3Avail;
	}
	public void setMp3Avail(int mp3Avail) {
		this.mp3Avail = mp3Avail;
	}
	public int getKwId() {
		return kwId;
	}
	public void setKwId(int kwId) {
		this.kwId = kwId;
	}
	public String getArtistid() {
		return artistid;
	}
	public void setArtistid(String artistid) {
		this.artistid = artistid;
	}
	public String getSmallimg() {
		return smallimg;
	}
	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}
	public String getDtsurl() {
		return dtsurl;
	}
	public void setDtsurl(String dtsurl) {
		this.dtsurl = dtsurl;
	}
	public String getLyrics() {
		return lyrics;
	}
	public void setLyrics(String lyrics) {
		this.lyrics = lyrics;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	public int getFlacAvail() {
		return flacAvail;
	}

	public void setFlacAvail(int flacAvail) {
		this.flacAvail = flacAvail;
	}

	public int getProductid() {
		return productid;
	}

	public void setProductid(int productid) {
		this.productid = productid;
	}

	public long getTafid() {
		return tafid;
	}

	public void setTafid(long tafid) {
		this.tafid = tafid;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
