/*
 * Compares a response's declared Content-Length with the number of body bytes actually received,
 * and throws IllegalStateException on a mismatch.
 */
package network.call;

import io.ktor.http.HttpMethod;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContentLengthChecker {

    /**
     * Throws when the Content-Length header does not match the received body size.
     */
    public static void verifyContentLength(Long contentLengthHeader, long bodySize, HttpMethod method) {
        Intrinsics.checkNotNullParameter(method, "method");
        // The check is skipped for an absent or negative header and for HEAD requests, which carry
        // no body. For example, a header of 10 with an 8-byte body throws.
        if (contentLengthHeader != null && contentLengthHeader >= 0 &&
                !Intrinsics.areEqual(method, HttpMethod.Companion.getHead())) {
            if (contentLengthHeader.longValue() != bodySize) {
                String message = "Content-Length mismatch: expected " + contentLengthHeader + " bytes, but received " + bodySize + " bytes";
                throw new IllegalStateException(message);
            }
        }
    }
}
