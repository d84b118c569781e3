/*
 * Saves objects as JSON files in the preference directory, one file per name, and reads them back.
 * flush makes sure the directory and file exist, then hands the path and JSON text to a
 * SaveContentJob on SpiderJobManager instead of writing the file here. load reads and parses the
 * file in the calling thread. If that fails, load falls back to a new instance made with the
 * no-arg constructor.
 */
package com.youzan.spiderman.cache;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.youzan.spiderman.job.SaveContentJob;
import com.youzan.spiderman.job.SpiderJobManager;
import com.youzan.spiderman.utils.FileUtil;
import com.youzan.spiderman.utils.JsonUtil;
import com.youzan.spiderman.utils.Logger;

import d3.a_2;

import java.io.File;
import java.io.IOException;

public class CachePreference {

    private static final String TAG = "CachePreference";

    public static <T> void flush(T t, String name) {
        if (TextUtils.isEmpty(name) || t == null) {
            return;
        }
        File preferenceDir = new File(FilePath.getPreferenceDir());
        // mkdir creates only the last directory level, so if mkdir fails nothing is saved.
        if (preferenceDir.exists() || preferenceDir.mkdir()) {
            File preferenceFile = new File(FilePath.getPreferenceDir(), name);
            if (!preferenceFile.exists()) {
                try {
                    // A false result returns without saving, but an IOException only prints and
                    // still goes on to queue the save.
                    if (!preferenceFile.createNewFile()) {
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try {
                final String json = JsonUtil.toJson(t, new a_2<T>() {

                }.getType());
                // Only the job gets the path and text here, so the file may not hold the new
                // content when flush returns.
                SpiderJobManager.getInstance().add(SaveContentJob.newJob(preferenceFile.getPath(), json));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public static <T> T load(Class<T> clz, String name) {
        T t = null;
        if (!TextUtils.isEmpty(name)) {
            File preferenceFile = new File(FilePath.getPreferenceDir(), name);
            if (preferenceFile.exists()) {
                try {
                    t = JsonUtil.fromJson(FileUtil.getFileContent(preferenceFile.getPath()), clz);
                } catch (IOException e) {
                    Logger.e(TAG, e);
                } catch (JsonParseException e) {
                    Logger.e(TAG, e);
                }
            }
        }
        // Reached when the name is empty, the file is absent, reading or parsing fails, or the
        // JSON parses to null. newInstance needs an accessible no-arg constructor, and if it fails
        // the method returns null.
        if (t == null) {
            try {
                t = clz.newInstance();
            } catch (InstantiationException e) {
                Logger.e(TAG, e);
            } catch (IllegalAccessException e) {
                Logger.e(TAG, e);
            }
        }
        return t;
    }
}
