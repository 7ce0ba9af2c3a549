// Stand-in for the device's hidden USB manager: the members Service calls, and the Stub.
package android.hardware.usb;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

public interface IUsbManager extends IInterface {

    /** Fills the bundle with the attached devices, keyed by device name. */
    void getDeviceList(Bundle devices);

    void grantDevicePermission(UsbDevice device, int uid);

    abstract class Stub extends Binder implements IUsbManager {

        public static IUsbManager asInterface(IBinder binder) {
            return binder == null ? null : (IUsbManager) binder.queryLocalInterface(IUsbManager.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
