package com.fenmedex.app.activity.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.cloud.DeviceType;

@RunWith(RobolectricTestRunner.class)
public class DeviceParcelTest {

    @Test
    public void theFieldsTheScreensReadSurviveTheDeviceExtra() {
        Device sent = new Device("d1", "门口", "SN7", 2, 5, "WIFI-x-fake3_cs2", false, "Review", 1700000000L, "ns-b");
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Device got = Device.CREATOR.createFromParcel(parcel);

        assertEquals("d1", got.id);
        assertEquals("门口", got.address);
        assertEquals("SN7", got.sn);
        assertEquals("ns-b", got.namespace);
        assertEquals(2, got.channel);
        assertEquals(5, got.permission);
        assertEquals(1700000000L, got.createdAt);
        assertEquals(DeviceType.WIFI, got.model);
        assertTrue(got.fake3 && got.isCs2);
        assertFalse(got.owned || got.stitch || got.isAov);
    }
}
