/*
 * Parses the detail of one boutique column into three count strings and a collection of album
 * items held in boutiqueGridItems. The input is a JSON object with those counts and an "album"
 * array. parse creates and fills the result in one pass, and parseJson only delegates, returning
 * that new object.
 */
package com.lannero.music.bean.online;

import com.lannero.music.interf.IParseJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 精品栏目的详细信息
 */

public class BoutiqueColumnDetail implements IParseJson<BoutiqueColumnDetail> {

    /**
     * The count fields are kept as the strings they arrive as and default to "", the same value
     * optString gives for a missing key.
     */
    private String gerentotal = "";
    private String total = "";
    private String num = "";
    private List<Album> album;

	/**
	 * Starts as an empty collection, so getBoutiqueGridItems is non-null before any parse.
	 */
	private BoutiqueAlbumItems boutiqueGridItems = new BoutiqueAlbumItems();

    @Override
    public BoutiqueColumnDetail parseJson(String json) throws JSONException {
        return parse(json);
    }

    public static BoutiqueColumnDetail parse(String json) throws JSONException {
        BoutiqueColumnDetail boutiqueColumnDetail = new BoutiqueColumnDetail();
        JSONObject detailObject = new JSONObject(json);
		boutiqueColumnDetail.setGerentotal(detailObject.optString("gerentotal"));
		boutiqueColumnDetail.setTotal(detailObject.optString("total"));
		boutiqueColumnDetail.setNum(detailObject.optString("num"));
		BoutiqueAlbumItems items = new BoutiqueAlbumItems();
        // This is the one required key: an absent or non-array "album" throws JSONException after
        // the counts have been read, and the caller gets no result.
        JSONArray itemsJsonArray = detailObject.getJSONArray("album");
		for (int i = 0; i < itemsJsonArray.length(); i++) {
			JSONObject itemJsonObject = itemsJsonArray.getJSONObject(i);
			BoutiqueAlbumItem item = new BoutiqueAlbumItem();
			item.setId(itemJsonObject.optString("id"));
			item.setSmallimg(itemJsonObject.optString("smallimg"));
			item.setName(itemJsonObject.optString("name"));
			// Unlike AlbumGroupItemDetail, this parser also reads cn_name; all five keys fall back
			// to "" when absent.
			item.setCn_name(itemJsonObject.optString("cn_name"));
			item.setArtist(itemJsonObject.optString("artist"));

			items.add(item);
		}
		boutiqueColumnDetail.setBoutiqueGridItems(items);
        return boutiqueColumnDetail;
    }

    public String getGerentotal() {
        return gerentotal;
    }

    public void setGerentotal(String gerentotal) {
        this.gerentotal = gerentotal;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

	public BoutiqueAlbumItems getBoutiqueGridItems() {
		return boutiqueGridItems;
	}

	public void setBoutiqueGridItems(BoutiqueAlbumItems boutiqueGridItems) {
		this.boutiqueGridItems = boutiqueGridItems;
	}

	public List<Album> getAlbum() {
		return album;
	}

	public void setAlbum(List<Album> album) {
		this.album = album;
	}
}
