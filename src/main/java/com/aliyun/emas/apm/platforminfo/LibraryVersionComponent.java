package com.aliyun.emas.apm.platforminfo;

import com.aliyun.emas.apm.components.Component;

public abstract class LibraryVersionComponent {

    /** Contributes name/version to the set DefaultUserAgentPublisher collects. */
    public static Component<LibraryVersion> create(String libraryName, String version) {
        return Component.intoSet(new LibraryVersion(libraryName, version), LibraryVersion.class);
    }
}
