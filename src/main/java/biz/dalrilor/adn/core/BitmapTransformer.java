/*
 * Declares one hook that produces a bitmap for a target width and height from a source bitmap.
 */
package biz.dalrilor.adn.core;

import android.graphics.Bitmap;

public interface BitmapTransformer {

    Bitmap transform(Bitmap src, int width, int height);
}
