package app.glide;

import a1.f_2;
import a1.k_2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;

import j1.m_2;

import java.io.File;

/**
 * Mirrors RequestBuilder with covariant returns: every override delegates and casts, so a chain
 * started from GlideRequestManager stays typed as GlideRequestBuilder. Each cast needs the
 * superclass to return this builder or a copy of the same runtime class. Otherwise the call throws
 * ClassCastException. New chaining methods on RequestBuilder need a matching override here, or
 * chains drop to the base type.
 */
public class GlideRequestBuilder extends RequestBuilder implements Cloneable {
    public GlideRequestBuilder(Glide glide, RequestManager requestManager, Class transcodeClass, Context context) {
        // All four arguments pass straight to RequestBuilder. GlideRequestManager.as creates
        // builders through this constructor.
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder m0(s1.e_2 requestListener) {
        return (GlideRequestBuilder) super.m0(requestListener);
    }

    @Override
    public GlideRequestBuilder a(s1.a_2 options) {
        return (GlideRequestBuilder) super.a(options);
    }

    @Override
    public GlideRequestBuilder d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public GlideRequestBuilder e() {
        return (GlideRequestBuilder) super.e();
    }

    @Override
    public GlideRequestBuilder clone() {
        // The cast holds only while the superclass clone keeps the runtime class.
        return (GlideRequestBuilder) super.clone();
    }

    @Override
    public GlideRequestBuilder h(Class<?> resourceClass) {
        return (GlideRequestBuilder) super.h(resourceClass);
    }

    @Override
    public GlideRequestBuilder i(c1.c strategy) {
        return (GlideRequestBuilder) super.i(strategy);
    }

    @Override
    public GlideRequestBuilder j(m_2 downsampleStrategy) {
        return (GlideRequestBuilder) super.j(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder k(int resourceId) {
        return (GlideRequestBuilder) super.k(resourceId);
    }

    @Override
    public GlideRequestBuilder l(Drawable drawable) {
        return (GlideRequestBuilder) super.l(drawable);
    }

    @Override
    public GlideRequestBuilder z0(s1.e_2 requestListener) {
        return (GlideRequestBuilder) super.z0(requestListener);
    }

    @Override
    public GlideRequestBuilder load(File file) {
        // Both load overloads keep the covariant return, so load(...) can be followed by further
        // typed calls.
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public GlideRequestBuilder B0(Object model) {
        return (GlideRequestBuilder) super.B0(model);
    }

    @Override
    public GlideRequestBuilder load(String url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public GlideRequestBuilder R() {
        return (GlideRequestBuilder) super.R();
    }

    @Override
    public GlideRequestBuilder S() {
        return (GlideRequestBuilder) super.S();
    }

    @Override
    public GlideRequestBuilder T() {
        return (GlideRequestBuilder) super.T();
    }

    @Override
    public GlideRequestBuilder U() {
        return (GlideRequestBuilder) super.U();
    }

    @Override
    public GlideRequestBuilder X(int width, int height) {
        return (GlideRequestBuilder) super.X(width, height);
    }

    @Override
    public GlideRequestBuilder Y(int size) {
        return (GlideRequestBuilder) super.Y(size);
    }

    @Override
    public GlideRequestBuilder Z(Priority priority) {
        return (GlideRequestBuilder) super.Z(priority);
    }

    @Override
    public GlideRequestBuilder d0(f_2 option, Object value) {
        return (GlideRequestBuilder) super.d0(option, value);
    }

    @Override
    public GlideRequestBuilder e0(a1.e_2 targetTransformation) {
        return (GlideRequestBuilder) super.e0(targetTransformation);
    }

    @Override
    public GlideRequestBuilder f0(float value) {
        return (GlideRequestBuilder) super.f0(value);
    }

    @Override
    public GlideRequestBuilder g0(boolean skipMemoryCache) {
        return (GlideRequestBuilder) super.g0(skipMemoryCache);
    }

    @Override
    public GlideRequestBuilder h0(k_2 transformation) {
        return (GlideRequestBuilder) super.h0(transformation);
    }

    /**
     * The transition options are passed through as given. Only the return type is narrowed.
     */
    @Override
    public GlideRequestBuilder transition(TransitionOptions transitionOptions) {
        return (GlideRequestBuilder) super.transition(transitionOptions);
    }

    @Override
    public GlideRequestBuilder l0(boolean allowEncryption) {
        return (GlideRequestBuilder) super.l0(allowEncryption);
    }
}
