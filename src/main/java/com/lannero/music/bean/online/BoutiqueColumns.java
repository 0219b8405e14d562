/*
 * Parses a top-level JSON array of boutique columns into this list, one BoutiqueColumn per element
 * with its id, name and type.
 */
package com.lannero.music.bean.online;

import com.lannero.music.interf.IParseJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述 精品栏目
 */

public class BoutiqueColumns extends ArrayList<BoutiqueColumn> implements IParseJson<BoutiqueColumns> {


    private static final long serialVersionUID = 1116219527919147292L;

    @Override
    public BoutiqueColumns parseJson(String json) throws JSONException {
        return parse(json);
    }

    public static BoutiqueColumns parse(String json) throws JSONException {
        BoutiqueColumns banner = new BoutiqueColumns();

        JSONArray array = new JSONArray(json);

        for(int i = 0; i < array.length(); i++) {
            BoutiqueColumn item = new BoutiqueColumn();
            // Each element is cast directly, so a non-object element throws ClassCastException
            // rather than JSONException. id, name and type are required through getString.
            JSONObject columnObject = (JSONObject) array.get(i);
            item.setId(columnObject.getString("id"));
            item.setName(columnObject.getString("name"));
            item.setType(columnObject.getString("type"));
            banner.add(item);
        }
        return banner;
    }

}
