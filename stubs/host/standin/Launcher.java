// Host of the program here, in place of a device's app_process: it brings up Robolectric, boots the
// stand-in device, calls Service.main with the command line's arguments and prints the device's state.
package standin;

import android.app.IActivityManager;
import android.content.Context;
import android.hardware.usb.IUsbManager;
import android.view.IWindowManager;

import com.torrolix.and.keymapper.keymapper_service.Service;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;

@RunWith(DeviceRunner.class)
public class Launcher {

    private static final String ARGS = "launcher.args";
    private static final String SEPARATOR = "\u001f";

    public static void main(String[] args) {
        System.setProperty(ARGS, String.join(SEPARATOR, args));
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        String rotation = System.getenv("ROTATION");
        Device device = new Device(480, 800, rotation == null ? 0 : Integer.parseInt(rotation));
        device.startProcess("com.android.systemui");
        device.attachUsbDevice("/dev/bus/usb/001/002");
        String args = System.getProperty(ARGS);
        start(device, args.isEmpty() ? new String[0] : args.split(SEPARATOR, -1));
        System.out.println(device);
        device.processes.values().forEach(Process::destroy);
    }

    /** Registers the device's services, as its system server does, and starts the program. */
    public static void start(Device device, String... args) {
        Device.current = device;
        ShadowServiceManager.addBinderService(Context.ACTIVITY_SERVICE, IActivityManager.class,
                device.activityManager);
        ShadowServiceManager.addBinderService(Context.USB_SERVICE, IUsbManager.class, device.usbManager);
        ShadowServiceManager.addBinderService(Context.WINDOW_SERVICE, IWindowManager.class, device.windowManager);
        Service.main(args);
    }
}
