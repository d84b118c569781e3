/*
 * Answers every proxy lookup with a single direct-connection entry, so connections that use this
 * selector bypass any proxy. One shared INSTANCE is provided.
 */
package proxy;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

/**
 * A [ProxySelector] which enforces that no proxy is ever used for any request.
 */
public final class NoProxySelector extends ProxySelector {

    public static final NoProxySelector INSTANCE = new NoProxySelector();

    /**
     * There is nothing to retry or record here, because no proxy is ever offered.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
    }

    @Override
    public List select(URI uri) {
        // A null URI is rejected with IllegalArgumentException, as ProxySelector.select requires.
        if (uri == null) {
            throw new IllegalArgumentException("uri must not be null");
        }

        return CollectionsKt.listOf(Proxy.NO_PROXY);
    }

}
