package deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The link table of the classes marked @AppDeepLink (links from outside the app, scheme yyzl) and
 * @InternalDeepLink (links from the app's own pages and ads). Entries are tried in order and the
 * first match wins, so the catch-all shortcut link yyzl://{id} comes last. A target class that is
 * not in the build is left out of the table.
 */
public class AppDeepLinkRegistry implements Parser {

    private static final Logger LOG = LoggerFactory.getLogger(AppDeepLinkRegistry.class);

    public static final String APP_HOST = "yyzl://fenmedex/";
    public static final String INTERNAL_HOST = "yyzl://internal/";

    private static final String ACTIVITY = "com.fenmedex.app.activity.";

    private final List<DeepLinkEntry> entries = new ArrayList<>();

    /**
     * @param includeInternal false gives the table for links arriving from outside: only the
     *                        @AppDeepLink targets.
     */
    public AppDeepLinkRegistry(boolean includeInternal) {
        if (includeInternal) {
            add(INTERNAL_HOST + "web", DeepLinkEntry.Type.METHOD, ACTIVITY + "MainWebActivity", "web");
            add(INTERNAL_HOST + "feedback", DeepLinkEntry.Type.METHOD, ACTIVITY + "FeedbackWebActivity", "web");
            add(INTERNAL_HOST + "selfAdJump", DeepLinkEntry.Type.CLASS, ACTIVITY + "SelfAdJumpActivity", null);
            add(INTERNAL_HOST + "demo", DeepLinkEntry.Type.CLASS, ACTIVITY + "DeepLinkDemoActivity", null);
        }
        add(APP_HOST + "demo", DeepLinkEntry.Type.CLASS, ACTIVITY + "DeepLinkDemoActivity", null);
        add(APP_HOST + "demo/test2", DeepLinkEntry.Type.METHOD, ACTIVITY + "DeepLinkDemoActivity", "test2");
        add(APP_HOST + "message/alarm", DeepLinkEntry.Type.CLASS, ACTIVITY + "NotifyMessageAlarmMessageActivity", null);
        add(APP_HOST + "message/recharge", DeepLinkEntry.Type.CLASS, ACTIVITY + "NotifyMessageToRechargeActivity", null);
        add(APP_HOST + "message/cloudStorage", DeepLinkEntry.Type.CLASS, ACTIVITY + "NotifyMessageToCloudStorageOrderingActivity", null);
        add(APP_HOST + "device/add", DeepLinkEntry.Type.CLASS, ACTIVITY + "deviceAdd.AddDevicePrepareActivity", null);
        add(APP_HOST + "device/wifiAdd", DeepLinkEntry.Type.CLASS, ACTIVITY + "deviceAdd.WiFiDeviceAddPrepareActivity", null);
        add(APP_HOST + "device/share", DeepLinkEntry.Type.CLASS, ACTIVITY + "deviceAdd.AddSharedDeviceActivity", null);
        add(APP_HOST + "device/open", DeepLinkEntry.Type.CLASS, ACTIVITY + "DeviceShortcutDispatcherActivity", null);
        // Home-screen shortcuts (app.util.ShortcutHelper) carry yyzl://<deviceId>.
        add("yyzl://{id}", DeepLinkEntry.Type.CLASS, ACTIVITY + "DeviceShortcutDispatcherActivity", null);
    }

    private void add(String uriTemplate, DeepLinkEntry.Type type, String className, String method) {
        try {
            entries.add(new DeepLinkEntry(uriTemplate, type, Class.forName(className), method));
        } catch (ClassNotFoundException e) {
            LOG.debug("deep link target not in build: {}", className);
        }
    }

    public List<DeepLinkEntry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    @Override
    public DeepLinkEntry parseUri(String uri) {
        for (DeepLinkEntry entry : entries) {
            if (entry.matches(uri)) {
                return entry;
            }
        }
        return null;
    }
}
