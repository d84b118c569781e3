/*
 * Turns a JSON array of upload part descriptions into a `FileInfoMap` array, one entry per element
 * and in the same order. An element's optional "fileInfo" object is copied field by field into a
 * `FileInfo`. Every top-level string value of the element is also put into the map under its own
 * key. Values of other kinds, including the "fileInfo" object itself, are not put into the map.
 */
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.remote.log.internal.protocol.model.request.base.FileInfo;

import java.util.Iterator;
import java.util.Map;

import json.JsonArray;
import json.JsonObject;

public abstract class UploadRequestParser {
    /**
     * An empty array yields an empty result; each element is read as a JSON object.
     */
    public static FileInfoMap[] parseUploadParts(JsonArray uploadParts) {
        FileInfoMap[] fileList = new FileInfoMap[uploadParts.size()];
        for (int i = 0; i < uploadParts.size(); i++) {
            JsonObject objFile = uploadParts.getJsonObject(i);
            FileInfoMap fileInfoMap = new FileInfoMap();
            // Without "fileInfo", the map's `fileInfo` stays unset, and absent fields inside it
            // keep their `FileInfo` defaults.
            if (objFile.containsKey("fileInfo")) {
                JsonObject objFileInfo = objFile.getJsonObject("fileInfo");
                FileInfo fileInfo = new FileInfo();
                if (objFileInfo.containsKey("fileName")) {
                    fileInfo.fileName = objFileInfo.getString("fileName");
                }
                if (objFileInfo.containsKey("absolutePath")) {
                    fileInfo.absolutePath = objFileInfo.getString("absolutePath");
                }
                if (objFileInfo.containsKey("lastModified")) {
                    fileInfo.lastModified = objFileInfo.getLongValue("lastModified");
                }
                if (objFileInfo.containsKey("contentLength")) {
                    fileInfo.contentLength = objFileInfo.getLong("contentLength");
                }
                if (objFileInfo.containsKey("contentType")) {
                    fileInfo.contentType = objFileInfo.getString("contentType");
                }
                if (objFileInfo.containsKey("contentMD5")) {
                    fileInfo.contentMD5 = objFileInfo.getString("contentMD5");
                }
                if (objFileInfo.containsKey("contentEncoding")) {
                    fileInfo.contentEncoding = objFileInfo.getString("contentEncoding");
                }

                fileInfoMap.fileInfo = fileInfo;
            }

            // Example: for {"fileInfo":{...},"a":"x","n":5} only "a" → "x" is put, since 5 is not
            // a String.
            Iterator<Map.Entry<String, Object>> entrys = objFile.entrySet().iterator();
            while (entrys.hasNext()) {
                Map.Entry<String, Object> entry = entrys.next();
                String httpHeaderKey = entry.getKey();
                Object sgValue = entry.getValue();
                if (sgValue instanceof String) {
                    fileInfoMap.put(httpHeaderKey, String.valueOf(sgValue));
                }
            }
            fileList[i] = fileInfoMap;
        }

        return fileList;
    }
}
