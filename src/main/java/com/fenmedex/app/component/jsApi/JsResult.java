/*
 * Builds the JSON strings the bridge methods return. Each factory fills a fresh ObjectNode with
 * code and message, adds data for success, and serializes it. Codes are 0 success, -1 error, -2
 * not allowed and -3 cancelled.
 */
package com.fenmedex.app.component.jsApi;

import androidx.annotation.NonNull;

import app.util.JsonHelper;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

/**
 * H5js 返回数据类
 */
public class JsResult {
    /**
     * Key order follows insertion, so output reads code, message, then data.
     */
    public final ObjectNode json = JsonHelper.createObjectNode();

    /**
     * 回调成功状态
     *
     * @param data 回调数据
     * @return JSON 字符串
     */
    public static String success(Object data) {
        JsResult jsResult = new JsResult();
        jsResult.setCode(0);
        jsResult.setMessage("success");
        jsResult.setData(data);
        return jsResult.toString();
    }

    /**
     * 回调取消状态
     *
     * @return JSON 字符串
     */
    public static String cancelled() {
        JsResult jsResult = new JsResult();
        jsResult.setCode(-3);
        jsResult.setMessage("cancelled");
        return jsResult.toString();
    }

    /**
     * 回调错误状态
     *
     * @param message 错误信息
     * @return JSON 字符串
     */
    public static String error(String message, Object... args) {
        JsResult jsResult = new JsResult();
        jsResult.setCode(-1);
        // message is a format pattern: error("bad %s", "id") yields "bad id", and a message with
        // no args still goes through String.format.
        jsResult.setMessage(String.format(message, args));
        return jsResult.toString();
    }

    /**
     * 回调不允许调用
     *
     * @return JSON 字符串
     */
    public static String notAllowed() {
        JsResult jsResult = new JsResult();
        jsResult.setCode(-2);
        jsResult.setMessage("不允许调用该接口");
        return jsResult.toString();
    }


    public static String successEmpty() {
        // Data is an empty object, so the page sees "data":{} rather than no data key.
        return success(JsonHelper.createObjectNode());
    }

    public static String successFormat(String format, Object... args) {
        return success(String.format(format, args));
    }

    public static String successMap(Map<?, ?> map) {
        return success(map);
    }

    public void setCode(int code) {
        json.put("code", code);
    }

    public void setData(Object data) {
        // The value is converted by JsonHelper.toTree before being stored under data.
        json.set("data", JsonHelper.toTree(data));
    }

    public void setMessage(String message) {
        json.put("message", message);
    }

    @NonNull
    @Override
    public String toString() {
        return json.toString();
    }
}
