/*
 * Turns an album-group detail response into a total count string plus a BoutiqueAlbumItems
 * collection. The response is a JSON object with "total" and a "list" array of albums. parse
 * builds and fills a fresh instance, and parseJson only delegates to it. So a caller using the
 * IParseJson interface gets a new object, and the instance it called stays unchanged.
 */
package com.lannero.music.bean.online;

import com.lannero.music.interf.IParseJson;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumGroupItemDetail implements IParseJson<AlbumGroupItemDetail>{

    /**
     * Defaults keep the getters non-null before any parse: "" here and an empty BoutiqueAlbumItems
     * below.
     */
    private String total = "";
    private BoutiqueAlbumItems boutiqueAlbumItems = new BoutiqueAlbumItems();

    private List<Album> list;

    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }
    public BoutiqueAlbumItems getBoutiqueAlbumItems() {
        return boutiqueAlbumItems;
    }
    public void setBoutiqueAlbumItems(BoutiqueAlbumItems boutiqueAlbumItems) {
        this.boutiqueAlbumItems = boutiqueAlbumItems;
    }

    /**
     * A missing "total" key becomes "", but a missing or non-array "list" throws the declared
     * JSONException.
     */
    public static AlbumGroupItemDetail parse(String json) throws JSONException {
        AlbumGroupItemDetail albumGroupItemDetail = new AlbumGroupItemDetail();
        JSONObject detailObject = new JSONObject(json);
        albumGroupItemDetail.setTotal(detailObject.optString("total"));
        BoutiqueAlbumItems items = new BoutiqueAlbumItems();
        JSONArray itemsJsonArray = detailObject.getJSONArray("list");
        for (int i = 0; i < itemsJsonArray.length(); i++) {
            // Each element must be an object or getJSONObject throws; inside it, a missing id,
            // smallimg, name or artist becomes "" instead of failing.
            JSONObject itemJsonObject = itemsJsonArray.getJSONObject(i);
            BoutiqueAlbumItem item = new BoutiqueAlbumItem();
			item.setId(itemJsonObject.optString("id"));
			item.setSmallimg(itemJsonObject.optString("smallimg"));
			item.setName(itemJsonObject.optString("name"));
			item.setArtist(itemJsonObject.optString("artist"));

            items.add(item);
        }
        // Items go into a local collection and are set only after the whole array is read, so an
        // exception partway through hands the caller no partly filled result.
        albumGroupItemDetail.setBoutiqueAlbumItems(items);

        return albumGroupItemDetail;
    }

    @Override
    public AlbumGroupItemDetail parseJson(String json) throws JSONException {
        return parse(json);
    }

    public List<Album> getList() {
        return list;
    }

    public void setList(List<Album> list) {
        this.list = list;
    }
}
