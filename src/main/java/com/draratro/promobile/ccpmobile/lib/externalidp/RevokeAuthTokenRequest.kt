/*
 * Sends the refresh token as a JSON body to the given URL and writes the outcome into
 * caller-supplied Ref holders. The HTTP status goes into status, and any server error code goes
 * into errorCode. Both values are then passed to mCallback from the finally block. Thrown
 * exceptions are turned into timeout or bad-request status values with an empty code.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import com.draratro.promobile.ccpmobile.lib.util.Logging
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import kotlin.jvm.internal.Ref

/**
 * Revokes the refresh token at the CCP server and always reports the resulting
 * status and error code to the callback.
 */
internal suspend fun CcpRestClient.revokeAuthTokenRequest(
    refreshToken: String,
    ccpUrl: String,
    errorCode: Ref.ObjectRef<String?>,
    status: Ref.IntRef,
) {
    try {
        val params = RevokeTokenParameter(refreshToken)

        // The single mTimeout value bounds the request, the connection and the socket reads alike.
        val r = client.post(ccpUrl) {
            contentType(ContentType.Application.Json)
            setBody(params)

            timeout {
                requestTimeoutMillis = mTimeout
                connectTimeoutMillis = mTimeout
                socketTimeoutMillis = mTimeout
            }
        }

        if (r.status == HttpStatusCode.OK) {
            Logging.d("revokeAuthToken success")
        } else {
            var msg = "revokeAuthToken failed http status = ${r.status}"

            // A non-OK response body is parsed for an error object, and when one is present its
            // code and message replace the generic log text.
            if (r.bodyAsText() != null && r.bodyAsText().isNotEmpty()) {
                val errorInfo = CcpRestUtil.getErrorInfo(r.bodyAsText())
                if (errorInfo != null && errorInfo.error != null) {
                    errorCode.element = errorInfo.error.code
                    msg = "revokeAuthToken failed http status = ${errorInfo.error.statusCode} code = ${errorInfo.error.code} message = ${errorInfo.error.message}"
                }
            }

            Logging.i(msg)
        }

        // A null errorCode (no error info parsed) becomes "", so for example a 500 with an empty
        // body reports 500 and "".
        status.element = r.status.value
        errorCode.element = errorCode.element ?: ""
    } catch (e: Exception) {
        // Both branches clear errorCode, so only the status tells a timeout from any other
        // failure.
        if (isTimeoutException(e)) {
            status.element = CcpRestUtil.HTTP_STATUS_REQUEST_TIMEOUT
            errorCode.element = ""
        } else {
            status.element = CcpRestUtil.HTTP_STATUS_BAD_REQUEST
            errorCode.element = ""
        }
        Logging.e("revokeAuthToken error ${e.localizedMessage}")
        Logging.e("revokeAuthToken error StackTrace ${e.stackTraceToString()}")
    } finally {
        // This runs after either path, so the callback receives whatever status and code were set
        // above, and nothing is reported when mCallback is null.
        mCallback?.onAuthTokenRevoked(status.element, errorCode.element)
    }
}
