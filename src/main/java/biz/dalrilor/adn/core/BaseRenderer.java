/*
 * Base render engine that holds a RewardConfig plus lifecycle flags, with no-op view, binding,
 * video-controller and init hooks for subclasses to override. Render results are forwarded to the
 * registered listener. destroy() marks the renderer and its config finished, and tryConsume() lets
 * exactly one caller claim the renderer.
 */
package biz.dalrilor.adn.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import biz.dalrilor.adn.ad.plugin.render.ISPAdListener;
import biz.dalrilor.adn.ad.plugin.render.ISPRenderListener;
import biz.dalrilor.adn.ad.plugin.render.ISPVideoConfig;
import biz.dalrilor.adn.ad.plugin.render.ISPVideoController;
import biz.dalrilor.adn.ad.plugin.render.ISPVideoListener;
import biz.dalrilor.adn.ad.plugin.render.SPExpressView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渲染引擎基类
 */
public abstract class BaseRenderer {
    public RewardConfig adConfig;
    public ISPRenderListener renderListener;
    /**
     * Set by tryConsume; once it is true, every later claim fails.
     */
    public boolean consumed = false;
    public boolean started = false;
    public boolean destroyed = false;

    public BaseRenderer(RewardConfig adConfig) {
        this.adConfig = adConfig;
    }

    public String getAdCodeId() {
        if (adConfig != null) {
            return adConfig.getSlotIdAlias();
        }
        // Returns an empty string when no config is attached.
        return "";
    }

    public boolean isValid() {
        return true;
    }

    public Map<String, Object> extras = new HashMap<>();
    public View getView() {
        return null;
    }

    public void bindViews(ViewGroup destinationView, List<View> clickableViews, ISPAdListener adInteractionListener) {

    }

    public RewardConfig getConfig() {
        return adConfig;
    }

    public void setRenderListener(ISPRenderListener renderListener) {
        this.renderListener = renderListener;
    }

    /**
     * The result is dropped when no listener is set; a null view is reported as a render failure
     * with the init error code.
     */
    public void onRenderResult(SPExpressView expressView) {
        if (this.renderListener == null) {
            return;
        }
        if (expressView != null) {
            renderListener.adViewRenderSuccess(expressView);
        } else {
            renderListener.adViewRenderFail(ErrorCodes.renderFailed.initError);
        }
    }

    public ISPVideoController createVideoController(final ViewGroup container, ISPVideoConfig config, ISPVideoListener videoListener) {
        return null;
    }

    public void init(Context context){
    }

    /**
     * Marking the config finished disables its callbacks unless isCallWhenDty is set; see
     * RewardConfig.setFinished.
     */
    public void destroy() {
        // Any Throwable here is swallowed, so destroy never throws.
        try {
            this.destroyed = true;
            if (this.adConfig != null) {
                this.adConfig.setFinished(true);
            }
            if (AdLog.isEnabled()) {
                AdLog.log("plg call destroy adCodeId=" + getAdCodeId() + ", callwhendty=" + (adConfig != null && adConfig.isCallWhenDty()));
            }
        } catch (Throwable e) {
        }
    }

    /**
     * One-shot claim: the first call returns true and every later call returns false.
     */
    public boolean tryConsume() {
        if (consumed) {
            return false;
        }
        consumed = true;
        return true;
    }
}
