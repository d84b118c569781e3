/*
 * Wraps one ad model from the render plugin, copying selected values out of its extra-info JSON
 * into public fields and answering display and behavior questions from them. The constructor takes
 * the first entry of the "ads" array and passes it to parseAdJson, which fills type, price, click
 * settings, creative, interaction and the extension config, while the model's download info is
 * wrapped separately. Text, image and video getters read through to the wrapped model on each
 * call. Most flags and numbers come from the extension's slot JSON, through getExtString or the
 * same lookup inlined, or from the interaction object, and each falls back to a fixed default when
 * a piece is absent or a read throws. The many state booleans and timestamps are public fields
 * that nothing in this class writes besides their initializers.
 */
package biz.dalrilor.adn.core;

import android.text.TextUtils;

import biz.dalrilor.adn.ad.plugin.render.ISPAdImage;
import biz.dalrilor.adn.ad.plugin.render.ISPAdModel;
import biz.dalrilor.adn.ad.plugin.render.ISPDownloadInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdItem {

    public String requestId = "";
    public int adType;
    public AdCreative creative;
    public ISPAdModel mAd;
    public int clickType = 1;
    public AdInteraction interaction;
    public DownloadInfo downloadInfo;
    public AdConfig3 extension;
    public boolean clickable = false;
    public boolean exposed = false;
    public boolean shown = false;
    public boolean closed = false;
    public boolean bidding;
    public int bidPrice;
    public int actionType;
    public boolean fullDownload;
    public String adId;
    public boolean skipped = false;
    public boolean clicked = false;
    public boolean downloading = false;
    public boolean installed = false;
    public boolean expired = false;
    public boolean reported = false;
    public boolean paused = false;
    public boolean muted = false;
    public boolean autoPlay = false;
    public boolean looping = false;
    public boolean fullScreen = false;
    public boolean ended = false;
    public int twistType = 0;
    public boolean rendered = false;
    public boolean loaded = false;
    public long startTime = 0;
    public long endTime = 0;
    public long pauseTime = 0;
    public long resumeTime = 0;
    public long exposeTime = 0;
    public long videoDuration = 0;
    public long lastTime = 0;
    public boolean adFlag = false;

    public String mediaName = "";
    public String mediaId = "";

    public String slotId;
    public int extraFlag;
    public String slotKey;
    public JSONObject mediaExt;
    public long loadTime = 0;
    public int rewardType;
    public String rewardMessage;


    /**
     * A null model leaves every field at its initializer value, so requestId stays empty and the
     * read-through getters return their fallbacks. Any exception during parsing is swallowed
     * without logging, so a half-filled item can result: fields set before the throw keep their
     * values and later ones stay at defaults.
     */
    public AdItem(ISPAdModel ad) {
        if (ad == null) {
            return;
        }
        try {
            requestId = ad.getRequestID();
            // Must be assigned before parseAdJson runs below, because parseAdJson reads
            // mAd.getAdType() to force adType for unified ads; if getRequestID throws first, mAd
            // stays null.
            this.mAd = ad;
            JSONObject json = ad.getSPExtraInfo();
            if (BSYYLog.isEnabled()) {
                BSYYLog.debug("json=" + json);
                BSYYLog.debug("广告信息: title=" + ad.getTitle() + ", desc=" + ad.getDesc() + ", landingurl=" + ad.getLandingPageUrl());
            }
            if (json != null) {
                mediaExt = json.optJSONObject("media_ext");
                JSONArray adArray = json.optJSONArray("ads");
                // Only element 0 of "ads" is parsed and further entries are ignored; a missing or
                // empty array leaves creative, interaction and extension null, which sends every
                // slot-ext and interaction getter to its default.
                if (adArray != null && adArray.length() != 0) {
                    JSONObject adJson = adArray.optJSONObject(0);
                    parseAdJson(adJson);
                }
            }
            // Read even when the extra-info JSON is null, so download data can exist without any
            // parsed ad entry.
            ISPDownloadInfo downloadInfo = ad.getDownloadInfo();
            if (downloadInfo != null) {
                this.downloadInfo = new DownloadInfo(downloadInfo);
            }

        } catch (Throwable ex) {

        }
    }

    /**
     * Uses opt* reads, so missing keys become 0 or an empty string instead of throwing. A null
     * adJson throws on the first call and the outer catch leaves every field untouched. The ext
     * block has its own try, so a malformed ext string only loses extension while adId,
     * fullDownload and the slot fields are still read.
     */
    public final void parseAdJson(JSONObject adJson) {
        try {
            this.adType = adJson.optInt("ad_type");
            // A model whose type is exactly "unified" overrides whatever ad_type said, forcing 6.
            if (mAd != null && TextUtils.equals(mAd.getAdType(), "unified")) {
                this.adType = 6;
            }
            this.bidPrice = adJson.optInt("bid_price");
            this.actionType = adJson.optInt("action_type");
            this.clickType = adJson.optInt("click_type");
            // An absent click_type or 0 falls back to 1, matching the field initializer; any other
            // value, negatives included, is kept as sent.
            if (clickType == 0) {
                clickType = 1;

            }
            JSONObject creativeJson = adJson.optJSONObject("creative");
            if (creativeJson != null) {
                this.creative = new AdCreative(creativeJson);
            }
            JSONObject interactionJson = adJson.optJSONObject("interaction");
            if (interactionJson != null) {
                this.interaction = new AdInteraction(interactionJson);
            }
            try {
                // "ext" may come either as an object or as a JSON string
                JSONObject ext = adJson.optJSONObject("ext");
                if (ext == null) {
                    String extStr = adJson.optString("ext");
                    if (!TextUtils.isEmpty(extStr)) {
                        ext = new JSONObject(extStr);
                    }
                }
                if (ext != null) {
                    this.extension = new AdConfig3(ext);
                }
            } catch (Throwable e) {
                BSYYLog.error(e);
            }
            this.adId = adJson.optString("ad_id");
            // Only the integer 1 enables full download; for example 2 or an absent key gives
            // false.
            this.fullDownload = adJson.optInt("fdop", 0) == 1;
            this.slotId = adJson.optString("slot_id");
            this.slotKey = adJson.optString("slot_key");
        } catch (Throwable e) {

        }
    }


    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isFullDownload() {
        return fullDownload;
    }

    /**
     * True only for actionType 2 with a download wrapper present; getActionText relies on this to
     * choose the download label, so actionType 2 without download info is shown as a plain view
     * action.
     */
    public boolean isDownloadReady() {
        return this.actionType == 2 && downloadInfo != null;
    }

    public String getTitle() {
        try {
            if (this.mAd == null) {
                return "";
            }
            return mAd.getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    public String getDesc() {
        try {
            if (this.mAd == null) {
                return "";
            }
            return mAd.getDesc();
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return "";
    }

    public String getVideoUrl() {
        if (this.mAd == null) {
            return "";
        }
        return mAd.getVideoUrl();
    }

    public String getLandingPageUrl() {
        if (this.mAd == null) {
            return "";
        }
        return mAd.getLandingPageUrl();
    }

    public String getDeeplinkUrl() {
        if (this.mAd == null) {
            return "";
        }
        return mAd.getDeeplinkUrl();
    }

    /**
     * Builds fresh Image objects from the model's list on each call, so editing the returned list
     * never reaches the model. Returns null rather than an empty list when there is no model or
     * when the loop throws, for example when the model's image list is null and the for-each
     * dereferences it.
     */
    public List<AdCreative.Material.Image> getImageList() {
        try {
            if (this.mAd == null) {
                return null;
            }
            List<AdCreative.Material.Image> imageList = new ArrayList<>();
            for (ISPAdImage image : mAd.getImageUrlList()) {
                AdCreative.Material.Image imageCreative = new AdCreative.Material.Image();
                imageCreative.setHeight(image.getImageHeight());
                imageCreative.setWidth(image.getImageWidth());
                imageCreative.setUrl(image.getImageUrl());
                imageList.add(imageCreative);
            }
            return imageList;
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return null;

    }

    /**
     * Null unless hasVideoUrl sees a non-empty URL; height, width and URL are copied from the
     * model into a new Video object on every call.
     */
    public AdCreative.Material.Video getVideoInfo() {
        try {
            if (!hasVideoUrl()) {
                return null;
            }
            if (this.mAd == null) {
                return null;
            }
            AdCreative.Material.Video videoInfo = new AdCreative.Material.Video();
            videoInfo.setHeight(mAd.getVideoHeight());
            videoInfo.setWidth(mAd.getVideoWidth());
            videoInfo.setUrl(mAd.getVideoUrl());
            return videoInfo;
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return null;
    }

    /**
     * Prefers the model's single image and falls back to element 0 of the image list only when
     * that is null; a null or empty list then yields null.
     */
    public AdCreative.Material.Image getFirstImage() {
        try {
            ISPAdImage imageCreative = null;
            if (this.mAd != null) {
                imageCreative = this.mAd.getImageUrl();
                if (imageCreative == null) {
                    if (this.mAd.getImageUrlList() != null && !this.mAd.getImageUrlList().isEmpty()) {
                        imageCreative = this.mAd.getImageUrlList().get(0);
                    }
                }
            }
            if (imageCreative != null) {
                AdCreative.Material.Image imageCreative2 = new AdCreative.Material.Image();
                imageCreative2.setHeight(imageCreative.getImageHeight());
                imageCreative2.setWidth(imageCreative.getImageWidth());
                imageCreative2.setUrl(imageCreative.getImageUrl());
                return imageCreative2;
            }
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return null;
    }

    /**
     * Null, not an empty string, when there is no first image, unlike the text getters which
     * return "".
     */
    public String getFirstImageUrl() {
        try {
            AdCreative.Material.Image image = getFirstImage();
            if (image != null) {
                return image.getUrl();
            }
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return null;
    }

    /**
     * An empty URL string counts the same as no video.
     */
    public boolean hasVideoUrl() {
        return this.mAd != null && !TextUtils.isEmpty(this.mAd.getVideoUrl());
    }

    /**
     * Slot-ext flags like this one are true only for the exact text "true"; "TRUE", "1" or a
     * missing extension, slot JSON or key all give false, and any exception is swallowed into
     * false.
     */
    public boolean isToucli() {
        try {
            if (extension == null) {
                return false;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return false;
            }
            return TextUtils.equals(ext.optString("toucli", "false"), "true");
        } catch (Throwable ex) {

        }
        return false;
    }

    public boolean isClickEffect() {
        try {
            if (extension == null) {
                return false;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return false;
            }
            return TextUtils.equals(ext.optString("click_effect", "false"), "true");
        } catch (Throwable ex) {

        }
        return false;
    }

    /**
     * Tri-state switch: -1 means unset and yields the caller's default, 1 is on, and any other
     * value such as 0 or 2 is off. With no interaction object the default is returned as well.
     */
    public boolean isInteractionOn(boolean defaultValue) {
        if (this.interaction != null) {
            int value = this.interaction.getSwitchValue();
            if (value == -1) {
                return defaultValue;
            }
            if (value == 1) {
                return true;
            }
            return false;
        }
        return defaultValue;
    }

    public boolean isInteractionNative() {
        // True only when the native flag is exactly 1.
        return this.interaction != null && this.interaction.getNativeFlag() != -1 && this.interaction.getNativeFlag() == 1;
    }

    public boolean isInteractionFlagged() {
        return this.interaction != null && this.interaction.isFlagged();
    }

    public boolean isNativeAddEffect() {
        try {
            if (extension == null) {
                return false;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return false;
            }
            return TextUtils.equals(ext.optString("native_add_effect", "false"), "true");
        } catch (Throwable ex) {

        }
        return false;
    }

    public int getBidType() {
        return this.actionType;
    }

    /**
     * Opposite default from the other slot flags: a missing extension, slot JSON or key, or an
     * exception all give true, and only a present value other than "true" turns it off.
     */
    public boolean isCallWhenDty() {
        try {
            if (extension == null) {
                return true;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return true;
            }
            return TextUtils.equals(ext.optString("call_when_dty", "true"), "true");
        } catch (Throwable ex) {

        }
        return true;
    }

    /**
     * Randomized gate read from ebl_exp_rd. Anything that does not split into exactly two parts
     * never hits, for example "100_30_5" gives three parts and returns false, and so does either
     * part parsing to 0. A negative bound makes nextInt throw IllegalArgumentException, which the
     * catch turns into false.
     */
    public boolean isEblExposureHit() {
        try {
            // expected format: "<bound>_<threshold>"
            String str = getExtString("ebl_exp_rd", "");
            if (TextUtils.isEmpty(str) || !str.contains("_")) {
                return false;
            }
            String[] strs = str.split("_");
            if (strs.length != 2) {
                return false;
            }
            int max = ParseUtil.parse2int(strs[0]);
            int use = ParseUtil.parse2int(strs[1]);
            if (max == 0 || use == 0) {
                return false;
            }
            Random random = new Random();
            // nextInt(max) draws from 0 to max-1 and the hit test is exclusive. With "100_30" a
            // result of 0..29 hits, which is 30 of 100 draws. A new Random is made on each call,
            // so every call is an independent draw.
            int result = random.nextInt(max);
            if (BSYYLog.isEnabled()) {
                BSYYLog.debug("rd value=" + str + ", result=" + result);
            }
            if (result < use) {
                return true;
            }
        } catch (Throwable ex) {

        }
        return false;
    }

    /**
     * Defaults to true when the extension, slot JSON or key is missing, and any stored value other
     * than "true" disables it; isRewardPatchDcl below follows the same rule.
     */
    public boolean isRewardExitDialog() {
        try {
            String value = getExtString("reward_exit_dlg", "true");
            return TextUtils.equals(value, "true");
        } catch (Throwable ex) {

        }
        return true;
    }

    public boolean isRewardPatchDcl() {
        try {
            String value = getExtString("reward_patch_dcl", "true");
            return TextUtils.equals(value, "true");
        } catch (Throwable ex) {

        }
        return true;
    }

    /**
     * Defaults to false; only the exact text "true" enables it, and isShowFeedback below works the
     * same way.
     */
    public boolean isSplashClickCountdown() {
        try {
            String value = getExtString("splash_cli_cntd", "false");
            return TextUtils.equals(value, "true");
        } catch (Throwable ex) {

        }
        return false;
    }

    public boolean isShowFeedback() {
        try {
            String value = getExtString("show_feedback", "false");
            return TextUtils.equals(value, "true");
        } catch (Throwable ex) {

        }
        return false;
    }

    /**
     * The default "1" goes through parse2int too, so an absent key gives 1; the public twistType
     * field is neither read nor updated here.
     */
    public int getTwistType() {
        try {
            String value = getExtString("twist_type", "1");
            return ParseUtil.parse2int(value);
        } catch (Throwable ex) {

        }
        return 1;
    }

    public String getLogoUrl() {
        if (this.mAd == null) {
            return "";
        }
        return mAd.getLogoUrl();
    }

    /**
     * 0 is returned as the no-logo value when there is no model; otherwise the model's drawable id
     * is passed through unchanged.
     */
    public int getLogoResId() {
        if (this.mAd == null) {
            return 0;
        }
        return mAd.getLogoDrawableResourceId();
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public String getDownloadAppName() {
        if (downloadInfo != null) {
            return downloadInfo.getAppName();
        }
        return "";
    }


    /**
     * Returns an image URL: the download icon URL when non-empty, else the first image's URL, else
     * an empty string.
     */
    public String getDownloadTitle() {
        try {
            if (downloadInfo != null) {
                if (!TextUtils.isEmpty(downloadInfo.getIconUrl())) {
                    return downloadInfo.getIconUrl();
                }
            }
            AdCreative.Material.Image firstImage = getFirstImage();
            if (firstImage != null) {
                return firstImage.getUrl();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the download info's title, or "" when there is no download info or the read throws.
     */
    public String getDownloadDesc() {
        try {
            if (downloadInfo != null) {
                return downloadInfo.getTitle();
            }
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return "";
    }

    /**
     * A non-empty download title wins; otherwise the model's title is returned, and "" only when
     * neither source exists.
     */
    public String getDisplayTitle() {
        try {
            if (downloadInfo != null) {
                if (!TextUtils.isEmpty(downloadInfo.getTitle())) {
                    return downloadInfo.getTitle();
                }
            }
            if (mAd != null) {
                return mAd.getTitle();
            }
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return "";
    }

    public String getSlotId() {
        return slotId;
    }

    /**
     * Returns the same slotId field as getSlotId.
     */
    public String getSlotIdAlias() {
        return slotId;
    }

    public String getSlotKey() {
        return slotKey;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * 15.0 applies only when there is no interaction object; when one exists its shake distance is
     * returned as-is, with no unset check.
     */
    public double getShakeDistance() {
        if (this.interaction != null) {
            return this.interaction.getShakeDistance();
        }

        return 15.0;
    }

    /**
     * The slot-ext value is in dp and converted to pixels, so "12" becomes 12 dp scaled by screen
     * density. There is no try here, so any exception from parse2int or convertDip propagates to
     * the caller.
     */
    public int getRewardTopPadding() {
        String paddingStr = getExtString("reward_top_padding", "0");
        int padding = ParseUtil.parse2int(paddingStr);
        return (int) NumberUtils.convertDip(padding);
    }

    /**
     * Read as a double with 0 as default for a missing extension, slot JSON or key, or on any
     * exception.
     */
    public double getShakeVheight() {
        try {
            if (extension == null) {
                return 0;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return 0;
            }
            return ext.optDouble("shake_vheight", 0);
        } catch (Throwable ex) {

        }
        return 0;
    }

    /**
     * These interaction getters treat -1 as unset: style, delay and count map it to 0 and skip
     * scale maps it to 50, the same values used when there is no interaction object.
     */
    public int getInteractionStyle() {
        if (this.interaction != null && this.interaction.getStyle() != -1) {
            return this.interaction.getStyle();
        }
        return 0;
    }

    public long getInteractionDelay() {
        if (this.interaction != null && this.interaction.getDelay() != -1) {
            return this.interaction.getDelay();
        }
        return 0;
    }

    public int getInteractionCount() {
        try {
            if (this.interaction != null && this.interaction.getCount() != -1) {
                return this.interaction.getCount();
            }
        } catch (Throwable e) {
            BSYYLog.error(e);
        }
        return 0;
    }

    public int getSkipScale() {
        if (this.interaction != null && this.interaction.getSkipScale() != -1) {
            return this.interaction.getSkipScale();
        }
        return 50;
    }

    /**
     * Returns the interaction's value with no -1 check; 35 applies only when no interaction object
     * exists.
     */
    public int getSkipCountdown() {
        if (this.interaction != null) {
            return this.interaction.getSkipCountdown();
        }
        return 35;
    }

    /**
     * The default is turned into text so one parse path covers both cases, e.g. default 1000 with
     * no key gives "1000" and then 1000. The result comes from parse2int, so it is int-sized
     * despite the long return type, and there is no try around these reads.
     */
    public long getExposedTime(long defaultValue) {
        if (extension == null) {
            return defaultValue;
        }
        JSONObject ext = extension.getSlotExt();
        if (ext == null) {
            return defaultValue;
        }
        String value = ext.optString("exposed_time", defaultValue + "");
        return ParseUtil.parse2int(value);
    }

    /**
     * Treated as a fraction of the view: values outside 0..1, e.g. 1.5 or -0.2, fall back to the
     * default, while 0 and 1 themselves are accepted.
     */
    public float getExposedArea(float defaultValue) {
        try {
            if (extension == null) {
                return defaultValue;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return defaultValue;
            }
            float value = (float) ext.optDouble("exposed_area", defaultValue);
            if (value < 0 || value > 1) {
                return defaultValue;
            }
            return value;
        } catch (Throwable ex) {

        }
        return defaultValue;
    }

    public int getInteractionAngle() {
        if (this.interaction != null) {
            return this.interaction.getAngle();
        }
        return 0;
    }

    public int getInteractionOffset() {
        if (this.interaction != null) {
            return this.interaction.getOffset();
        }
        return 0;
    }

    /**
     * Without an interaction object the fixed fallbacks are frame value 2, secondary frame value 3
     * and level 1, while angle and both offsets fall back to 0.
     */
    public int getFrameValue() {
        if (this.interaction != null) {
            return this.interaction.getFrameValue();
        }
        return 2;
    }

    public int getSecondaryOffset() {
        if (this.interaction != null) {
            return this.interaction.getSecondaryOffset();
        }
        return 0;
    }

    public int getSecondaryFrameValue() {
        if (this.interaction != null) {
            return this.interaction.getSecondaryFrameValue();
        }
        return 3;
    }

    public int getInteractionLevel() {
        if (this.interaction != null) {
            return this.interaction.getLevel();
        }
        return 1;
    }

    /**
     * The download label is chosen when isDownloadReady holds, actionType 3 gets its own label,
     * and everything else, including actionType 2 without download info, gets the generic view
     * label.
     */
    public String getActionText() {
        if (isDownloadReady()) {
            return "立即下载";
        } else {
            if (actionType == 3) {
                return "去微信看看";
            }
            return "点击查看";
        }
    }

    public int getAdType() {
        return this.adType;
    }

    /**
     * Relies on the catch: a null creative throws NullPointerException, which is logged and mapped
     * to 0.
     */
    public int getCreativeType() {
        try {
            return this.creative.getMaterial().getType();
        } catch (Exception e) {
            BSYYLog.error(e);
        }
        return 0;
    }

    /**
     * Central lookup for slot-ext text values, returning the default when the extension, slot JSON
     * or key is missing or a read throws. optString returns numeric values in their text form, so
     * twist_type stored as 2 or as "2" parses alike.
     */
    public String getExtString(String key, String defaultValue) {
        try {
            if (extension == null) {
                return defaultValue;
            }
            JSONObject ext = extension.getSlotExt();
            if (ext == null) {
                return defaultValue;
            }
            return ext.optString(key, defaultValue);
        } catch (Throwable ex) {

        }
        return defaultValue;
    }
}
