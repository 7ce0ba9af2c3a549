// Host: Robolectric's native runtime without the natives of the SDK's Surface, which the stand-in lacks.
package standin;

import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Priority;

@Priority(0)
public class DeviceNativeRuntimeLoader extends DefaultNativeRuntimeLoader {

    @Override
    protected List<String> getCoreClassNatives() {
        List<String> classes = new ArrayList<>(super.getCoreClassNatives());
        classes.remove("android.view.Surface");
        return classes;
    }
}
