// Stand-in for the Qiniu RTPlayer SDK's render view (com.qiniu.droid.rtplayer.render, not served by Maven Central),
// written from its subclasses ScaleQNTextureView and MyQNTextureView: a TextureView that is its own
// SurfaceTextureListener, so that subclasses override the four surface callbacks and call up to them.
package com.qiniu.droid.rtplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;

public class QNTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public QNTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setSurfaceTextureListener(this);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    /** The surface is released with the view. */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
