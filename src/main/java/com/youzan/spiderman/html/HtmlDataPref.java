/*
 * Holds HtmlData entries keyed by string in one map, which Gson reads and writes under
 * "html_data_pref".
 */
package com.youzan.spiderman.html;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class HtmlDataPref {

    @SerializedName("html_data_pref")
    private Map<String, HtmlData> mHtmlDataMap = new HashMap<>();

    public HtmlData getData(String key) {
        return mHtmlDataMap.get(key);
    }

    /**
     * put replaces any entry with the same key, and get and remove return null for an absent key.
     */
    public void putData(String key, HtmlData htmlData) {
        mHtmlDataMap.put(key, htmlData);
    }

    public HtmlData removeData(String key) {
        return mHtmlDataMap.remove(key);
    }
}
