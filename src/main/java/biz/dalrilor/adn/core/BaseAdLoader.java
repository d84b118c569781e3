/*
 * Base for typed ad loaders: the constructor asks the subclass for a request builder and hands it,
 * the context and the config to the loader factory, and later calls route through that loader.
 * Callers set a listener and start loading through loadAd; the session id and extra info read from
 * the same loader.
 */
package biz.dalrilor.adn.core;

import android.content.Context;

import java.util.Collections;
import java.util.Map;

public abstract class BaseAdLoader<C extends AdConfig2, L extends AdListener> {

    public Context context;
    public C adConfig;
    public final AdLoaderManager<C, L> loader;

    public BaseAdLoader(Context context, C adConfig) {
        this.context = context;
        this.adConfig = adConfig;
        // createRequestBuilder is called from this constructor, so a subclass override runs before
        // the subclass's own field initializers and must not depend on them.
        loader = AdLoaderManager.LoaderFactory.create(createRequestBuilder(), context, adConfig);
    }

    public AdLoaderManager<C, L> getLoader() {
        return loader;
    }

    public String getRequestSessionID() {
        return this.loader != null ? this.loader.getSessionId() : "";
    }

    public Map<String, Object> getUSExtraInfo() {
        return this.loader != null ? this.loader.getExtraInfo() : Collections.emptyMap();
    }
    /**
     * The listener is set before load starts so that callbacks raised during loading reach it.
     */
    public void loadAd(L listener) {
        loader.setListener(listener);
        loader.load();
    }

    public abstract RequestBuilder createRequestBuilder();
}
