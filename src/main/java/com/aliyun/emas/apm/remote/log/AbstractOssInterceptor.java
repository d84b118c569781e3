/*
 * Template for turning an OSS response into a result object. A subclass supplies createResult and
 * processResult, and intercept fills in the request id, CRC settings, response headers and client
 * and server CRC values between those two calls. Any failure is printed, reported, wrapped in an
 * IOException and rethrown without a checked-exception declaration. By default the chain is
 * cancelled afterwards, whether processing succeeded or not.
 */
package com.aliyun.emas.apm.remote.log;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.zip.CheckedInputStream;

import okhttp3.Headers;
import okhttp3.Response;

public abstract class AbstractOssInterceptor implements OssInterceptor {

    @Override
    public OssResult intercept(final OssInterceptorChain chain) {

        try {
            OssResult ossResult = null;
            try {
                // Create results
                ossResult = createResult();

                // A null from createResult skips all filling and processing, and intercept then
                // returns null.
                if (ossResult != null) {
                    ossResult.setRequestId((String) chain.getResponseHeaders().get("x-oss-request-id"));
                    ossResult.setCrcConfig(chain.getCrcConfig());
                    ossResult.setHeaders(parseHeaders(chain.getResponse()));
                    fillChecksums(ossResult, chain);
                    ossResult = processResult(chain, ossResult);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The wrapper keeps the original exception as its cause. The report is sent before
                // the throw, so it happens on every failure caught here.
                IOException ioException = new IOException(e.getMessage(), e);
                OssSdkInitializer.reportError(e);
                throw ioException;
            } finally {
                // Release connection
                if (shouldClose()) {
                    // Also runs on success, because shouldClose defaults to true. Any exception
                    // from cancelling is swallowed, so it cannot replace the result or the
                    // original error.
                    cancelQuietly(chain);
                }
            }
            return ossResult;

        } catch (Throwable e) {
            // Lets the IOException, or any Error, leave unchanged even though intercept declares
            // no checked exceptions.
            throw rethrowUnchecked(e);
        }
    }

    public boolean shouldClose() {
        return true;
    }

    public static void cancelQuietly(final OssInterceptorChain chain) {
        try {
            chain.cancel();
        } catch (Exception e) {
            // Ignore
        }
    }

    private HeaderMap parseHeaders(Response response) {
        HeaderMap headers = new HeaderMap();

        Headers httpHeaders = response.headers();
        for (int i = 0; i < httpHeaders.size(); i++) {
            headers.put(httpHeaders.name(i), httpHeaders.value(i));
        }

        return headers;
    }

    public void fillChecksums(OssResult result, OssInterceptorChain chain) {
        InputStream inputStream = chain.getRequest().getInputStream();
        // A client CRC is set only when the request body was read through a CheckedInputStream;
        // otherwise it stays unset.
        if (inputStream != null && inputStream instanceof CheckedInputStream) {
            result.setClientCrc(((CheckedInputStream)inputStream).getChecksum().getValue());
        }

        String crcStr = (String) chain.getResponseHeaders().get("x-oss-hash-crc64ecma");
        if (crcStr != null) {
            // Parsed through BigInteger because Long.parseLong would throw on values above
            // Long.MAX_VALUE. longValue keeps the low 64 bits, so 18446744073709551615 becomes -1.
            // A non-numeric header throws NumberFormatException, which intercept wraps.
            result.setServerCrc(new BigInteger(crcStr).longValue());
        }
    }

    /**
     * Handles results
     */
    public abstract OssResult processResult(OssInterceptorChain chain, OssResult ossResult);

    /**
     * Create results
     */
    public abstract OssResult createResult();

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable propagates as it is. The
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
