package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout that holds only its root.
 */
public final class SimpleRootBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    private SimpleRootBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleRootBinding bind(@NonNull View rootView) {
        return new SimpleRootBinding((FrameLayout) rootView);
    }
}
