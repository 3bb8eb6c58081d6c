package com.draratro.promobile.ccpmobile.common.managers;

import mexi.requests.RequestDispatcher;
import mexi.requests.StatusRequest;
import mexi.requests.VersionRequest;

import model.AppInfo;

import permission.Permission;
import permission.PermissionException;

import android.util.Pair;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The API Version Checker
 * This tool checks the latest API version supported by the camera,
 * and allows or prohibits processing.
 *
 */
public abstract class ApiVersionChecker {

    private final static Logger log = LoggerFactory.getLogger(ApiVersionChecker.class);

    /**
     * Status code 2 is the only accepted value. A NumberFormatException or NullPointerException
     * thrown here, for example with a null result, gives false instead of propagating.
     */
    private static boolean isSupportedServerVersion(AppInfo result) {

        try {
            if (result.getCode() == 2) {
                return true;
            }
            log.warn("isSupportedServerVersion: Version not Available. " + result.getMessage());
        } catch (NumberFormatException e) {
            log.error("isSupportedServerVersion: Number format error.");
        } catch (NullPointerException e) {
            log.error("isSupportedServerVersion: Null Pointer error.");
        }
        return false;
    }

    /**
     * Get the Version of the Camera's API and App.
     * This is the entry point for version checking.
     *
     * @param revision The value passed to the camera client
     * @return True if everything is in order, otherwise false
     */
    public static boolean checkVersion(String revision) {
        boolean result = false;
        RequestDispatcher dispatcher = null;

        log.debug("CAMERA REMOTE API VERSION CHECK:" + revision);

        try {
            log.debug("GET VERSION API CALL.");
            dispatcher = new RequestDispatcher("", "");

            Pair<Permission, String> pair = new Pair<>(Permission.CAMERA, revision);
            dispatcher.startClients(pair);

            VersionRequest versionRequest = new VersionRequest(dispatcher);
            // Each request is executed with true. The camera must report exactly "1.0" among its
            // versions, or checking stops with a PermissionException.
            String[] versionArray = (String[]) versionRequest.execute(true).getResult();

            boolean isValid = false;
            for (String version : versionArray) {
                if (version.equals("1.0")) {
                    isValid = true;
                    break;
                }
            }
            if (!isValid) {
                throw new PermissionException("API SERVICE VERSION NG.");
            }
            log.info("MEXI API SERVICE VERSION OK. APL INFO API CALL.");

            StatusRequest statusRequest = new StatusRequest(dispatcher);
            // The status check runs only after the version check has passed, on the same
            // dispatcher.
            if (!isSupportedServerVersion((AppInfo) statusRequest.execute(true).getResult())) {
                throw new PermissionException("APL INFO VERSION NG.");
            }
            log.info("MEXI APL INFO VERSION OK.");
            result = true;
        } catch (PermissionException e) {
            // Any PermissionException gives false; other exceptions propagate to the caller.
            log.error(e.getErrorMessage());
            result = false;
        } finally {
            if (dispatcher != null) {
                dispatcher.shutdown();
            }
        }

        return result;
    }


}
