/*
 * Describes a radius-parameterised bitmap effect: produce a processed bitmap or draw one to a
 * canvas, and report its config, enabled flag, reset and current radius.
 */
package biz.dalrilor.adn.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public interface BitmapProcessor {

    public Bitmap process(Bitmap bitmap, float radius);


    public void drawTo(Canvas canvas, Bitmap bitmap);


    public Bitmap.Config getConfig();

    public boolean isEnabled();

    public void reset();

    public float getRadius();
}
