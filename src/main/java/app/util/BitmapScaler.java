package app.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class BitmapScaler {

    /**
     * When either side exceeds sqrt(100000) px, scales the bitmap so that its shorter side becomes that length.
     */
    public static Bitmap limitSize(Bitmap bitmap) {
        // About 316.2 px.
        double max = Math.sqrt(100000.0);
        if (bitmap.getWidth() > max || bitmap.getHeight() > max) {
            var matrix = new Matrix();
            // The larger ratio puts the shorter side on the limit: 1000x500 scales by 0.632 to
            // 632x316, and 400x200 is enlarged by 1.58.
            var scale = (float) Math.max(
                    max / (double) bitmap.getWidth(),
                    max / (double) bitmap.getHeight());
            matrix.postScale(scale, scale);
            return Bitmap.createBitmap(bitmap, 0, 0,
                    bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }
}
