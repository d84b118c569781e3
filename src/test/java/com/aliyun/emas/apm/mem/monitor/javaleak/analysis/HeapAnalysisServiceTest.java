package com.aliyun.emas.apm.mem.monitor.javaleak.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.aliyun.emas.apm.mem.monitor.AnalysisConfig;
import com.aliyun.emas.apm.mem.monitor.FileStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shark.GcRoot;
import shark.HprofHeader;
import shark.HprofRecord;
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord;
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord.FieldRecord;
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.ClassDumpRecord.StaticFieldRecord;
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.InstanceDumpRecord;
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArrayDumpRecord.ByteArrayDump;
import shark.HprofRecord.HeapDumpRecord.ObjectRecord.PrimitiveArrayDumpRecord.CharArrayDump;
import shark.HprofVersion;
import shark.HprofWriter;
import shark.ValueHolder;

@RunWith(RobolectricTestRunner.class)
public class HeapAnalysisServiceTest {

    private static final int REF = 2;
    private static final int INT = 10;
    private static final int CHAR = 5;
    private static final int BOOLEAN = 4;

    @Test
    public void heapDumpWithLargeArrayGivesAllocReport() throws Exception {
        FileStore store = new FileStore(RuntimeEnvironment.getApplication());
        File session = store.getJavaLeakSessionDir("s1");
        writeHeapDump(new File(session, "dump.hprof"), false);
        write(session, "meta.internal-keys", "[{\"key\":\"javaMemSampleRate\",\"value\":1.0},"
                + "{\"key\":\"startedTime\",\"value\":1700000000000}]");
        write(session, "meta.sdk", "{\"name\":\"ApmMemMonitor\",\"version\":\"1.0.0\"}");

        HeapAnalysisService service = Robolectric.setupService(HeapAnalysisService.class);
        Intent intent = new Intent().putExtra("extra_sessionId", "s1")
                .putExtra("extra_large_object_threshold", new AnalysisConfig(1024).getLargeObjectThreshold());
        service.onHandleWork(intent);

        File report = new File(store.getJavaLeakReportDir(), "s1.mem_alloc");
        assertTrue(report.exists());
        assertFalse(new File(store.getJavaLeakReportDir(), "s1.mem_leak").exists());
        JSONObject json = new JSONObject(new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
        assertEquals(1700000000000L, json.getLong("eventTime"));
        JSONArray records = json.getJSONObject("payload").getJSONArray("records");
        assertEquals(1, records.length());
        JSONObject record = records.getJSONObject(0);
        assertEquals("byte[]", record.getString("className"));
        assertEquals("com.example.Holder.cache", record.getString("cause"));
        assertTrue(record.getString("reason").contains("Large object used 2048 bytes"));
        // the analysed session's files are removed
        assertEquals(0, session.listFiles().length);
    }

    private static void write(File dir, String name, String text) throws Exception {
        Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A tiny Android-like heap: android.os.Build (MANUFACTURER, ID) and Build$VERSION (SDK_INT) for
     * the build mirror, and class com.example.Holder, a GC root, whose static "cache" holds a
     * 2048-byte array, or (destroyedActivity) an android.app.Activity whose mDestroyed is true: a leak.
     */
    public static void writeHeapDump(File file, boolean destroyedActivity) throws Exception {
        try (HprofWriter writer = HprofWriter.Companion.openWriterFor(file,
                new HprofHeader(System.currentTimeMillis(), HprofVersion.ANDROID, 4))) {
            String[] names = {"java.lang.Object", "java.lang.String", "android.os.Build",
                    "android.os.Build$VERSION", "com.example.Holder", "value", "MANUFACTURER", "SDK_INT", "cache", "ID",
                    "android.app.Activity", "mDestroyed"};
            for (int i = 0; i < names.length; i++) {
                writer.write(new HprofRecord.StringRecord(100 + i, names[i]));
            }
            long object = 1, string = 2, build = 3, version = 4, holder = 5, activity = 6;
            long[] classes = {object, string, build, version, holder};
            for (int i = 0; i < classes.length; i++) {
                writer.write(new HprofRecord.LoadClassRecord(i + 1, classes[i], 1, 100 + i));
            }
            List<StaticFieldRecord> none = Collections.emptyList();
            List<FieldRecord> noFields = Collections.emptyList();
            writer.write(new ClassDumpRecord(object, 1, 0, 0, 0, 0, 0, none, noFields));
            writer.write(new ClassDumpRecord(string, 1, object, 0, 0, 0, 4, none,
                    Collections.singletonList(new FieldRecord(105, REF))));
            writer.write(new ClassDumpRecord(build, 1, object, 0, 0, 0, 0,
                    Arrays.asList(new StaticFieldRecord(106, REF, new ValueHolder.ReferenceHolder(20)),
                            new StaticFieldRecord(109, REF, new ValueHolder.ReferenceHolder(20))), noFields));
            writer.write(new ClassDumpRecord(version, 1, object, 0, 0, 0, 0,
                    Collections.singletonList(new StaticFieldRecord(107, INT, new ValueHolder.IntHolder(28))), noFields));
            writer.write(new ClassDumpRecord(holder, 1, object, 0, 0, 0, 0,
                    Collections.singletonList(new StaticFieldRecord(108, REF, new ValueHolder.ReferenceHolder(destroyedActivity ? 40 : 30))), noFields));
            writer.write(new HprofRecord.LoadClassRecord(6, activity, 1, 110));
            writer.write(new ClassDumpRecord(activity, 1, object, 0, 0, 0, 1, none,
                    Collections.singletonList(new FieldRecord(111, BOOLEAN))));
            writer.write(new InstanceDumpRecord(40, 1, activity,
                    writer.valuesToBytes(Arrays.asList(new ValueHolder.BooleanHolder(true)))));
            writer.write(new CharArrayDump(21, 1, "samsung".toCharArray()));
            writer.write(new InstanceDumpRecord(20, 1, string,
                    writer.valuesToBytes(Arrays.asList(new ValueHolder.ReferenceHolder(21)))));
            writer.write(new ByteArrayDump(30, 1, new byte[2048]));
            for (long c : classes) {
                writer.write(new HprofRecord.HeapDumpRecord.GcRootRecord(new GcRoot.StickyClass(c)));
            }
        }
    }
}
