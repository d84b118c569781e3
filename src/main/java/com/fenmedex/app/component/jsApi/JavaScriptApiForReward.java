/*
 * Lets allowed pages show a rewarded video ad and, when the ad reports a reward URL, claims points
 * from the server and shows a toast with the amount. The ad object is created and torn down by a
 * lifecycle observer on the activity, so it exists only after ON_CREATE. The page's callback is
 * completed from the ad's success or error callback, while the points request runs separately and
 * does not report back to the page.
 */
package com.fenmedex.app.component.jsApi;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import ad.AdSwitchChecker;
import ad.RewardAd;
import app.api.AdRewardApi;
import app.base.BaseActivity;
import app.util.RxTransformers;

import com.fasterxml.jackson.databind.JsonNode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.MessageFormat;
import kotlin.collections.CollectionsKt;

import java.util.List;

import wendu.dsbridge.CompletionHandler;

public class JavaScriptApiForReward extends BaseJsApi {
    public static final Logger LOG = LoggerFactory.getLogger(JavaScriptApiForReward.class);

    public final BaseActivity activity;
    /**
     * Null until the observer's onCreate runs; showRewardAd needs it set.
     */
    public RewardAd rewardAd;

    public JavaScriptApiForReward(BaseActivity activity) {
        super(activity);

        this.activity = activity;

        // androidx Lifecycle brings an observer added after ON_CREATE up to the current state, so
        // onCreate still runs.
        activity.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                rewardAd = AdSwitchChecker.createRewardAd();
                rewardAd.onCreate(activity);
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                rewardAd.onDestroy(activity);
            }
        });
    }

    @Override
    public List<String> getAllowedHosts() {
        return CollectionsKt.listOf("partner.example", "vendor.example", "mirror.example");
    }

    @JavascriptInterface
    public void loadAndShowRewardAd(Object data, CompletionHandler<String> callbackContext) throws Exception {
        if (isNotAllowed()) {
            callbackContext.complete(JsResult.notAllowed());
            return;
        }

        // Runs on the main thread; the callback stays open until the ad reports back.
        activity.runOnUiThread(() -> showRewardAd(callbackContext));
    }

    public final void onRewardSuccess(CompletionHandler<String> callbackContext) {
        replySuccess(callbackContext);
    }

    public final void onRewardError(CompletionHandler<String> callbackContext, String error) {
        replyError(error, callbackContext);
    }

    public final void onRewardUrl(String url) {
        // Hands the reward URL to requestRewardPoints on the main thread without touching the
        // page's callback.
        activity.runOnUiThread(() -> requestRewardPoints(url));
    }

    public final void showRewardAd(CompletionHandler<String> callbackContext) {
        // When ads are disabled the page gets an error result at once and no ad is shown.
        if (rewardAd.isDisabled(activity)) {
            callbackContext.complete(JsResult.error("视频激励未启用"));
            return;
        }

        rewardAd.show(activity,
            () -> onRewardSuccess(callbackContext),
            this::onRewardUrl,
            error -> onRewardError(callbackContext, error)
        );
    }

    public final void showPointsToast(JsonNode result) {
        // Missing fields read as 0, so no toast; for {"data":{"points":5}} a long toast states 5
        // points.
        int points = result.path("data").path("points").asInt();
        if (points > 0) {
            Toast.makeText(activity, MessageFormat.format("已获得{0}积分奖励", points), Toast.LENGTH_LONG).show();
        }
    }

    public final void requestRewardPoints(final String url) {
        // Failures are only logged, and bindLifecycle ties the subscription to the activity.
        AdRewardApi.getVideoAdRewards(url)
            .to(RxTransformers.bindLifecycle(activity))
            .subscribe(
                this::showPointsToast,
                throwable -> LOG.error(throwable.getLocalizedMessage())
            );
    }

    public final void replySuccess(CompletionHandler<String> callbackContext) {
        callbackContext.complete(JsResult.successEmpty());
    }

    public final void replyError(String error, CompletionHandler<String> callbackContext) {
        callbackContext.complete(JsResult.error(error));
    }
}
