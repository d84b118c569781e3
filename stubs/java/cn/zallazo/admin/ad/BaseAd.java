/*
 * Stand-in for the JZ ad SDK's ad base class (cn.zallazo.admin.ad, not served by any registry; the tree holds only
 * the SDK's h5/util parts): the ad id and channel an ad is requested with. Only what the app calls.
 */
package cn.zallazo.admin.ad;

public abstract class BaseAd {

    public String adId;

    public String channel;

    public void setJZAdId(String adId) {
        this.adId = adId;
    }

    public void setJZChannel(String channel) {
        this.channel = channel;
    }

    public abstract void loadJZAd();

    public abstract void release();
}
