/*
 * HTTP error for TLS failures. Its message names the cause and the root cause, and when the root
 * is a certificate-path validation failure it also lists each certificate in the rejected chain.
 * describeCertPath does not throw, because any error while reading certificates is logged and
 * yields an empty string.
 */
package com.fenmedex.app.utils.http.exception;

import android.util.Log;

import java.security.cert.CertPath;
import java.security.cert.CertPathValidatorException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.stream.Collectors;

public class HttpSSLException extends HttpException {

    /**
     * Kept separately so getMessage can tell whether a cause was supplied at all, since a null
     * cause falls back to the base message.
     */
    public final Throwable cause;

    public HttpSSLException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }

    @Override
    public String getMessage() {

        if (this.cause == null) {
            return super.getMessage();
        }

        Throwable root = getRootCause();

        StringBuilder sb = new StringBuilder();

        // A cause with no deeper cause is its own root and is printed once. Otherwise the format
        // is cause class, root class, root message: for example, classes A and B with message m
        // give "A: B: m".
        if (root == cause) {
            sb.append(root.toString()).append('\n').append(describeCertPath(root));
        } else {
            sb.append(cause.getClass().getName()).append(": ").append(root.getClass().getName()).append(": ").append(root.getMessage())
                    .append('\n')
                    .append(describeCertPath(root));
        }

        return sb.toString();
    }

    public final String describeCertPath(Throwable throwable) {

        try {
            if (throwable instanceof CertPathValidatorException cpve) {
                CertPath certPath = cpve.getCertPath();
                if (certPath == null) {
                    return "";
                }
                Collection<? extends Certificate> certs = certPath.getCertificates();
                if (certs == null) {
                    return "";
                }
                return certs.stream().map(certificate -> {
                    if (certificate instanceof X509Certificate x509) {
                        // Serial numbers are printed in hex, so 255 appears as ff, and each
                        // certificate becomes one line of the joined result.
                        return "sn: " + x509.getSerialNumber().toString(16) +
                                ", sub: " + x509.getSubjectX500Principal().getName() +
                                ", iss: " + x509.getIssuerX500Principal().getName();
                    } else {
                        return "not an X509Certificate";
                    }
                }).collect(Collectors.joining("\n"));
            }

            return "";
        } catch (Exception ex) {
            Log.w("HttpSSLException", ex);
            return "";
        }
    }

}
