package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding for the information section included in the list panels. The callers use only its
 * root.
 */
public final class InfoPanelBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    private InfoPanelBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static InfoPanelBinding bind(@NonNull View rootView) {
        return new InfoPanelBinding((LinearLayout) rootView);
    }
}
