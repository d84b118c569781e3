package com.aliyun.emas.apm.platforminfo;

import org.json.JSONArray;

public interface UserAgentPublisher {

    /** "name/version" tokens separated by spaces. */
    String getUserAgent();

    /** [{"name", "version"}, ...], or null when none is registered. */
    JSONArray getLibraryVersions();
}
