package logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class Logger2Test {
    private final List<String> lines = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();

    @After
    public void clearSink() {
        Logger2.setLogger(null);
    }

    @Test
    public void setSinkGetsTaggedLinesAndThrowables() {
        Logger2.setLogger(new LogCallback() {
            @Override
            public void log(String content) {
                lines.add(content);
            }

            @Override
            public void log(String content, Throwable t) {
                lines.add(content);
                errors.add(t);
            }
        });
        RuntimeException boom = new RuntimeException("boom");
        Logger2.logTagged("Push", "dispatch");
        Logger2.logMessage("plain");
        Logger2.logError("Push", "failed", boom);
        assertEquals(List.of("[Push] dispatch", "plain", "[Push] failed"), lines);
        assertSame(boom, errors.get(0));
    }

    @Test
    public void withoutSinkLinesGoToLogcatUnderTheirTag() {
        ShadowLog.clear();
        Logger2.logWarn("AuthActionHandler", "token is empty");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("AuthActionHandler").get(0);
        assertEquals(android.util.Log.WARN, item.type);
        assertTrue(item.msg.contains("token is empty"));
    }
}
