package keys;

import android.hardware.camera2.CameraCharacteristics.Key;

import java.lang.reflect.InvocationTargetException;

/**
 * Sony vendor camera characteristics keys, created through the hidden Key(String, Class)
 * constructor as camera.keys.SonyCaptureKeys does for the capture request keys. A key is null when
 * the constructor cannot be reached; CameraCharacteristics.get then has nothing to look up.
 */
public abstract class CameraKeys {

    private static Key newKey(final String name, final Class type) {
        try {
            return (Key) Class.forName("android.hardware.camera2.CameraCharacteristics$Key").
                    getConstructor(String.class, Class.class).newInstance(name, type);
        } catch (ClassNotFoundException | RuntimeException | NoSuchMethodException |
                IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The AE region modes the camera offers (2 is spot), read with the capture request key
     * com.sonymobile.control.aeRegionMode.
     */
    public static final Key<int[]>
            aeRegionModes = newKey("com.sonymobile.control.aeRegionModes", int[].class);
}
