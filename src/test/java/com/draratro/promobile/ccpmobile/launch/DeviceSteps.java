package com.draratro.promobile.ccpmobile.launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.draratro.promobile.ccpmobile.LocalDocumentsProvider;

import app.camera2.FakeBleCamera;
import app.usb.UsbPtpCamera;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Launcher steps for the phone and the system: Bluetooth and USB cameras, intents from outside,
 * background, storage, location, the system's folder picker.
 *
 *   ble-camera [MAC [NAME [FW]]]   a camera on the air (stubs/hosts app/camera2/FakeBleCamera), named
 *                                  MODEL_ID (default ILME-FX3_1001, firmware 4.00): it advertises to
 *                                  each scan of the app, takes its GATT connection and answers it
 *                                  (pairing, device data, FTP settings, location); prints each
 *                                  request it answers ("ble camera MAC: W DD11")
 *   usb-camera plug [MODEL [FW]]   a camera plugged in on the USB cable (stubs/hosts
 *                                  app/usb/UsbPtpCamera), with two clips on its card; "unplug" takes
 *                                  it off; "shoot [NAME]" records a clip (the camera tells the app)
 *   usb-permission allow|deny      the user's answer to the system's "allow access to the USB
 *                                  device" dialog the app asked for
 *   intent INTENT                  an intent from another app to the app's activities: "launcher"
 *                                  (the home screen's icon), "bridge [CONNECTION]" (the camera
 *                                  bridge's auto launch), "view URI" (a link, such as the sign-in
 *                                  redirect), or ACTION [URI] [key=value ...]
 *   boot                           the phone has started (BOOT_COMPLETED)
 *   bluetooth on|off               Bluetooth turned on or off in the system settings
 *   location-mode on|off           location turned on or off in the system settings
 *   bond [MAC] bonded|bonding|none the bond state of a camera changes
 *   storage FREE_MB [TOTAL_MB]     the free (and total) space of the phone's storage
 *   location LAT LON [ACCURACY_M]  a location fix of the phone
 *   pick-folder DIR                a folder (a directory of this machine, e.g. an SD card's copy)
 *                                  chosen in the system's folder picker that the app opened
 *   pick-file FILE                 a file of this machine chosen in the system's document picker
 *                                  that the app opened
 *   app-settings allow PERM ...    on the system's settings page of the app (that the app opened)
 *                                  the user allows PERMs (android.permission. names without the
 *                                  prefix, e.g. ACCESS_FINE_LOCATION ACCESS_BACKGROUND_LOCATION)
 *   camera-bridge install|status   the phone's camera bridge (a system app): "install" puts it on
 *                                  the phone, watching the app's setup status; "status" asks the
 *                                  app's status provider (get_setup_status) and prints the answer
 */
final class DeviceSteps implements AppDriver.StepSet {
    static final String DEFAULT_MAC = "00:11:22:33:44:55";
    private final Map<String, FakeBleCamera> cameras = new HashMap<>();
    private boolean usbWatched;

    @Override
    public Set<String> verbs() {
        return Set.of("ble-camera", "usb-camera", "usb-permission", "intent", "boot", "bluetooth", "location-mode", "bond",
                "storage", "location", "pick-folder", "pick-file", "camera-bridge", "app-settings");
    }

    @Override
    public void step(AppDriver driver, String verb, String rest) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String[] words = rest.isEmpty() ? new String[0] : rest.split("\\s+");
        switch (verb) {
            case "ble-camera": {
                String mac = words.length > 0 ? words[0] : DEFAULT_MAC;
                String name = words.length > 1 ? words[1] : "ILME-FX3_1001";
                String firmware = words.length > 2 ? words[2] : "4.00";
                FakeBleCamera camera = new FakeBleCamera(adapter(), mac, FakeBleCamera.cameraValues(name.split("_")[0], firmware));
                cameras.put(mac, camera);
                int[] printed = {0};
                driver.whileRunning(() -> {
                    camera.onAir(adapter(), name);
                    for (; printed[0] < camera.requests.size(); printed[0]++) {
                        driver.out().println("ble camera " + mac + ": " + camera.requests.get(printed[0]));
                    }
                });
                break;
            }
            case "usb-camera":
                if (words.length > 0 && words[0].equals("shoot")) {
                    driver.out().println("usb camera: shot " + UsbPtpCamera.shoot(words.length > 1 ? words[1] : null));
                    break;
                }
                if (!usbWatched) {
                    usbWatched = true;
                    driver.whileRunning(() -> {
                        UsbPtpCamera.deliverEvents();
                        for (String file : UsbPtpCamera.takeCopied()) {
                            driver.out().println("usb camera: the phone copied " + file);
                        }
                    });
                }
                usbCamera(app, words);
                break;
            case "usb-permission":
                UsbPtpCamera.answerPermission(app, words.length > 0 && words[0].equals("allow"));
                break;
            case "intent":
                driver.startFromOutside(intent(rest));
                break;
            case "boot":
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
                break;
            case "bluetooth": {
                boolean on = onOff(words);
                BluetoothAdapter adapter = adapter();
                int previous = adapter.isEnabled() ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
                shadowOf(adapter).setEnabled(on);
                app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF)
                        .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, previous));
                break;
            }
            case "location-mode":
                // the platform sends MODE_CHANGED_ACTION itself
                shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(onOff(words));
                break;
            case "bond": {
                String mac = words.length > 1 ? words[0] : DEFAULT_MAC;
                String state = words[words.length - 1];
                int bond = state.equals("bonded") ? BluetoothDevice.BOND_BONDED : state.equals("bonding") ? BluetoothDevice.BOND_BONDING : BluetoothDevice.BOND_NONE;
                BluetoothDevice device = adapter().getRemoteDevice(mac);
                int previous = device.getBondState();
                shadowOf(device).setBondState(bond);
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_BOND_STATE, bond).putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, previous));
                break;
            }
            case "storage": {
                long free = Long.parseLong(words[0]) * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
                long total = words.length > 1 ? Long.parseLong(words[1]) * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE : 16 * 1024 * 1024;
                ShadowStatFs.registerStats("/", (int) total, (int) free, (int) free);
                break;
            }
            case "location": {
                Location fix = new Location(LocationManager.GPS_PROVIDER);
                fix.setLatitude(Double.parseDouble(words[0]));
                fix.setLongitude(Double.parseDouble(words[1]));
                fix.setAccuracy(words.length > 2 ? Float.parseFloat(words[2]) : 5f);
                fix.setTime(System.currentTimeMillis());
                fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
                shadowOf(manager).simulateLocation(fix);
                break;
            }
            case "pick-folder": {
                File dir = new File(rest).getAbsoluteFile();
                if (!dir.isDirectory()) {
                    throw new IllegalArgumentException("no folder " + dir);
                }
                String authority = documentsProvider(app);
                Uri tree = DocumentsContract.buildTreeDocumentUri(authority, dir.getPath());
                driver.answerOutside(Intent.ACTION_OPEN_DOCUMENT_TREE, Activity.RESULT_OK, new Intent().setData(tree)
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
                break;
            }
            case "pick-file": {
                File file = new File(rest).getAbsoluteFile();
                if (!file.isFile()) {
                    throw new IllegalArgumentException("no file " + file);
                }
                driver.answerOutside(Intent.ACTION_OPEN_DOCUMENT, Activity.RESULT_OK, new Intent()
                        .setData(DocumentsContract.buildDocumentUri(documentsProvider(app), file.getPath()))
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
                break;
            }
            case "camera-bridge":
                cameraBridge(driver, app, rest);
                break;
            case "app-settings":
                if (!words[0].equals("allow")) {
                    throw new IllegalArgumentException("app-settings allow PERMISSION ...");
                }
                for (int i = 1; i < words.length; i++) {
                    shadowOf(app).grantPermissions("android.permission." + words[i]);
                }
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + verb);
        }
    }

    private static final String BRIDGE = "jp.co.sony.mc.camerabridge";
    private static final Uri SETUP_STATUS = Uri.parse("content://com.draratro.promobile.ccpmobile.prot.StatusProvider/get_setup_status");

    private static void cameraBridge(AppDriver driver, Application app, String rest) {
        if (rest.equals("install")) {
            android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
            info.packageName = BRIDGE;
            info.applicationInfo = new android.content.pm.ApplicationInfo();
            info.applicationInfo.packageName = BRIDGE;
            info.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
            shadowOf(app.getPackageManager()).installPackage(info);
            app.getContentResolver().registerContentObserver(SETUP_STATUS, false, new android.database.ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange, Uri uri) {
                    driver.out().println("camera bridge: the app notified " + uri);
                }
            });
        } else if (rest.equals("status")) {
            android.os.Bundle answer = app.getContentResolver().call(SETUP_STATUS, "get_setup_status", null, null);
            driver.out().println("camera bridge: get_setup_status answered " + (answer == null ? "null" : answer.keySet().iterator().hasNext()
                    ? answer.keySet().iterator().next() + "=" + answer.get(answer.keySet().iterator().next()) : "{}"));
        } else {
            throw new IllegalArgumentException("camera-bridge install|status");
        }
    }

    private static boolean onOff(String[] words) {
        if (words.length == 0 || !(words[0].equals("on") || words[0].equals("off"))) {
            throw new IllegalArgumentException("on or off");
        }
        return words[0].equals("on");
    }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private static void usbCamera(Application app, String[] words) {
        UsbManager manager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        if (words.length > 0 && words[0].equals("unplug")) {
            UsbDevice device = UsbPtpCamera.plugged();
            if (device == null) {
                throw new IllegalStateException("no USB camera is plugged in");
            }
            shadowOf(manager).removeUsbDevice(device);
            UsbPtpCamera.unplug();
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
            return;
        }
        if (words.length == 0 || !words[0].equals("plug")) {
            throw new IllegalArgumentException("usb-camera plug [MODEL [FW]] | unplug | shoot [NAME]");
        }
        UsbPtpCamera.reset(words.length > 1 ? words[1] : "ILCE-1", words.length > 2 ? words[2] : "3.00");
        UsbDevice device = UsbPtpCamera.device();
        shadowOf(manager).addOrUpdateUsbDevice(device, false);
        UsbPtpCamera.plug(device);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
    }

    /**
     * An intent from another app, as written in a step: "launcher", "bridge [CONNECTION]",
     * "view URI", or ACTION [URI] [key=value ...] (a value of digits is an int extra).
     */
    static Intent intent(String spec) {
        Application app = RuntimeEnvironment.getApplication();
        String[] words = spec.trim().split("\\s+");
        Intent intent;
        int next = 1;
        switch (words[0]) {
            case "launcher":
                intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
                break;
            case "bridge":
                intent = new Intent("jp.co.sony.mc.camerabridge.action.AUTO_LAUNCH_ACTIVITY").setPackage(app.getPackageName());
                if (words.length > 1) {
                    intent.putExtra("jp.co.sony.mc.camerabridge.extra.CONNECTION", Integer.parseInt(words[1]));
                    next = 2;
                }
                break;
            case "view":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE);
                next = 2;
                break;
            default:
                intent = new Intent(words[0]);
                if (words.length > 1 && !words[1].contains("=")) {
                    intent.setData(Uri.parse(words[1]));
                    next = 2;
                }
        }
        for (int i = next; i < words.length; i++) {
            String[] keyValue = words[i].split("=", 2);
            if (keyValue[1].matches("-?\\d+")) {
                intent.putExtra(keyValue[0], Integer.parseInt(keyValue[1]));
            } else {
                intent.putExtra(keyValue[0], keyValue[1]);
            }
        }
        return intent;
    }

    /** The phone's documents provider that the system's pickers list (stubs/hosts), started once; its authority. */
    private static String documentsProvider(Application app) {
        if (app.getContentResolver().acquireContentProviderClient(LocalDocumentsProvider.AUTHORITY) == null) {
            ProviderInfo info = new ProviderInfo();
            info.authority = LocalDocumentsProvider.AUTHORITY;
            info.exported = true;
            Robolectric.buildContentProvider(LocalDocumentsProvider.class).create(info);
        }
        return LocalDocumentsProvider.AUTHORITY;
    }
}
