/*
 * Insertion-ordered map that also carries one FileInfo in a public field.
 */
package com.aliyun.emas.apm.remote.log;

import com.aliyun.emas.apm.remote.log.internal.protocol.model.request.base.FileInfo;

import java.util.LinkedHashMap;

public class FileInfoMap extends LinkedHashMap {
    public FileInfo fileInfo;
}
