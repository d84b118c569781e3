/*
 * Turns a bridge argument into a Jackson tree by parsing its toString; data must be non-null and
 * hold valid JSON, or parse throws.
 */
package com.fenmedex.app.component.jsApi;

import app.util.JsonHelper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;

public abstract class JsonArgs {

    public static JsonNode parse(Object data) throws JsonProcessingException {
        return JsonHelper.readTree(data.toString());
    }
}
