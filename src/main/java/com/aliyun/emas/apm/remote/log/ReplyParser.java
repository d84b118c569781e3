/*
 * Turns a JSON command descriptor into a `BaseRequest`. `parseCommand` parses the descriptor
 * string as an object and copies its "type", the selected X-Rdwp-* header strings and its "data"
 * object into the request. The raw bytes are attached as `content` without decoding. `decodeBytes`
 * separately runs bytes through `BytesDecoder` and reads the result as UTF-8 text. A single shared
 * instance is created eagerly in the nested holder.
 */
package com.aliyun.emas.apm.remote.log;

import java.io.IOException;

import json.JsonObject;
import json.JsonValueParser;

public class ReplyParser {
    private String replyTag = "TLogReply";

    private ReplyParser() {

    }

    /**
     * Synchronized although the holder already creates the instance when the class loads.
     */
    public static synchronized ReplyParser getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Decoding errors from `BytesDecoder` and the charset lookup surface to the caller as
     * `IOException`.
     */
    public String decodeBytes(byte[] encodeBytes) throws IOException {
        byte[] bytes = BytesDecoder.decode(encodeBytes);
        String decodeString = new String(bytes, "utf-8");
        return decodeString;
    }

    /**
     * Keys missing from the descriptor leave the matching request fields at their defaults;
     * `metadata` is stored as given.
     */
    public BaseRequest parseCommand(byte[] metadata, String contentType) {
        JsonObject objValue = null;

        objValue = JsonValueParser.parseObject(contentType);
        BaseRequest requst = new BaseRequest();
        requst.content = metadata;

        if (objValue.containsKey("type")) {
            requst.type = objValue.getString("type");
        }
        if (objValue.containsKey("headers")) {
            // "headers" is cast to an object, so a value of another kind throws
            // `ClassCastException` to the caller, which `CommandDispatcher` catches.
            JsonObject objHeads = (JsonObject) objValue.get("headers");
            if (objHeads.containsKey("X-Rdwp-App-Key")) {
                requst.appKey = objHeads.getString("X-Rdwp-App-Key");
            }
            if (objHeads.containsKey("X-Rdwp-App-Id")) {
                requst.appId = objHeads.getString("X-Rdwp-App-Id");
            }
            if (objHeads.containsKey("X-Rdwp-Request-Id")) {
                requst.requestId = objHeads.getString("X-Rdwp-Request-Id");
            }
            if (objHeads.containsKey("X-Rdwp-Op-Code")) {
                requst.opCode = objHeads.getString("X-Rdwp-Op-Code");
            }
            if (objHeads.containsKey("X-Rdwp-Reply-Id")) {
                requst.replyId = objHeads.getString("X-Rdwp-Reply-Id");
            }
            if (objHeads.containsKey("X-Rdwp-Reply-Code")) {
                requst.replyCode = objHeads.getString("X-Rdwp-Reply-Code");
            }
            if (objHeads.containsKey("X-Rdwp-Session-Id")) {
                requst.sessionId = objHeads.getString("X-Rdwp-Session-Id");
            }
            if (objHeads.containsKey("X-Rdwp-Reply-Message")) {
                requst.replyMessage = objHeads.getString("X-Rdwp-Reply-Message");
            }
        }
        if (objValue.containsKey("data")) {
            requst.data = objValue.getJsonObject("data");
        }

        return requst;
    }

    public static abstract class InstanceHolder {
        private static ReplyParser instance = new ReplyParser();

        public static ReplyParser getInstance() {
            return instance;
        }
    }

}
