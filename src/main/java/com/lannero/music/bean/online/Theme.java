/*
 * Serializable data holder for a theme's fields, with a getter and setter for each and no other
 * logic. The id is a boxed Long. The no-argument constructor leaves it null, so unboxing getId
 * into a long then throws NullPointerException. The long constructor fills the id through
 * autoboxing, so 7 becomes Long 7.
 */
package com.lannero.music.bean.online;

import java.io.Serializable;

public class Theme implements Serializable{
	/**
	 * Boxed so it can be null when no id has been given, unlike the primitive long libraryid,
	 * which defaults to 0.
	 */
	private Long id;
	private String name;
	private String first_py;
	private String coverurl;
	private int total_tracks;
	private int downloadtype;
	private int finish_count;
	private long buytime;
	private int isnew;
	private int state;
	private int showstate;
	private long libraryid;
	private String pinyin;
	public Theme() {
		
	}
	/**
	 * Only id is set here. Strings stay null and numbers stay 0 until their setters are called.
	 */
	public Theme(long id) {
		this.id = id;
	}
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFirst_py() {
		return first_py;
	}
	public void setFirst_py(String first_py) {
		this.first_py = first_py;
	}
	public String getCoverurl() {
		return coverurl;
	}
	public void setCoverurl(String coverurl) {
		this.coverurl = coverurl;
	}
	public int getTotal_tracks() {
		return total_tracks;
	}
	public void setTotal_tracks(int total_tracks) {
		this.total_tracks = total_tracks;
	}
	public int getDownloadtype() {
		return downloadtype;
	}
	public void setDownloadtype(int downloadtype) {
		this.downloadtype = downloadtype;
	}
	public int getFinish_count() {
		return finish_count;
	}
	public void setFinish_count(int finish_count) {
		this.finish_count = finish_count;
	}
	public long getBuytime() {
		return buytime;
	}
	public void setBuytime(long buytime) {
		this.buytime = buytime;
	}
	public int getIsnew() {
		return isnew;
	}
	public void setIsnew(int isnew) {
		this.isnew = isnew;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getShowstate() {
		return showstate;
	}
	public void setShowstate(int showstate) {
		this.showstate = showstate;
	}
	public long getLibraryid() {
		return libraryid;
	}
	public void setLibraryid(long libraryid) {
		this.libraryid = libraryid;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
