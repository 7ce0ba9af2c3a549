// Stand-in for the device's hidden activity manager: the members Service calls, and the Stub.
package android.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.List;

public interface IActivityManager extends IInterface {

    void forceStopPackage(String packageName);

    void forceStopPackage(String packageName, int userId);

    void setDebugApp(String packageName, boolean waitForDebugger, boolean persistent);

    List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses();

    ComponentName startService(IApplicationThread caller, Intent service, String resolvedType);

    ComponentName startService(IApplicationThread caller, Intent service, String resolvedType, int userId);

    abstract class Stub extends Binder implements IActivityManager {

        /**
         * Unlike an AIDL-generated Stub, no proxy is made: a binder without a matching local
         * interface gives null.
         */
        public static IActivityManager asInterface(IBinder binder) {
            return binder == null ? null
                    : (IActivityManager) binder.queryLocalInterface(IActivityManager.class.getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
