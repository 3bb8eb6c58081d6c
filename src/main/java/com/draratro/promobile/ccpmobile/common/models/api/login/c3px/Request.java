/*
 * Immutable login request body whose three fields Gson writes to JSON under the keys "username",
 * "password" and "serial".
 */
package com.draratro.promobile.ccpmobile.common.models.api.login.c3px;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Request implements Serializable {
    @SerializedName("username")
    private final String mUsername;
    @SerializedName("password")
    private final String mPassword;
    @SerializedName("serial")
    private final String mSerial;

    /**
     * All fields are final, so each different set of credentials or serial needs a new Request.
     */
    public Request(String username, String password, String serial) {
        mUsername = username;
        mPassword = password;
        mSerial = serial;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getUsername() {
        return mUsername;
    }
}
