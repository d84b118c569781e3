package com.aliyun.emas.apm.mem.monitor;

import android.content.Context;

import java.io.File;

/**
 * Files of the Java leak monitor under the app's files dir: one directory per session holding the
 * hprof and its metadata files, and one directory of finished reports waiting to be sent.
 */
public class FileStore {

    private final File root;

    public FileStore(Context context) {
        this.root = new File(context.getFilesDir(), "apm");
    }

    public File getJavaLeakDir() {
        return mkdirs(new File(root, "javaleak"));
    }

    public File getJavaLeakSessionDir(String sessionId) {
        return mkdirs(new File(getJavaLeakDir(), sessionId));
    }

    public File getJavaLeakReportDir() {
        return mkdirs(new File(root, "javaleak-report"));
    }

    private static File mkdirs(File dir) {
        dir.mkdirs();
        return dir;
    }
}
