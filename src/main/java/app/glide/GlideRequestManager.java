/*
 * Subclasses Glide's RequestManager so that the requests it starts are built as
 * GlideRequestBuilder. as() constructs the builder itself from the manager's glide and context
 * fields. The other overrides cast what the superclass returns. Those casts hold only while the
 * superclass paths create their builders through as().
 */
package app.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import java.io.File;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import com.bumptech.glide.request.RequestOptions;

public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode,
            Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    public GlideRequestBuilder as(Class resourceClass) {
        // Passing this as the manager ties the builder's requests to this manager. resourceClass
        // becomes the builder's transcode class.
        return new GlideRequestBuilder(this.glide, this, resourceClass, this.context);
    }

    @Override
    public GlideRequestBuilder asDrawable() {
        return (GlideRequestBuilder) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder downloadOnly() {
        // In Glide, downloadOnly builds a File-typed request through as(), so the result is still
        // a GlideRequestBuilder.
        return (GlideRequestBuilder) super.downloadOnly();
    }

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
    public void setRequestOptions(RequestOptions toSet) {
        // Options already of this type are stored as given. Any other RequestOptions is first
        // copied into a fresh GlideRequestOptions through apply(...), so this override never
        // stores a bare RequestOptions.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }
}
