/*
 * Converts several source types into one AbstractMusic, with one constructor for each source. Each
 * constructor copies only the fields its source offers into the inherited fields and this class's
 * own fields. Anything not copied keeps its Java default: null for strings and 0 for numbers. The
 * copy from db.RMusic fills the most fields but still leaves kwid at 0. getAlbumName and
 * getAlbumImage forward to the lowercase accessors, so both pairs of names return the same values.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.AbstractMusic;
import com.lannero.music.bean.online.search.Music;
import com.lannero.music.db.PlayListMusic;
import com.lannero.music.download.bean.DownloadTask;

/**
 * 所有音乐信息的合集
 */
public class RMusic extends AbstractMusic {

	private float price;
	private int state;
	private String albumname;
	private String albumimg;
	private int kwid;
	private int isFlac;
	/**
	 * Public, so it can be read or written directly as well as through getProductid and
	 * setProductid.
	 */
	public long productid;
	private String tafid;
	private String testurl;
	private String artistid;

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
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

	public int getKwid() {
		return kwid;
	}

	public void setKwid(int kwid) {
		this.kwid = kwid;
	}

	public int getIsFlac() {
		return isFlac;
	}

	public void setIsFlac(int isFlac) {
		this.isFlac = isFlac;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	@Override
	public String getAlbumName() {
		return getAlbumname();
	}

	@Override
	public String getAlbumImage() {
		return getAlbumimg();
	}

	public String getTesturl() {
		return testurl;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}

	public String getTafid() {
		return tafid;
	}
	
	public void setTafid(String tafid) {
		this.tafid = tafid;
	}

	public String getArtistid() {
		return artistid;
	}

	public void setArtistid(String artistid) {
		this.artistid = artistid;
	}

	/**
	 * Concatenating with "" stores the string form of getArtistid whatever its type.
	 * Integer.parseInt turns a state of "1" into 1 but throws NumberFormatException for null, ""
	 * or "1.0", and in that case no RMusic is created. isFlac, price and productid stay 0.
	 */
	public RMusic(Music music) {
		this.albumid = music.getAlbumid();
		this.albumimg = music.getAlbumimg();
		this.albumname = music.getAlbumname();
		this.artistid = "" + music.getArtistid();
		this.artist = music.getArtistname();
		this.id = music.getContentid();
		this.kwid = music.getKuwoid();
		this.name = music.getName();
		this.state = Integer.parseInt(music.getState());
	}

	public RMusic(com.lannero.music.db.RMusic music) {
		this.albumid = music.getAlbumid();
		this.albumimg = music.getAlbumimg();
		this.albumname = music.getAlbumname();
		this.artist = music.getArtist();
		this.artistid = music.getArtistid();
		this.id = music.getId();
		this.isFlac = music.getIsFlac();
		this.name = music.getName();
		this.playingPath = music.getPlayingPath();
		this.playurl = music.getPlayurl();
		this.price = music.getPrice();
		this.productid = music.getProductid();
		this.state = music.getState();
		this.tafid = music.getTafid();
		this.testurl = music.getTesturl();
		this.totaltime = music.getTotaltime();
		this.trackno = music.getTrackno();
	}


	/**
	 * Long.parseLong turns album id "1001" into 1001 and throws NumberFormatException for null or
	 * non-numeric text. artistid, testurl and the numeric fields stay unset.
	 */
	public RMusic(PlayListMusic music) {
		this.id = music.getTrackId();
		this.name = music.getName();
		this.albumimg = music.getSmallImg();
		this.totaltime = music.getRecordingTime();
		this.artist = music.getActor();
		this.albumid = Long.parseLong(music.getAlbumId());
		this.albumname = music.getAlbumName();

	}

	/**
	 * Fills only id, name, album image, total time and artist. The album id and name, artistid,
	 * state and price keep their defaults.
	 */
	public RMusic(DownloadTask downloadMusic) {
		this.id = downloadMusic.getMusicId();
		this.name = downloadMusic.getFileName();
		this.albumimg = downloadMusic.getImgUrl();
		this.totaltime = downloadMusic.getTotalTime();
		this.artist = downloadMusic.getArtist();

	}

	/**
	 * Copies the same five fields as the download.bean.DownloadTask constructor, read from the
	 * db.DownloadTask type.
	 */
	public RMusic(com.lannero.music.db.DownloadTask downloadMusic) {
		this.id = downloadMusic.getMusicId();
		this.name = downloadMusic.getFileName();
		this.albumimg = downloadMusic.getImgUrl();
		this.totaltime = downloadMusic.getTotalTime();
		this.artist = downloadMusic.getArtist();

	}

	/**
	 * The listen URL goes into testurl and getPlaytimes into totaltime. Price, state, kwid, isFlac
	 * and productid keep their defaults.
	 */
	public RMusic(MusicDetail musicDetail) {
		this.id = musicDetail.getId();
		this.name = musicDetail.getName();
		this.albumid = musicDetail.getAlbumid();
		this.albumname = musicDetail.getAlbumname();
		this.artistid = musicDetail.getArtistid();
		this.artist = musicDetail.getArtistname();
		this.testurl = musicDetail.getListenurl();
		this.albumimg = musicDetail.getAlbumimg();
		this.totaltime = musicDetail.getPlaytimes();
	}

}
