/*
 * Extends CcpRestClient to post a JSON token request to the given URL with the receiver's shared
 * client and mTimeout. The outcome is collected in local variables, and the finally block passes
 * them all to mCallback. A non-OK response is checked for an error code in its body, and an
 * exception is mapped to a timeout or bad-request status.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp

import com.draratro.promobile.ccpmobile.lib.util.Logging
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType

/**
 * Exchanges a one-time token for access and refresh tokens and reports the result
 * to the registered callback, whether the request succeeds, fails or throws.
 */
internal suspend fun CcpRestClient.requestAuthToken(
    codeChallenge: String,
    oneTimeToken: String,
    codeVerifier: String,
    url: String
) {
    // These defaults reach the callback unchanged whenever a step fails, so a non-OK response
    // yields empty tokens and endpoint.
    var accessToken = ""
    var refreshToken = ""
    var endpoint = ""
    var errorCode = ""
    // Stays 0 only if a Throwable that is not an Exception escapes, since finally still runs.
    var status = 0
    try {
        // PKCE parameters are only sent when a code challenge was issued
        val parameter: Any = if (codeChallenge.isNotEmpty()) {
            AuthTokenParameterPkce(oneTimeToken, "token", "include_refresh", "Bearer", codeVerifier)
        } else {
            AuthTokenParameterNoPkce(oneTimeToken, "token", "include_refresh", "Bearer")
        }
        val response: HttpResponse = client.post(url) {
            contentType(ContentType.Application.Json)
            setBody(parameter)
            // One value bounds the whole request, the connection and each socket wait.
            timeout {
                requestTimeoutMillis = mTimeout
                connectTimeoutMillis = mTimeout
                socketTimeoutMillis = mTimeout
            }
        }
        if (response.status == HttpStatusCode.OK) {
            // If deserialisation throws, control goes to catch and the tokens stay empty.
            val tokenResponse = response.body<AuthTokenResponse>()
            accessToken = tokenResponse.access_token
            refreshToken = tokenResponse.refresh_token
            endpoint = tokenResponse.endpoint
            Logging.d("getAuthToken success endpoint = " + endpoint)
            errorCode = ""
        } else {
            var message = "getAuthToken failed http status = " + response.status
            // Only a non-empty body is parsed; otherwise errorCode stays empty and the message
            // holds just the HTTP status.
            if (response.bodyAsText() != null && response.bodyAsText().isNotEmpty()) {
                val errorInfo = CcpRestUtil.getErrorInfo(response.bodyAsText())
                if (errorInfo != null && errorInfo.error != null) {
                    errorCode = errorInfo.error.code
                    // This statusCode comes from the error body, not from the response.
                    message = "getAuthToken failed http status = " + errorInfo.error.statusCode +
                        " code = " + errorInfo.error.code +
                        " message = " + errorInfo.error.message
                }
            }
            Logging.i(message)
        }
        // Set after the body is handled, so a failure while reading it reports the catch status
        // instead.
        status = response.status.value
    } catch (e: Exception) {
        if (isTimeoutException(e)) {
            status = CcpRestUtil.HTTP_STATUS_REQUEST_TIMEOUT
            errorCode = ""
        } else {
            // Any non-timeout exception, including a parse failure, is reported as bad request.
            status = CcpRestUtil.HTTP_STATUS_BAD_REQUEST
            errorCode = ""
        }
        Logging.e("getAuthToken error " + e.localizedMessage)
        Logging.e("getAuthToken error StackTrace " + e.stackTraceToString())
    } finally {
        // With no callback registered, the result is dropped.
        mCallback?.onAuthTokenReceived(status, errorCode, accessToken, refreshToken, endpoint)
    }
}
