package com.aliyun.emas.apm.platforminfo;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Versions registered at run time, outside the component container (e.g. by wrappers). */
public class UserAgentInfo {

    private static final UserAgentInfo INSTANCE = new UserAgentInfo();

    private final Set<LibraryVersion> versions = new LinkedHashSet<>();

    public static UserAgentInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void registerVersion(String libraryName, String version) {
        versions.add(new LibraryVersion(libraryName, version));
    }

    public synchronized Set<LibraryVersion> getVersions() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(versions));
    }
}
