/*
 * Routes remote command replies to handlers keyed by operation code. `dispatch` has `ReplyParser`
 * turn the raw bytes and a JSON descriptor string into a `BaseRequest`. For a "NOTIFY" request it
 * first asks `RemoteLogController` to refresh, then looks up the handler for the request's op code
 * in a concurrent map that `registerHandlers` fills. Any exception from parsing, refreshing or
 * handling is caught and logged as a warning, so `dispatch` never throws to its caller. One shared
 * instance comes from the nested holder.
 */
package com.aliyun.emas.apm.remote.log;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings("rawtypes")
public class CommandDispatcher {
    /**
     * Maps op code strings to `TaskHandler` instances; it is concurrent so registration and
     * dispatch may run on different threads.
     */
    private ConcurrentHashMap handlers;

    private CommandDispatcher() {
        handlers = new ConcurrentHashMap();
    }


    /**
     * Calling this again replaces each entry with a fresh handler instance, because `put`
     * overwrites an existing key.
     */
    public void registerHandlers() {
        //注册业务分发
        registerHandler("RDWP_APPLY_UPLOAD_TOKEN_REPLY", new ApplyUploadTokenReplyHandler());

        registerHandler("RDWP_APPLY_UPLOAD_REPLY", new ApplyUploadReplyHandler());

        registerHandler("RDWP_LOG_UPLOAD", new LogUploadHandler());
    }

    /**
     * A null or empty `contentType` returns without parsing; the NOTIFY refresh runs before
     * handler lookup, so it happens even when no handler matches the op code.
     */
    public void dispatch(byte[] content, String contentType) {
        if (!TextUtils.isEmpty(contentType)) {
            try {
                BaseRequest requst = ReplyParser.getInstance().parseCommand(content, contentType);
                if (requst != null) {
                    RemoteLogManager.getInstance().log(LogLevel.D, "parse command info success");
                    if ("NOTIFY".equals(requst.type)) {
                        RemoteLogController.getInstance().refresh();
                    }
                    // If the descriptor had no op code header, `opCode` is null and
                    // `ConcurrentHashMap.get(null)` throws a `NullPointerException`, which the
                    // catch below logs as a parse error.
                    TaskHandler handler = (TaskHandler) handlers.get(requst.opCode);
                    if (handler != null) {
                        RemoteLogManager.getInstance().log(LogLevel.D, "start to handle task, opcode=" + requst.opCode);
                        handler.handle(requst);
                    } else {
                        RemoteLogManager.getInstance().log(LogLevel.W, "not find command task, opcode=" + requst.opCode);
                    }
                }
            } catch (Exception e) {
                RemoteLogManager.getInstance().log(LogLevel.W, "parse command info error", e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void registerHandler(String rdwpOpCode, TaskHandler handler) {
        // `ConcurrentHashMap` rejects a null key or handler with a `NullPointerException`.
        this.handlers.put(rdwpOpCode, handler);
    }

    public final static CommandDispatcher getInstance() {
        return InstanceHolder.getInstance();
    }

    public static abstract class InstanceHolder {
        private static final CommandDispatcher instance = new CommandDispatcher();

        public static CommandDispatcher getInstance() {
            return instance;
        }
    }
}
