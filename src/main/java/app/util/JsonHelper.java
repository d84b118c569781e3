/*
 * Thin static wrappers around one shared Jackson ObjectMapper. readTree throws
 * JsonProcessingException on malformed text. toObjectNode casts the converted tree, so the map
 * must convert to a JSON object.
 */
package app.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Map;

public class JsonHelper {
    public static final ObjectMapper mapper = new ObjectMapper();

    public static JsonNode nullNode() {
        return mapper.nullNode();
    }

    public static ObjectNode createObjectNode() {
        return mapper.createObjectNode();
    }

    public static JsonNode toTree(Object o) {
        return mapper.valueToTree(o);
    }

    public static JsonNode readTree(String json) throws JsonProcessingException {
        return mapper.readTree(json);
    }

    public static ObjectNode toObjectNode(Map o) {
        return (ObjectNode) mapper.valueToTree(o);
    }
}
