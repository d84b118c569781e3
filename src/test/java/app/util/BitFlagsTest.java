package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BitFlagsTest {

    @Test
    public void shareSwitchesBuildThePermissionBitsTheScreensRead() {
        // Switch order of the share dialog: PTZ, manager, speech, playback, guard, alarms, upgrade.
        int permission = new BitFlags(0).buildFlags(true, true, false, true, false, true, false);
        assertEquals(1 | 16384 | 4 | 16, permission);

        BitFlags flags = new BitFlags(permission);
        assertTrue(flags.hasFlag16384());
        assertFalse(flags.hasFlag32());
        // Turning alarms off keeps every other switch.
        assertEquals(1 | 16384 | 4, flags.setFlag16(false));
    }
}
