/*
 * Picks an interstitial implementation at random on each call; any failure, such as a null adSize,
 * is logged and yields null.
 */
package biz.dalrilor.adn.core;

import android.content.Context;

import java.util.Random;

/**
 * 插屏创建类，负责决策创建哪种插屏
 */
public class InterstitialFactory {
    public static final Random random = new Random();
    public static InterstitialAd createInterstitial(Context context, AdSize adSize) {
        try {
            AdLog.log("plg-interstitial isvideo=" + adSize.getAdData().hasVideoUrl());
            // nextInt(100) gives 0..99, and 50 of those values are even, so each type is chosen
            // half of the time.
            if (random.nextInt(100) % 2 == 0) {
                return new InterstitialAdImpl(context);
            }
            return new InterstitialImageView(context);
        } catch (Throwable throwable) {
            AdLog.logError(throwable);
        }
        return null;
    }
}
