package com.alibaba.sdk.android.networkmonitor;

import android.app.Application;

import com.aliyun.emas.apm.ApmOptions;
import com.aliyun.emas.apm.ApmSession;
import com.aliyun.emas.apm.StartupTime;
import com.aliyun.emas.apm.logger.Logger;
import com.aliyun.emas.apm.report.ReportData;
import com.aliyun.emas.apm.report.Reporter;
import com.aliyun.emas.apm.report.Sdk;
import com.aliyun.emas.apm.session.SessionController;
import com.aliyun.emas.apm.settings.EventRule;
import com.aliyun.emas.apm.settings.SettingProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;

/**
 * Keeps the events of the current report session in a file of their own (one event a line) under
 * the app's files, so events survive the process. closeSession starts a new file and sends each
 * closed file as one report; a file whose report fails is sent again at the next close. A session
 * takes no more events than the rule's maxEventCount. Everything runs on the executor.
 */
public class MonitorSessionController implements SessionController {

    private final File dir;
    private final ApmSession session;
    private final StartupTime startupTime;
    private final Logger logger;
    private final Reporter reporter;
    private final SettingProvider settingProvider;
    private final ExecutorService executor;
    private final Sdk sdk = new Sdk(NetworkMonitorRegistrar.LIBRARY_NAME, NetworkMonitorRegistrar.LIBRARY_VERSION);
    private File current;
    private int count;

    public MonitorSessionController(Application application, ApmOptions options, ApmSession session, StartupTime startupTime, String dirSuffix, Logger logger, Reporter reporter, SettingProvider settingProvider, ExecutorService executor) {
        this.dir = new File(application.getFilesDir(), "apm" + dirSuffix);
        this.session = session;
        this.startupTime = startupTime;
        this.logger = logger;
        this.reporter = reporter;
        this.settingProvider = settingProvider;
        this.executor = executor;
    }

    @Override
    public void persistEvent(String eventType, JSONObject event, double sampleRate) {
        executor.execute(() -> {
            EventRule rule = settingProvider.getEventRuleSync(eventType);
            if (rule instanceof NetworkEventRule && count >= ((NetworkEventRule) rule).getMaxEventCount()) {
                logger.d("max event count reached, event dropped. type=" + eventType);
                return;
            }
            if (current == null) {
                dir.mkdirs();
                current = new File(dir, IdGenerator.nextId());
            }
            try (Writer out = new OutputStreamWriter(new FileOutputStream(current, true), StandardCharsets.UTF_8)) {
                out.write(new JSONObject().put("type", eventType).put("sampleRate", sampleRate).put("event", event) + "\n");
                count++;
            } catch (IOException | JSONException e) {
                logger.e("persist event failed. type=" + eventType, e);
            }
        });
    }

    @Override
    public void closeSession() {
        executor.execute(() -> {
            current = null;
            count = 0;
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    send(file);
                }
            }
        });
    }

    /** A line that can't be read (cut off by a process death) is left out. */
    private void send(File file) {
        String type = null;
        double sampleRate = 1.0;
        JSONArray events = new JSONArray();
        try {
            for (String line : new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).split("\n")) {
                try {
                    JSONObject entry = new JSONObject(line);
                    type = entry.getString("type");
                    sampleRate = entry.getDouble("sampleRate");
                    events.put(entry.getJSONObject("event"));
                } catch (JSONException e) {
                    logger.w("unreadable event skipped. file=" + file.getName());
                }
            }
            if (type != null) {
                ReportData data = reporter.reportSync(new ReportData(type, System.currentTimeMillis(),
                        startupTime.getEpochMillis(), new JSONObject().put("events", events), sdk, null,
                        (float) sampleRate, session.getSessionId(), null, null, false, null, null));
                if (!data.getSuccess()) {
                    logger.w("report events failed, kept for the next session. file=" + file.getName());
                    return;
                }
            }
        } catch (IOException | JSONException e) {
            logger.e("read events failed. file=" + file.getName(), e);
            return;
        }
        file.delete();
    }
}
