// Host: Robolectric's sandbox class loader, taking the classes of stubs/device before the SDK's.
package standin;

import android.app.ActivityManagerNative;

import org.robolectric.internal.AndroidSandbox.SdkSandboxClassLoader;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.SandboxClassLoader;
import org.robolectric.internal.bytecode.UrlResourceProvider;
import org.robolectric.pluginapi.Sdk;

import java.lang.reflect.Field;

import javax.inject.Inject;
import javax.inject.Named;

public class DeviceClassLoader extends SdkSandboxClassLoader {

    @Inject
    public DeviceClassLoader(InstrumentationConfiguration config, @Named("runtimeSdk") Sdk sdk,
            ClassInstrumentor classInstrumentor) throws Exception {
        super(config, sdk, classInstrumentor);
        // SandboxClassLoader keeps its provider in a private field, so the provider is swapped by
        // reflection after the super constructor runs.
        Field resourceProvider = SandboxClassLoader.class.getDeclaredField("resourceProvider");
        resourceProvider.setAccessible(true);
        resourceProvider.set(this, new UrlResourceProvider(
                ActivityManagerNative.class.getProtectionDomain().getCodeSource().getLocation(),
                sdk.getJarPath().toUri().toURL()));
    }
}
