// Stand-in for Flutter's TextureRegistry (the Flutter engine can't be had here): the surface
// producer types that the tree's video player classes use.
package io.flutter.view;

import android.view.Surface;

public interface TextureRegistry {

    interface SurfaceProducer {
        Surface getSurface();

        void setCallback(Callback callback);

        boolean handlesCropAndRotation();

        void release();

        interface Callback {
            void onSurfaceAvailable();

            void onSurfaceCleanup();
        }
    }
}
