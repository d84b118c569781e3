/*
 * Copies fixed keys from a JSON config into public fields when constructed and keeps the object
 * for later lookups. Missing keys fall back to the JSONObject opt defaults: 0 for ints, NaN for
 * shakeMode and an empty string for the two strings. getSlotExt reads the retained json on every
 * call and returns null when "slot_ext" is absent or is not an object.
 */
package biz.dalrilor.adn.core;

import org.json.JSONObject;

public class AdConfig3 {
    public int interval;// 间隔时间
    public double shakeMode;// 摇一摇模式
    public int clickType;// 点击类型
    public int browserMode;// 浏览器模式
    public String reportPkg;// 上报包名
    public String reportReferer;// 上报Referer

    public int reqFreq;// 请求频次
    public int minReqInterval;// 最小请求间隔

    public JSONObject json;

    public AdConfig3(JSONObject json) {
        this.json = json;
        this.interval = json.optInt("interval");
        this.shakeMode = json.optDouble("shake_mode");
        this.clickType = json.optInt("click_type", 0);
        this.browserMode = json.optInt("brower_mode");
        this.reportPkg = json.optString("report_pkg");
        this.reportReferer = json.optString("report_refer");

        this.reqFreq = json.optInt("req_freq");
        this.minReqInterval = json.optInt("min_req_interval");
    }

    public JSONObject getSlotExt() {
        return json.optJSONObject("slot_ext");
    }

}
