/*
 * Subclasses Glide's RequestBuilder so that every chained call keeps the static type
 * GlideRequestBuilder instead of falling back to the base type. Each override only delegates to
 * the superclass and casts the result. Every cast succeeds only while the superclass returns an
 * object whose runtime class is this one. GlideRequestManager.as constructs these builders, so
 * requests started from that manager chain through this type. A chaining method without an
 * override here still works but returns the superclass type, which ends the typed chain at that
 * call.
 */
package app.glide;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

import java.io.File;

public class GlideRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * GlideRequestManager.as passes its own glide, itself and its context here, with the requested
     * resource class as transcodeClass.
     */
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Under Glide's rules, listener(...) replaces any listeners set earlier, while addListener
     * keeps them and appends. Swapping one call for the other changes which callbacks fire.
     */
    @Override
    public GlideRequestBuilder addListener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.addListener(requestListener);
    }

    @Override
    public GlideRequestBuilder apply(BaseRequestOptions options) {
        // Accepts any BaseRequestOptions, including a GlideRequestOptions. Only the returned
        // builder is cast, never the argument.
        return (GlideRequestBuilder) super.apply(options);
    }

    @Override
    public GlideRequestBuilder centerInside() {
        return (GlideRequestBuilder) super.centerInside();
    }

    @Override
    public GlideRequestBuilder circleCrop() {
        return (GlideRequestBuilder) super.circleCrop();
    }

    @Override
    public GlideRequestBuilder clone() {
        // The cast relies on the superclass clone keeping the runtime class. A copy built as a
        // plain RequestBuilder would throw ClassCastException at this line.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder decode(Class resourceClass) {
        return (GlideRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public GlideRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestBuilder downsample(DownsampleStrategy downsampleStrategy) {
        return (GlideRequestBuilder) super.downsample(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder error(int resourceId) {
        return (GlideRequestBuilder) super.error(resourceId);
    }

    @Override
    public GlideRequestBuilder error(Drawable drawable) {
        return (GlideRequestBuilder) super.error(drawable);
    }

    @Override
    public GlideRequestBuilder listener(RequestListener requestListener) {
        return (GlideRequestBuilder) super.listener(requestListener);
    }

    /**
     * Java picks among the three load overloads by the argument's static type. A String held in an
     * Object variable goes to load(Object), not load(String).
     */
    @Override
    public GlideRequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public GlideRequestBuilder load(Object model) {
        return (GlideRequestBuilder) super.load(model);
    }

    @Override
    public GlideRequestBuilder load(String url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public GlideRequestBuilder optionalCenterCrop() {
        return (GlideRequestBuilder) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestBuilder optionalCenterInside() {
        return (GlideRequestBuilder) super.optionalCenterInside();
    }

    @Override
    public GlideRequestBuilder optionalCircleCrop() {
        return (GlideRequestBuilder) super.optionalCircleCrop();
    }

    @Override
    public GlideRequestBuilder optionalFitCenter() {
        return (GlideRequestBuilder) super.optionalFitCenter();
    }

    /**
     * The two sizes are passed to Glide unchanged as the target width and height.
     */
    @Override
    public GlideRequestBuilder override(int width, int height) {
        return (GlideRequestBuilder) super.override(width, height);
    }

    /**
     * The single-size form requests a square target. For example, override(100) asks for the same
     * size as override(100, 100).
     */
    @Override
    public GlideRequestBuilder override(int size) {
        return (GlideRequestBuilder) super.override(size);
    }

    @Override
    public GlideRequestBuilder priority(Priority priority) {
        return (GlideRequestBuilder) super.priority(priority);
    }

    @Override
    public GlideRequestBuilder set(Option option, Object value) {
        return (GlideRequestBuilder) super.set(option, value);
    }

    @Override
    public GlideRequestBuilder signature(Key targetTransformation) {
        return (GlideRequestBuilder) super.signature(targetTransformation);
    }

    @Override
    public GlideRequestBuilder sizeMultiplier(float value) {
        // The value scales the requested size, so 0.5 asks for half of each dimension.
        return (GlideRequestBuilder) super.sizeMultiplier(value);
    }

    @Override
    public GlideRequestBuilder skipMemoryCache(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder transform(Transformation transformation) {
        return (GlideRequestBuilder) super.transform(transformation);
    }

    @Override
    public GlideRequestBuilder transition(TransitionOptions transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    @Override
    public GlideRequestBuilder useAnimationPool(boolean allowEncryption) {
        return (GlideRequestBuilder) super.useAnimationPool(allowEncryption);
    }
}
