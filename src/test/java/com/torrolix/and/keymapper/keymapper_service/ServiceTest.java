package com.torrolix.and.keymapper.keymapper_service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.graphics.Color;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

import standin.Device;
import standin.DeviceRunner;
import standin.Launcher;

@RunWith(DeviceRunner.class)
public class ServiceTest {

    private static final String SYSTEM_UI = "com.android.systemui";
    private static final String USB_DEVICE = "/dev/bus/usb/001/002";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Its 40 by 60 screen is red in the 20 by 30 top-left quarter and blue elsewhere, and JUnit
     * builds a new one for each test.
     */
    private final Device device = new Device(40, 60, 0);

    @After
    public void stopProcesses() {
        // startProcess runs real host sleep processes of 600 seconds, which would otherwise
        // outlive the test.
        device.processes.values().forEach(Process::destroy);
    }

    @Test
    public void hideTaskbarMarksSystemUiAsDebugApp() {
        Launcher.start(device, "ht");

        assertEquals(SYSTEM_UI, device.debugApp);
    }

    @Test
    public void hideTaskbarModeBKillsOnlySystemUiAndForceStopsIt() throws Exception {
        device.startProcess(SYSTEM_UI);
        device.startProcess("com.android.phone");

        Launcher.start(device, "ht2");

        assertTrue(device.processes.get(SYSTEM_UI).waitFor(5, TimeUnit.SECONDS));
        assertTrue(device.processes.get("com.android.phone").isAlive());
        assertEquals(Set.of(SYSTEM_UI), device.stoppedPackages);
    }

    @Test
    public void showTaskbarStartsSystemUiService() {
        Launcher.start(device, "st");

        assertEquals(List.of(new ComponentName(SYSTEM_UI, SYSTEM_UI + ".SystemUIService")), device.startedServices);
    }

    @Test
    public void screenCaptureWritesTheScreenInItsBaseOrientation() throws Exception {
        // At rotation 1, Device.screenshot turns the picture a quarter turn, yet the file must
        // still be 40 by 60 with red at the top left.
        for (int rotation = 0; rotation < 2; rotation++) {
            device.rotation = rotation;
            File file = new File(folder.getRoot(), rotation + ".png");

            Launcher.start(device, "sc", file.getPath());

            BufferedImage png = ImageIO.read(file);
            assertEquals(40, png.getWidth());
            assertEquals(60, png.getHeight());
            // (5,5) lies in the red quarter, (35,5) to its right and (5,55) below it, so a turned
            // or mirrored image fails at least one of these checks or the size checks.
            assertEquals(Color.RED, png.getRGB(5, 5));
            assertEquals(Color.BLUE, png.getRGB(35, 5));
            assertEquals(Color.BLUE, png.getRGB(5, 55));
        }
    }

    @Test
    public void usbGrantGivesTheDeviceToTheUid() {
        device.attachUsbDevice(USB_DEVICE);

        Launcher.start(device, "usa", USB_DEVICE, "1000");

        assertEquals(Set.of(1000), device.usbGrants.get(USB_DEVICE));
    }

    @Test
    public void usbGrantWithWrongInputIsOnlyLogged() {
        device.attachUsbDevice(USB_DEVICE);

        Launcher.start(device, "usa", "/dev/bus/usb/009/009", "1000");
        Launcher.start(device, "usa", USB_DEVICE, "abc");
        Launcher.start(device, "usa", USB_DEVICE);

        assertEquals(Map.of(), device.usbGrants);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Service");
        // Log entries keep call order, so indexes 0 to 2 match the three calls above; an exception
        // escaping Service.main would fail the test before this point.
        assertEquals(3, logs.size());
        assertEquals(NullPointerException.class, logs.get(0).throwable.getClass());
        assertEquals(NumberFormatException.class, logs.get(1).throwable.getClass());
        assertEquals(ArrayIndexOutOfBoundsException.class, logs.get(2).throwable.getClass());
    }
}
