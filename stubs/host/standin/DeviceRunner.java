// Host: a Robolectric runner that leaves the stand-ins Robolectric shadows uninstrumented, so they answer.
package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class DeviceRunner extends RobolectricTestRunner {

    public DeviceRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Unlike Robolectric's default runner, these two classes run their own code instead of
        // being instrumented for shadowing.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass("android.app.ActivityManagerNative")
                .doNotInstrumentClass("android.view.Surface")
                .build();
    }
}
