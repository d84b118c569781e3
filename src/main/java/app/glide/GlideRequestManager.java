package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import p1.l_2;
import p1.q_2;

import s1.f_2;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, l_2 lifecycle, q_2 requestManagerTreeNode,
            Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /**
     * Every builder created here is a GlideRequestBuilder. The casts in d, k, load and q hold only
     * when the superclass produces those builders through this method.
     */
    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequestBuilder d() {
        return (GlideRequestBuilder) super.d();
    }

    @Override
    public GlideRequestBuilder k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public GlideRequestBuilder load(File file) {
        return (GlideRequestBuilder) super.load(file);
    }

    @Override
    public GlideRequestBuilder q(Object model) {
        return (GlideRequestBuilder) super.q(model);
    }

    @Override
    public GlideRequestBuilder load(String url) {
        return (GlideRequestBuilder) super.load(url);
    }

    @Override
    public void setRequestOptions(f_2 toSet) {
        // Options already of this type are stored as given. Any other f_2 is first copied into a
        // fresh GlideRequestOptions through a(...), so this override never stores a bare f_2.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().a(toSet));
        }
    }
}
