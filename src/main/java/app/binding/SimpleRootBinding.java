package app.binding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for a layout that holds only its root: the fragment page the layout is inflated into.
 */
public final class SimpleRootBinding implements ViewBinding {

    @NonNull
    private final ViewGroup rootView;

    private SimpleRootBinding(@NonNull ViewGroup rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ViewGroup getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleRootBinding bind(@NonNull View rootView) {
        return new SimpleRootBinding((ViewGroup) rootView);
    }
}
