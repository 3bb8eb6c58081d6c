/*
 * Receives the results of token, user, token-update, revoke and delete requests; each method gets
 * the HTTP status, and all but onAuthTokenUpdated also get error JSON.
 */
package com.draratro.promobile.ccpmobile.lib.externalidp;

/**
 * Callbacks for the results of external IDP authentication requests.
 */
public interface IWebCallback {
    void onAuthTokenReceived(
            int httpStatus,
            String accessToken,
            String refreshToken,
            String expiresIn,
            String errorJson
    );


    void onAuthUserReceived(
            int httpStatus,
            String userId,
            String firstName,
            String lastName,
            String email,
            String country,
            String language,
            String errorJson
    );

    /**
     * Carries no errorJson, so a failed update shows only through httpStatus; the expiry arrives
     * as text.
     */
    void onAuthTokenUpdated(
            int httpStatus,
            String accessToken,
            String refreshToken,
            String expiredIn
    );

    void onAuthTokenRevoked(
            int httpStatus,
            String errorJson
    );

    void onAuthTokenDeleted(
            int httpStatus,
            String errorJson
    );
}
