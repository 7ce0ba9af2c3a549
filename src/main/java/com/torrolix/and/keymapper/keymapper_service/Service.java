/*
 * A command-line entry point runs one action chosen by the first argument: hiding or restarting
 * the system UI, saving a PNG screenshot, or granting a uid access to a USB device. main builds an
 * instance and calls init, which fetches the activity manager before dispatching. The private
 * helpers use that field, so they work only after init has set it. Most helpers catch and log
 * their own exceptions. Anything escaping init is logged as fatal by main.
 */
package com.torrolix.and.keymapper.keymapper_service;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

public class Service {

    private static final String   TAG                = Service.class.getSimpleName();

    public static final String    USB_SERVICE        = "usb";
    private IActivityManager      activityManager;
    private static final String   SHOW_TOUCHES_KEY   = "show_touches";


    /**
     * Forces the package to stop.
     * 
     * @param packageName
     */
    private void forceStopPackage(final String packageName) {
        // Below API 17 the call takes only the package; later versions also need a user id, here
        // the system user. Failures are logged at info level and otherwise ignored.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityManager.forceStopPackage(packageName);
            } else {
                activityManager.forceStopPackage(packageName, UserHandle.USER_SYSTEM);
            }
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }


    /**
     * Grants device permission to some uid
     * 
     * @param deviceName
     * @param uid
     */
    public void grantDevicePermission(String deviceName, final String uid) {
        // Copies the bundle the USB manager fills into a name-keyed map, then grants the device
        // stored under deviceName. A uid that is not a decimal integer makes parseInt throw; that
        // and any remote error are logged at error level.
        try {
            IUsbManager usbManager = IUsbManager.Stub.asInterface(ServiceManager.getService(USB_SERVICE));

            Bundle deviceList = new Bundle();
            usbManager.getDeviceList(deviceList);

            HashMap<String, UsbDevice> devices = new HashMap<String, UsbDevice>();

            for (String key : deviceList.keySet()) {
                devices.put(key, (UsbDevice) deviceList.get(key));
            }

            usbManager.grantDevicePermission(devices.get(deviceName), Integer.parseInt(uid));

        } catch (Exception e) {
            Log.e(TAG, "", e);
        }

    } 

    /**
     * Hides the task bar by stopping the system UI package or marking it as debug app.
     */
    private void hideTaskbarModeA() {
        try {
            // Up to API 13 the package is force-stopped; later versions instead mark it as the
            // debug app, passing false and true as the two flags.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                forceStopPackage("com.android.systemui");
            } else {
                activityManager.setDebugApp("com.android.systemui", false, true);
            }

        } catch (Exception e) {
            Log.i(TAG, "", e);
        }
    }

    /**
     * Hides the taskbar by killing the system UI process.
     */
    private void hideTaskbarModeB() {
        try {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses()
                    .iterator();
            ActivityManager.RunningAppProcessInfo systemUiProcess = null;
            // Takes the first running process with the system UI name; a pid of 0 counts as not
            // found, and then nothing happens.
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info != null && "com.android.systemui".equals(info.processName)) {
                    systemUiProcess = info;
                    break;
                }
            }
            if (systemUiProcess != null && systemUiProcess.pid != 0) {
                runShellCommand("kill " + systemUiProcess.pid);
                // exec does not wait for the kill command to finish, so the pause gives it time to
                // run before the force-stop.
                Thread.sleep(200);
                forceStopPackage("com.android.systemui");
            }
        } catch (Exception e) {
            Log.i(TAG, "", e);
        }
    }

    private void init(String[] args) throws Exception {
        // With no arguments nothing happens and the activity manager is never fetched.
        if (args.length >= 1) {
            activityManager = ActivityManagerNative.getDefault();
            
            String shCmd = args[0];

            if ("ht".equals(shCmd)) {
                hideTaskbarModeA();
            }
            if ("ht2".equals(shCmd)) {
                hideTaskbarModeB();
            }
            if ("st".equals(shCmd)) {
                showTaskbar();
            }

            if ("sc".equals(shCmd)) {
                String fileName = "/mnt/sdcard/testcap.png";

                if (args.length > 1) {
                    fileName = args[1];
                }

                Bitmap bitmap = ScreenCapture.captureScreen();
                // The file is opened before compress runs, so a null capture throws inside the try
                // and is logged at debug level. PNG output ignores the quality value 90.
                try (FileOutputStream out = new FileOutputStream(fileName)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                } catch (Exception e) {
                    Log.d(TAG, "", e);
                }
            }

            if ("usa".equals(shCmd)) {
                // These indexes are read outside the try, so with fewer than three arguments the
                // exception leaves init and main logs it as fatal.
                String usbDeviceName = args[1];
                String uid = args[2];
                try {
                    grantDevicePermission(usbDeviceName, uid);
                } catch (Exception e) {
                    Log.d(TAG, "", e);
                }
            }

        }

    }

    private void runShellCommand(String shellCommand) {
        try {
            // The started process is neither waited for nor read from; only a failure to start it
            // is logged.
            Runtime.getRuntime().exec(shellCommand);
        } catch (IOException e) {
            Log.i(TAG, "", e);
        }
    }

    private void showTaskbar() {
        // The leading dot in the class part is expanded to the package name when the string is
        // unflattened.
        startService("com.android.systemui/.SystemUIService");
    }

    private void startService(String service) {
        Intent intent = new Intent();
        intent.setComponent(ComponentName.unflattenFromString(service));
        try {
            // The type argument is null, since only a component is set. Below API 17 there is no
            // user parameter; later versions target the current user.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                activityManager.startService(null
                        , intent
                        , intent.getType()
                );
            } else {
                activityManager.startService(null
                        , intent
                        , intent.getType()
                        , UserHandle.USER_CURRENT
                );
            }
            
        } catch (Exception e) {
            Log.i(TAG, "", e);
        }
    }

    public static void main(String[] args) {
        try {
            new Service().init(args);
        } catch (Exception e) {
            Log.e(TAG, "fatal ", e);
        }
    }

}
