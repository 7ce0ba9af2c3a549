// Stand-in for the device's hidden Surface.screenshot: the stand-in device's screen as it is shown.
package android.view;

import android.graphics.Bitmap;

import standin.Device;

public class Surface {

    public static Bitmap screenshot(int width, int height) {
        return Device.current.screenshot(width, height);
    }
}
