// Stand-in for the device's hidden window manager: the members ScreenCapture calls, and the Stub.
package android.view;

import android.graphics.Point;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IWindowManager extends IInterface {

    void getBaseDisplaySize(int displayId, Point size);

    /** The rotation of the default display in quarter turns, 0 to 3. */
    int getRotation();

    abstract class Stub extends Binder implements IWindowManager {

        public static IWindowManager asInterface(IBinder binder) {
            return binder == null ? null
                    : (IWindowManager) binder.queryLocalInterface(IWindowManager.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
