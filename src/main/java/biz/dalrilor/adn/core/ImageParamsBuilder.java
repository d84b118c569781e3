/*
 * Compares a source image's aspect ratio with a measured view's and returns centered FrameLayout
 * params, together with a flag set when the ratios differ by more than a threshold and the image
 * gets a fitted size instead of filling the view.
 */
package biz.dalrilor.adn.core;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class ImageParamsBuilder {

    public static CodeMessage<FrameLayout.LayoutParams, Boolean> buildImageParams(String tag, View target, int sourceWidth, int sourceHeight) {
        // Zero source dimensions, an unmeasured view, or any throwable such as a null target give
        // null instead of params.
        if (sourceWidth == 0 || sourceHeight == 0) {
            return null;
        }
        try {
            final int viewWidth = target.getMeasuredWidth();
            final int viewHeight = target.getMeasuredHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                return null;
            }
            boolean blur = false;
            final double screenScale = viewHeight * 1.0 / viewWidth;
            // A square view has ratio 1 and takes the landscape branch.
            boolean isPortrait = screenScale > 1;
            int imageWidth = -1;
            int imageHeight = -1;
            if (AdLog.isEnabled()) {
                AdLog.log(tag + " build image params viewWidth=" + viewWidth + ", viewHeight=" + viewHeight
                        + ", sourceWidth=" + sourceWidth + ", sourceHeight=" + sourceHeight
                        + ", isPortrait=" + isPortrait);
            }
            if (isPortrait) {
                final double imageScale = sourceHeight * 1.0 / sourceWidth;
                if (AdLog.isEnabled()) {
                    AdLog.log(tag + " build image params screenScale=" + screenScale + ", imageScale=" + imageScale);
                }
                // Portrait example: a 1080x1920 view (1.78) with a 1080x1080 image (1.0) differs
                // by 0.78, above 0.15, so the image is sized 1080x1080 and flagged; an image
                // taller than the view gives a negative difference and is never flagged.
                if (screenScale - imageScale > 0.15) {
                    blur = true;
                    imageWidth = viewWidth;
                    imageHeight = (int) (viewWidth * imageScale);
                }
            } else {
                final double screenScale2 = viewWidth * 1.0 / viewHeight;
                final double imageScale2 = sourceWidth * 1.0 / sourceHeight;
                if (AdLog.isEnabled()) {
                    AdLog.log(tag + " build image params screenScale2=" + screenScale2 + ", imageScale2=" + imageScale2);
                }
                // Landscape example: a 1920x1080 view (1.78) with a 1080x1920 image (0.5625)
                // differs by about 1.22, above 0.8, so the image is 607 wide and 1080 high.
                if (screenScale2 - imageScale2 > 0.8) {
                    blur = true;
                    imageWidth = (int) (viewHeight * imageScale2);
                    imageHeight = viewHeight;
                }
            }
            if (AdLog.isEnabled()) {
                AdLog.log(tag + " build image params imageWidth=" + imageWidth + ", imageHeight=" + imageHeight + ", blur=" + blur);
            }
            // When neither threshold is crossed both sizes stay -1, the value of MATCH_PARENT, so
            // the image fills the view and the flag is false.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            lp.gravity = Gravity.CENTER;
            return new CodeMessage<>(lp, blur);
        } catch (Throwable throwable) {
            AdLog.log(throwable);
            return null;
        }
    }

}
