/*
 * Offers device checks built on the Android platform. A system property is read reflectively, and
 * isDeviceIncluded compares one property value against a fixed name. Separately,
 * isCameraBridgeInstalled asks PackageManager whether a given package is installed as a system
 * app. Lookup failures are logged and reported as false, except that getSystemProperty itself
 * throws.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DeviceUtils {
    private static final Logger log = LoggerFactory.getLogger(DeviceUtils.class);

    public static String getSystemProperty(String key) {
        return readSystemProperty(key, "");
    }

    private static String readSystemProperty(String key, String defaultValue) {
        try {
            // SystemProperties is a hidden API, so it is reached through reflection.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // For a static method, Method.invoke ignores its receiver, so the string passed first
            // has no effect. An empty default makes a missing property come back as an empty
            // string.
            return (String) cls.getMethod("get", new Class[]{String.class, String.class}).invoke(String.valueOf(cls), new Object[]{key, defaultValue});
        } catch (IllegalArgumentException e) {
            log.error("IllegalArgumentException accessing method: " + "get");
            // IllegalArgumentException is rethrown unchanged. Every other reflection failure is
            // wrapped in a RuntimeException.
            throw e;
        } catch (Exception e) {
            log.error("Exception accessing method: " + "get");
            throw new RuntimeException(e);
        }
    }

    public static boolean isCameraBridgeInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("jp.co.sony.mc.camerabridge", 0);
            if (packageInfo == null) {
                return false;
            }
            boolean installed = true;
            // Flag bit 1 is ApplicationInfo.FLAG_SYSTEM, so the result is true only when the
            // package exists and is part of the system image. A user-installed copy gives false.
            if ((packageInfo.applicationInfo.flags & 1) == 0) {
                installed = false;
            }
            log.debug("isInstalled = {}, pi.applicationInfo.flags = {}, FLAG_SYSTEM = {}", Boolean.valueOf(installed), Integer.valueOf(packageInfo.applicationInfo.flags), 1);
            return installed;
        } catch (PackageManager.NameNotFoundException e) {
            log.error("isCameraBridgeInstalled catch NameNotFoundException = {}", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isDeviceIncluded() {
        try {
            // Reflection failures surface here as exceptions and fall into the catch below, which
            // returns false.
            String systemProperty = getSystemProperty("ro.semc.product.device");
            if (TextUtils.isEmpty(systemProperty)) {
                // No device info available
                log.warn("isDeviceIncludedDevice name is empty.");
                return false;
            }

            log.debug("isDeviceIncluded : deviceName=" + systemProperty);

            // The match is exact and case-sensitive against the whole property value.
            return "DH".equals(systemProperty);
        } catch (Exception e) {
            log.debug("isPdx238 come catch e.message = {}", e.getMessage());
            return false;
        }
    }
}
