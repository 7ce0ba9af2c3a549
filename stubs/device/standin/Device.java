// Stand-in for the device and its system services (activity, USB and window managers and the
// screen): a device is not rebuilt here. The host boots one, and reads its state back after a job.
package standin;

import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.IActivityManager;
import android.app.IApplicationThread;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.usb.IUsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.IWindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Device {

    /** The device whose screen Surface.screenshot shows; the host sets it when it boots one. */
    public static Device current;

    public final Map<String, Process> processes = new LinkedHashMap<>();
    public final Set<String> stoppedPackages = new LinkedHashSet<>();
    public String debugApp;
    public final List<ComponentName> startedServices = new ArrayList<>();
    public final Map<String, UsbDevice> usbDevices = new LinkedHashMap<>();
    public final Map<String, Set<Integer>> usbGrants = new LinkedHashMap<>();
    /** The screen in the display's natural orientation: blue, with its top left quarter red. */
    public final Bitmap screen;
    public int rotation;

    public Device(int width, int height, int rotation) {
        screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(screen);
        canvas.clipRect(0, 0, width / 2, height / 2);
        canvas.drawColor(Color.RED);
        this.rotation = rotation;
    }

    /** Starts a real process that stands for the named app process. */
    public void startProcess(String name) throws IOException {
        processes.put(name, new ProcessBuilder("sleep", "600").start());
    }

    public void attachUsbDevice(String name) {
        usbDevices.put(name, new UsbDevice.Builder(name, 0, 0, 0, 0, 0, "", "", "1.0", new UsbConfiguration[0], "",
                false, false, false, false, false).build(new IUsbSerialReader.Default()));
    }

    /** The screen as it is shown at the current rotation, drawn into a bitmap of the given size. */
    public Bitmap screenshot(int width, int height) {
        Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.translate(width / 2f, height / 2f);
        canvas.rotate(-90 * rotation);
        canvas.translate(-screen.getWidth() / 2f, -screen.getHeight() / 2f);
        canvas.drawBitmap(screen, 0, 0, null);
        return shot;
    }

    public final IActivityManager.Stub activityManager = new IActivityManager.Stub() {

        public void forceStopPackage(String packageName) {
            forceStopPackage(packageName, 0);
        }

        // This only records the package; a real activity manager also kills the package's
        // processes, so the ones in processes keep running here.
        public void forceStopPackage(String packageName, int userId) {
            stoppedPackages.add(packageName);
        }

        // waitForDebugger and persistent are ignored; only the name is kept.
        public void setDebugApp(String packageName, boolean waitForDebugger, boolean persistent) {
            debugApp = packageName;
        }

        public List<RunningAppProcessInfo> getRunningAppProcesses() {
            List<RunningAppProcessInfo> running = new ArrayList<>();
            processes.forEach((name, process) -> {
                if (process.isAlive()) {
                    running.add(new RunningAppProcessInfo(name, (int) process.pid(), new String[] { name }));
                }
            });
            return running;
        }

        public ComponentName startService(IApplicationThread caller, Intent service, String resolvedType) {
            return startService(caller, service, resolvedType, 0);
        }

        // This records and returns the intent's component without starting anything or resolving
        // the intent.
        public ComponentName startService(IApplicationThread caller, Intent service, String type, int userId) {
            startedServices.add(service.getComponent());
            return service.getComponent();
        }
    };

    public final IUsbManager.Stub usbManager = new IUsbManager.Stub() {

        public void getDeviceList(Bundle devices) {
            usbDevices.forEach(devices::putParcelable);
        }

        public void grantDevicePermission(UsbDevice device, int uid) {
            usbGrants.computeIfAbsent(device.getDeviceName(), name -> new TreeSet<>()).add(uid);
        }
    };

    public final IWindowManager.Stub windowManager = new IWindowManager.Stub() {

        // displayId is ignored, so every display reports the size of the one screen.
        public void getBaseDisplaySize(int displayId, Point size) {
            size.set(screen.getWidth(), screen.getHeight());
        }

        public int getRotation() {
            return rotation;
        }
    };

    @Override
    public String toString() {
        return "processes: " + processes + "\nforce-stopped: " + stoppedPackages + "\ndebug app: " + debugApp
                + "\nstarted services: " + startedServices + "\nusb grants: " + usbGrants;
    }
}
