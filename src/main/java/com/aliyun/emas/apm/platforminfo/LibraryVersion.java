package com.aliyun.emas.apm.platforminfo;

import java.util.Objects;

/** Name and version of one registered SDK library. */
public final class LibraryVersion {

    private final String libraryName;
    private final String version;

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = Objects.requireNonNull(libraryName, "Null libraryName");
        this.version = Objects.requireNonNull(version, "Null version");
    }

    public String getLibraryName() {
        return libraryName;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LibraryVersion && libraryName.equals(((LibraryVersion) o).libraryName)
                && version.equals(((LibraryVersion) o).version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(libraryName, version);
    }
}
