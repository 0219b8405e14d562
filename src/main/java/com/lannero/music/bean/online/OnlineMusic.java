/*
 * Holds one track's details as strings and exposes them through getters and setters, including the
 * IMusicInfo accessors for id, artist, album and local presence. Two checks are derived from the
 * stored strings: isKwMusic looks at kwId, and isKwFlac also requires isFlac to be "1". Details
 * about a local copy sit in an inner LocalInfo built by setLocalInfo. That object is kept apart
 * from the inLocal flag. JSON parsing through the IParseJson interface is passed on to the static
 * parse method.
 */
package com.lannero.music.bean.online;

import com.lannero.music.bean.common.IMusicInfo;
import com.lannero.music.bean.local.Media;
import com.lannero.music.interf.IParseJson;

import org.json.JSONException;

public class OnlineMusic implements IMusicInfo, IParseJson<OnlineMusic> {
    private int diskIndex;
    public int getDiskIndex() {
        return diskIndex;
    }
    public void setDiskIndex(int diskIndex) {
        this.diskIndex = diskIndex;
    }
	private final static String names[] = { "id", "name", "state", "albumid",
			"albumname", "albumimg", "price", "artistid", "artist",
			"totaltime", "playurl", "testurl", "kwid", "isFlac" };

	/**
	 * Every string field starts as "", so a new instance reports empty values rather than null.
	 * The setters can still store null, and both kw checks test for it.
	 */
	private String id = "";
	private String name = "";
	private String state = "";
	private String price = "";
	private String albumId = "";
	private String albumName = "";
	private String albumImg = "";
	private String artistId = "";
	private String artistName = "";
	private String totaltime = "";
	private String playurl = "";
	private String testurl = "";
	private String kwId = "";
	private String isFlac = "";
	/**
	 * inLocal and localInfo are independent: setLocalInfo does not change this flag, and
	 * setInLocal neither creates nor clears localInfo, so a caller needing both must set each one.
	 */
	private boolean inLocal = false;
	/**
	 * Stays null until setLocalInfo is called, so getLocalInfo returns null before that.
	 */
	private LocalInfo localInfo = null;

	@Override
	public String getId() {

		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAlbumname() {
		return albumName;
	}

	public void setAlbumname(String albumname) {
		this.albumName = albumname;
	}

	public String getAlbumimg() {
		return albumImg;
	}

	public void setAlbumimg(String albumimg) {
		this.albumImg = albumimg;
	}

    @Override
	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artist) {
		this.artistName = artist;
	}


    @Override
	public String getArtistId() {
		return artistId;
	}

	public void setArtistId(String artistId) {
		this.artistId = artistId;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getTotaltime() {
		return totaltime;
	}

	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}

	public String getTesturl() {
		return testurl;
	}

	public void setTesturl(String testurl) {
		this.testurl = testurl;
	}

    @Override
	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	@Override
	public boolean inLocal() {
		return inLocal;
	}

    public void setInLocal(boolean inLocal) {
		this.inLocal = inLocal;
	}

	public LocalInfo getLocalInfo() {
		return localInfo;
	}

	/**
	 * Builds a new LocalInfo on each call, which replaces the previous one along with any status
	 * or index set on it.
	 */
	public void setLocalInfo(final String downloadStatus,
			final Media boxMedia, final int indexInBoxAlbum) {
        localInfo = new LocalInfo(downloadStatus, boxMedia, indexInBoxAlbum);
	}

    /**
     * kwId "12345" gives true, while null, "" and "0" give false. Only the exact string "0" is
     * excluded, so "00" counts as true.
     */
    public boolean isKwMusic() {
        boolean isKw = false;
        if (kwId != null && !kwId.isEmpty() && !kwId.equals("0")) {
            isKw = true;
        }
        return isKw;
    }

    public String getKwId() {
        return kwId;
    }

    public void setKwId(String kwId) {
        this.kwId = kwId;
    }

    public void setIsFlac(String isFlac) {
        this.isFlac = isFlac;
    }

    /**
     * With kwId "12345", isFlac "1" gives true, and "true", " 1" or null give false. With kwId "0"
     * the result is false whatever isFlac holds.
     */
    public boolean isKwFlac() {
        boolean isKwFlac = false;
        if (isKwMusic() &&
                isFlac != null &&
                isFlac.equals("1")) {
            isKwFlac = true;
        }
        return isKwFlac;
    }


	/**
	 * Non-static inner class, so each instance keeps a reference to its enclosing OnlineMusic and
	 * can only be created through one, as setLocalInfo does.
	 */
	public class LocalInfo {
		private String downloadStatus = "";
        private Media boxMedia;
        private int indexInBoxAlbum = 0;

		public LocalInfo(final String downloadStatus,
                         final Media boxMedia, final int indexInBoxAlbum) {
			this.downloadStatus = downloadStatus;
            this.boxMedia = boxMedia;
			this.indexInBoxAlbum = indexInBoxAlbum;
		}

		public String getDownloadStatus() {
			return downloadStatus;
		}

		public void setDownloadStatus(final String status) {
			this.downloadStatus = status;
		}

		public Media getBoxMedia() {
			return boxMedia;
		}

		public void setBoxAlbum(Album boxAlbum) {
		}

		public int getIndexInBoxAlbum() {
			return indexInBoxAlbum;
		}

		public void setIndexInBoxAlbum(int indexInBoxAlbum) {
			this.indexInBoxAlbum = indexInBoxAlbum;
		}
	}

	/**
	 * LocalInfo does not override toString, so it prints as its class name and hash code, or as
	 * null.
	 */
	@Override
	public String toString() {
		return "OnlineMusic{" +
				"diskIndex=" + diskIndex +
				", id='" + id + '\'' +
				", name='" + name + '\'' +
				", state='" + state + '\'' +
				", price='" + price + '\'' +
				", albumId='" + albumId + '\'' +
				", albumName='" + albumName + '\'' +
				", albumImg='" + albumImg + '\'' +
				", artistId='" + artistId + '\'' +
				", artistName='" + artistName + '\'' +
				", totaltime='" + totaltime + '\'' +
				", playurl='" + playurl + '\'' +
				", testurl='" + testurl + '\'' +
				", kwId='" + kwId + '\'' +
				", isFlac='" + isFlac + '\'' +
				", inLocal=" + inLocal +
				", localInfo=" + localInfo +
				'}';
	}

	public static OnlineMusic parse(String json) throws JSONException {
        return null;
	}

	/**
	 * Returns whatever the static parse returns for the same text and leaves this instance's own
	 * fields untouched.
	 */
	@Override
	public OnlineMusic parseJson(String json) throws JSONException {
		return parse(json);
	}

}
