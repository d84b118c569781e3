/*
 * Stand-in for the JZ ad SDK's ad description (cn.zallazo.admin.ad.bean, not served by any registry): the ad a
 * listener callback is about, as the ad server gave it.
 */
package cn.zallazo.admin.ad.bean;

public class JZAdInfo {

    public final String adId;

    public final String title;

    public JZAdInfo(String adId, String title) {
        this.adId = adId;
        this.title = title;
    }
}
