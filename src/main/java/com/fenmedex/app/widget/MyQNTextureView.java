package com.fenmedex.app.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.qiniu.droid.rtplayer.render.QNTextureView;

/**
 * The playback screens' render view: the player draws into the base class's surface, and the screen hears of each
 * surface change (a new frame drawn, for one) through one TextureListener, after the base class has handled it.
 */
public class MyQNTextureView extends QNTextureView {

    public TextureListener textureListener;

    public MyQNTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overloads TextureView.setSurfaceTextureListener: the view stays its own listener, and one TextureListener
     * (null: none) hears of the changes.
     */
    public void setSurfaceTextureListener(TextureListener listener) {
        this.textureListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        if (textureListener != null) textureListener.onSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureSizeChanged(surface, width, height);
        if (textureListener != null) textureListener.onSurfaceTextureSizeChanged(surface, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (textureListener != null) textureListener.onSurfaceTextureDestroyed(surface);
        return super.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        if (textureListener != null) textureListener.onSurfaceTextureUpdated(surface);
    }

    public interface TextureListener {
        void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

        void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height);

        boolean onSurfaceTextureDestroyed(SurfaceTexture surface);

        void onSurfaceTextureUpdated(SurfaceTexture surface);
    }
}
