/*
 * Publishes a user-agent string and a JSON list, both built from the set of registered library
 * versions. The static component() recipe asks the component container for every LibraryVersion
 * and builds the publisher from them plus the global UserAgentInfo. The library part of the string
 * is fixed at construction. Versions held by UserAgentInfo are read again and appended on each
 * getUserAgent call.
 */
package com.aliyun.emas.apm.platforminfo;

import androidx.annotation.Nullable;

import com.aliyun.emas.apm.components.Component;
import com.aliyun.emas.apm.components.ComponentContainer;
import com.aliyun.emas.apm.components.Dependency;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultUserAgentPublisher implements UserAgentPublisher {

    private final Set<LibraryVersion>  libraryVersions;
    private final UserAgentInfo userAgentInfo;
    private final String userAgentPrefix;

    public DefaultUserAgentPublisher(Set<LibraryVersion> versions,
                                     UserAgentInfo globalUserAgentInfo) {
        // The prefix is computed once, while getLibraryVersions walks the set again on every call.
        this.userAgentPrefix = joinVersions(versions);
        this.libraryVersions = versions;
        this.userAgentInfo = globalUserAgentInfo;
    }

    /**
     * Joins entries as name/version separated by single spaces, in the set's iteration order. For
     * example, entries a 1.0 and b 2.0 give "a/1.0 b/2.0", and an empty set gives an empty string.
     */
    private static String joinVersions(Set<LibraryVersion> libraryVersions) {
        StringBuilder version = new StringBuilder();
        Iterator<LibraryVersion> it = libraryVersions.iterator();
        while (it.hasNext()) {
            LibraryVersion libraryVersion = it.next();
            version.append(libraryVersion.getLibraryName()).append('/').append(libraryVersion.getVersion());
            if (it.hasNext()) {
                version.append(' ');
            }
        }
        return version.toString();
    }

    public static Component<UserAgentPublisher> component() {
        return Component.builder(UserAgentPublisher.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(container -> createPublisher(container))
                .build();
    }

    @Nullable
    @Override
    public JSONArray getLibraryVersions() {
        // Returns null rather than an empty array when there are no versions. It also returns null
        // if any put throws JSONException.
        if(this.libraryVersions == null || this.libraryVersions.isEmpty()) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
            try {
                for(LibraryVersion libraryVersion : this.libraryVersions) {
                    JSONObject object = new JSONObject();
                    object.put("name",libraryVersion.getLibraryName());
                    object.put("version",libraryVersion.getVersion());
                    jsonArray.put(object);
                }
            }catch (JSONException jsonException) {
                return null;
            }

        return  jsonArray;
    }

    @Override
    public String getUserAgent() {
        // With no global versions, the prefix is returned alone, so no trailing space is added.
        if (userAgentInfo.getVersions().isEmpty()) {
            return userAgentPrefix;
        }

        return userAgentPrefix + " " + joinVersions(userAgentInfo.getVersions());
    }

    private static UserAgentPublisher createPublisher(ComponentContainer container) {
        return new DefaultUserAgentPublisher(
                container.setOf(LibraryVersion.class),
                UserAgentInfo.getInstance());
    }

}
