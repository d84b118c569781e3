/*
 * Canvas that draws directly into the given Bitmap.
 */
package biz.dalrilor.adn.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapCanvas extends Canvas {
    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
