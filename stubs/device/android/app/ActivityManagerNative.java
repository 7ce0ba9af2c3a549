// Stand-in for the device's hidden ActivityManagerNative: hands out its "activity" service.
package android.app;

import android.content.Context;
import android.os.ServiceManager;

public abstract class ActivityManagerNative {

    public static IActivityManager getDefault() {
        return IActivityManager.Stub.asInterface(ServiceManager.getService(Context.ACTIVITY_SERVICE));
    }
}
