/*
 * Holds the identity and credentials used to authenticate a device. Model name, serial number,
 * user name and password are fixed at construction, and the connected flag is the only field with
 * a setter.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceAuthentication {
    private final static Logger log = LoggerFactory.getLogger(DeviceAuthentication.class);

    private String mModelName;

    private String mSerialNumber;

    private String mUserName;

    /**
     * Kept exactly as passed in; getPassword returns the same string.
     */
    private String mPassword;

    private boolean mUserConnected;

    /**
     * create instance.
     *
     * @param modelName model name
     * @param serialNumber serial number
     * @param userName user name
     * @param password password
     * @param userConnected is using user or not
     */
    public DeviceAuthentication(final String modelName, final String serialNumber, final String userName, final String password, final boolean userConnected) {

        // Only the password is masked as **** in the debug log; the user name and the other values
        // are written as given.
        log.debug("modelName = " + modelName + " ," + "serialNumber = " + serialNumber + " ," + "userName = " + userName
                + " ," + "password = " + "****" + " ," +"userConnected = " + userConnected);

        this.mModelName = modelName;
        this.mSerialNumber = serialNumber;
        this.mUserName = userName;
        this.mPassword = password;
        this.mUserConnected = userConnected;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public String getUserName() {
        return mUserName;
    }

    public boolean isUserConnected() {
        return mUserConnected;
    }

    public void setUserConnected(final boolean userConnected) {
        this.mUserConnected = userConnected;
    }
}
