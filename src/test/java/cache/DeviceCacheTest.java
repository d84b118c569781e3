package cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fenmedex.app.activity.adapter.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.util.JsonHelper;

@RunWith(RobolectricTestRunner.class)
public class DeviceCacheTest {

    @Test
    public void simStatusSavedByTheListIsTheFlowStatusOfTheLiveScreen() {
        ObjectNode sim = JsonHelper.createObjectNode().put("status", 1).put("expiresAt", 42L);
        DeviceCache.simStatuses.put("sim-dev", sim);
        assertSame(sim, DeviceCache.flowInfo.get("sim-dev"));
    }

    @Test
    public void purchasePageOpenedOnALiveScreenMakesTheListRefetchPackages() {
        DeviceCache.cloud.setRefreshNeeded(false);
        DeviceCache.orders.setChanged(true);
        assertTrue(DeviceCache.playbackPrefs.isShareNeeded());
        DeviceCache.playbackPrefs.setShareNeeded(false);
        assertFalse(DeviceCache.cloud.isRefreshNeeded());
        assertFalse(DeviceCache.refreshFlag.get());
    }

    @Test
    public void twoChannelDeviceShowsFirstAndSecondThreeChannelDeviceItsFixedOnes() {
        DeviceCache.ChannelPrefs.saveChannels("dual", 1, Arrays.asList("c0", "c1"));
        Device dual = new Device("dual", "", "", 2, 0, "WIFI-x", true, "", 0, "");
        assertEquals("c0", DeviceCache.channels.getChannel1(dual));
        assertEquals("c1", DeviceCache.channels.getChannel2(dual));

        DeviceCache.Channels.save("tri", 0, Arrays.asList("p", "f1", "f2"));
        Device tri = new Device("tri", "", "", 3, 0, "4G-x-stitch", true, "", 0, "");
        assertEquals("p", DeviceCache.Channels.getPtzChannelId("tri"));
        assertEquals("f1", DeviceCache.ChannelPrefs.getFixed1Channel("tri", tri.mode));
        assertEquals("f2", DeviceCache.ChannelPrefs.getFixed2Channel(tri));
    }
}
