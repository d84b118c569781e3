package com.fenmedex.app.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleImageViewTest {

    @Test
    public void aZoomedPictureIsKeptInsideTheViewAndNeverShrunkBelowItsSize() {
        ScaleImageView view = new ScaleImageView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 100, 100);
        float[] v = new float[9];

        view.matrix.setScale(2f, 2f);
        view.matrix.postTranslate(50f, -400f);
        view.applyBounds();
        view.matrix.getValues(v);
        assertEquals(2f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, v[Matrix.MTRANS_X], 0.001f);
        assertEquals(-100f, v[Matrix.MTRANS_Y], 0.001f);

        view.matrix.setScale(0.5f, 0.5f);
        view.applyBounds();
        view.matrix.getValues(v);
        assertEquals(1f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(0f, v[Matrix.MTRANS_X], 0.001f);

        // a pinch that ends just past the largest zoom keeps the picture where it was panned
        view.matrix.setScale(3.0001f, 3.0001f);
        view.matrix.postTranslate(-50f, -120f);
        view.applyBounds();
        view.matrix.getValues(v);
        assertEquals(3f, v[Matrix.MSCALE_X], 0.001f);
        assertEquals(-50f, v[Matrix.MTRANS_X], 0.001f);
        assertEquals(-120f, v[Matrix.MTRANS_Y], 0.001f);
    }
}
