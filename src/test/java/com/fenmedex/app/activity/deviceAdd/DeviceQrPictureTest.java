package com.fenmedex.app.activity.deviceAdd;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import deeplink.AppDeepLinkRegistry;

/**
 * The album path of DeviceAddScanActivity: a picture of the device's QR code is decoded in photo
 * mode, and the first code's text is the device link whose id the add screen reads.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceQrPictureTest {

    private static HmsScan[] decode(Bitmap picture) {
        HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create();
        return ScanUtil.decodeWithBitmap(RuntimeEnvironment.getApplication(), picture, options);
    }

    @Test
    public void devicePictureYieldsTheDeviceId() throws Exception {
        String link = AppDeepLinkRegistry.APP_HOST + "device/add?id=FTC12345678901234567&ns=FengTaiCloud&pwd=8888&typ=0";
        Bitmap picture = ScanUtil.buildBitmap(link, HmsScanBase.QRCODE_SCAN_TYPE, 500, 500, null);

        HmsScan[] result = decode(picture);

        assertEquals(1, result.length);
        assertEquals("FTC12345678901234567", Uri.parse(result[0].originalValue).getQueryParameter("id"));
    }

    @Test
    public void pictureWithoutCodeYieldsNothing() {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        assertEquals(0, decode(blank).length);
    }
}
