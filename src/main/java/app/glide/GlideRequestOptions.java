package app.glide;

import a1.k_2;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;

import j1.m_2;

import s1.f_2;

/**
 * Each override only calls the superclass and casts the result, so chained option calls keep the
 * static type GlideRequestOptions. Each cast holds only while the superclass returns an object
 * whose runtime class is this one. Any method that returned a plain f_2 would throw
 * ClassCastException at the call site. Add an override here whenever a new chaining method is
 * needed, or chains fall back to the superclass type.
 */
public final class GlideRequestOptions extends f_2 implements Cloneable {
    @Override
    public GlideRequestOptions U() {
        return (GlideRequestOptions) super.U();
    }

    @Override
    public GlideRequestOptions X(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.X(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions Y(int targetWidth) {
        return (GlideRequestOptions) super.Y(targetWidth);
    }

    @Override
    public GlideRequestOptions Z(Priority priority) {
        return (GlideRequestOptions) super.Z(priority);
    }

    @Override
    public GlideRequestOptions d0(a1.f_2 option, Object value) {
        return (GlideRequestOptions) super.d0(option, value);
    }

    @Override
    public GlideRequestOptions e0(a1.e_2 targetTransformation) {
        return (GlideRequestOptions) super.e0(targetTransformation);
    }

    @Override
    public GlideRequestOptions f0(float thumbnailSizeMultiplier) {
        return (GlideRequestOptions) super.f0(thumbnailSizeMultiplier);
    }

    @Override
    public GlideRequestOptions g0(boolean isCachable) {
        return (GlideRequestOptions) super.g0(isCachable);
    }

    @Override
    public GlideRequestOptions h0(k_2 transformation) {
        return (GlideRequestOptions) super.h0(transformation);
    }

    @Override
    public GlideRequestOptions l0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.l0(isTransformationRequired);
    }

    @Override
    public GlideRequestOptions a(s1.a_2 options) {
        // Callers such as GlideRequestManager.setRequestOptions use this to copy foreign options
        // into this type.
        return (GlideRequestOptions) super.a(options);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions clone() {
        // The cast depends on the superclass clone keeping the runtime class. A copy built as a
        // new f_2 would fail here.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions h(Class<?> decodeClass) {
        return (GlideRequestOptions) super.h(decodeClass);
    }

    @Override
    public GlideRequestOptions i(c1.c diskCacheStrategy) {
        return (GlideRequestOptions) super.i(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions j(m_2 downsampleStrategy) {
        return (GlideRequestOptions) super.j(downsampleStrategy);
    }

    @Override
    public GlideRequestOptions k(int errorId) {
        return (GlideRequestOptions) super.k(errorId);
    }

    @Override
    public GlideRequestOptions l(Drawable errorPlaceholder) {
        return (GlideRequestOptions) super.l(errorPlaceholder);
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }
}
