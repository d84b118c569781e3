package com.aliyun.emas.apm.crash.internal.lag;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A tree of sampled stacks: frames all samples of this group share (innermost first), their
 * sample count, and the groups that branch off below.
 */
public class GroupLagStackInfo {

    private int count;
    private StackTraceElement[] sameStackTraceElements;
    private List<GroupLagStackInfo> differentStacks;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public StackTraceElement[] getSameStackTraceElements() {
        return sameStackTraceElements;
    }

    public void setSameStackTraceElements(StackTraceElement[] elements) {
        this.sameStackTraceElements = elements;
    }

    public List<GroupLagStackInfo> getDifferentStacks() {
        return differentStacks;
    }

    public void setDifferentStacks(List<GroupLagStackInfo> differentStacks) {
        this.differentStacks = differentStacks;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("count", count);
        JSONArray frames = new JSONArray();
        if (sameStackTraceElements != null) {
            for (StackTraceElement element : sameStackTraceElements) {
                frames.put(element.toString());
            }
        }
        json.put("frames", frames);
        if (differentStacks != null && !differentStacks.isEmpty()) {
            JSONArray children = new JSONArray();
            for (GroupLagStackInfo child : differentStacks) {
                children.put(child.toJson());
            }
            json.put("children", children);
        }
        return json;
    }
}
