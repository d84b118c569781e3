/*
 * Ad data for reward slots, extended with render-type selection, a finished/enabled pair that
 * gates callbacks, report-parameter building, click-track serialisation and readers for
 * reward-related slot extension keys. Most readers catch Throwable, log it and return a fixed
 * default, so callers get a value instead of an exception.
 */
package biz.dalrilor.adn.core;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.plugin.render.ISPAdClickTrack;
import biz.dalrilor.adn.ad.plugin.render.ISPAdModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * AdData实例
 */
public class RewardConfig extends AdData{
    /**
     * Stays null until setRewardArray is called; getRewardArray substitutes a fresh empty array.
     */
    public JSONArray rewardArray;
    public boolean finished = false;
    /**
     * Derived in setFinished: true until the config is finished, and also afterwards when
     * isCallWhenDty is set.
     */
    public boolean enabled = true;
    public long startTime2 = 0;

    @Override
    public boolean isInteractionNative() {
        return super.isInteractionNative();
    }

    public RewardConfig(ISPAdModel model) {
        super(model);
    }

    public boolean isAllowVideoPatch(){
        try{
            if (extension != null) {
                JSONObject ext = extension.getSlotExt();
                if (ext != null) {
                    // An absent key counts as "true", and any other value, including "TRUE", gives
                    // false; a missing extension or slot ext also gives true.
                    return TextUtils.equals(ext.optString("allow_video_patch", "true"), "true");
                }
            }
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return true;
    }

    /**
     * 是否已加载
     */
    public boolean isLoaded(){
        // Reports not loaded when no interaction object exists.
        if (interaction != null) {
            return interaction.isReady();
        }
        return false;
    }

    /**
     * 获取渲染类型
     *
     */
    public int getRenderType() {
        // Starts from clickType and falls back to 1 when the matching parameter for type 3, 6 or 2
        // is not positive. For example, clickType 3 with a shake distance of 0 gives 1, while
        // clickType 6 with getInteractionE() of 4 stays 6. Other types pass through unchanged, and
        // an exception also yields 1.
        try {
            int result = clickType;
            if (clickType == 3) {
                if (getShakeDistance() <= 0) {
                    result = 1;
                }
            } else if (clickType == 6) {
                if (getInteractionE() <= 0) {
                    result = 1;
                }
            } else if (clickType == 2) {
                if (getInteractionD() <= 0) {
                    result = 1;
                }
            }
            return result;
        } catch (Exception e) {
            AdLog.logError(e);
        }
        return 1;
    }

    public void setRewardArray(JSONArray array) {
        this.rewardArray = array;
    }

    public JSONArray getRewardArray() {
        if (rewardArray != null) {
            return rewardArray;
        }
        return new JSONArray();
    }


    /**
     * 翻转完成后是否回调
     */
    public void setFinished(boolean finished) {
        // enabled = isCallWhenDty() || !finished, so finished=true with callWhenDty=false disables
        // callbacks, while callWhenDty=true keeps them enabled.
        this.finished = finished;
        this.enabled = isCallWhenDty() || (!finished);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Copies the slot, request and bid fields into a ReportEvent; a Throwable midway is logged and
     * the partly filled params are still returned.
     */
    public ReportEvent createReportParams() {
        ReportEvent params = new ReportEvent();
        try {
            params.setSlotIdAlias(getSlotIdAlias());
            params.setSlotId(getSlotId());
            params.setSlotKey(getSlotKey());
            params.setRequestId(requestId);
            params.setMediaName(mediaName);
            params.setBidPrice(bidPrice);
            params.setExtraFlag(extraFlag);
            params.setAdId(adId);
            // A zero rewardType is filled from RequestCounter's count for this request and stored
            // in the field, so later calls skip the lookup unless that count was also 0.
            if (rewardType == 0) {
                RequestCounter counter = RequestCounter.getInstance();
                rewardType = counter.getCount(requestId);
            }
            params.put("reqcountofday", rewardType);
            // fdop is 1 for a full download and 0 otherwise.
            params.put("fdop", isFullDownload() ? 1 : 0);
            params.setRewardMessage(rewardMessage);
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return params;
    }

    /**
     * 将点击轨迹序列化为JSON字符串
     *
     * @return 为空或解析失败时返回空字符串
     */
    public static String clickTrackToJson(ISPAdClickTrack track){
        if (track == null) {
            return "";
        }
        try {
            JSONObject body = new JSONObject();
            body.put("clickType", track.getClickType());
            body.put("clickView", track.getClickView());
            body.put("downTs", track.getDownTs());
            JSONArray array = new JSONArray();
            // A null point array makes the for-each throw, and the catch then turns that into an
            // empty string.
            float[] arrClickDownPoint = track.getClickDownPoint();
            for (float scd : arrClickDownPoint) {
                array.put(scd);
            }
            body.put("clickDownPoint", array);

            body.put("upTs", track.getUpTs());
            array = new JSONArray();
            float[] arrClickUpPoint = track.getClickUpPoint();
            for (float scu : arrClickUpPoint) {
                array.put(scu);
            }
            body.put("clickUpPoint", array);

            body.put("accX", track.getAccX());
            body.put("accY", track.getAccY());
            body.put("accZ", track.getAccZ());
            body.put("angleX", track.getAngleX());
            body.put("angleY", track.getAngleY());
            body.put("angleZ", track.getAngleZ());
            body.put("sensorDuration", track.getSensorDuration());
            return body.toString();
        } catch (Throwable throwable) {
        }
        return "";
    }

    public boolean isRewardCloseEnabled(){
        try {
            boolean result = TextUtils.equals(getExtString("reward_qget_close", "false"), "true");
            // Enabled only when reward_qget_close is "true" and reward_qget_closets parses to 0.
            return result && (getRewardCloseCount() == 0);
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return false;
    }

    public int getRewardCloseCount(){
        try {
            return ParseUtil.parseInt(getExtString("reward_qget_closets", "0"));
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return 0;
    }

    public long getRewardDelay() {
        try {
            // The parsed int is widened to long; a thrown error returns 500.
            return ParseUtil.parseInt(getExtString("reward_qget_delay", "500"));
        } catch (Throwable t) {
            AdLog.logError(t);
            return 500L;
        }
    }

    public int getRewardDuration(){
        try {
            // reward_qget_dura is parsed as an int; errors give 0.
            return ParseUtil.parseInt(getExtString("reward_qget_dura", "0"));
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return 0;
    }

    public String getRewardDesc(){
        try {
            return getExtString("reward_qget_desc", "立即领奖");
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return "立即领奖";
    }

    public boolean isAllowShakePriority(){
        try{
            if (extension != null) {
                JSONObject ext = extension.getSlotExt();
                if (ext != null) {
                    // The default is the opposite of isAllowVideoPatch: an absent key or a missing
                    // ext gives false, and only the exact value "true" enables it.
                    return TextUtils.equals(ext.optString("allow_shake_priority", "false"), "true");
                }
            }
        }catch (Throwable t){
            AdLog.logError(t);
        }
        return false;
    }
}
