/*
 * Scales a bitmap uniformly until it covers the target size, crops the overflow equally on both
 * sides, and returns a new bitmap of exactly the target size.
 */
package biz.dalrilor.adn.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CenterCropTransformation implements BitmapTransformer {
    @Override
    public Bitmap transform(Bitmap bitmap, int targetWidth, int targetHeight) {
        // A non-positive target returns the input bitmap itself, not a copy.
        if (targetWidth <= 0 || targetHeight <= 0) {
            return bitmap;
        }
        float scaleX = (float) targetWidth / bitmap.getWidth();
        float scaleY = (float) targetHeight / bitmap.getHeight();
        // The larger factor makes the image cover both sides; for example, 200x100 into 100x100
        // gives scale 1, scaled size 200x100 and translateX -50, so the middle 100 columns remain.
        float scale = Math.max(scaleX, scaleY);
        
        int scaledWidth = Math.round(bitmap.getWidth() * scale);
        int scaledHeight = Math.round(bitmap.getHeight() * scale);
        
        float translateX = (targetWidth - scaledWidth) / 2f;
        float translateY = (targetHeight - scaledHeight) / 2f;
        
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, 
            bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate(translateX, translateY);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        
        return result;
    }
}
