/*
 * Gives typed access to a RelativeLayout-rooted layout that holds a fragment container and a
 * drawer list. bind looks up both below the root, in that order, and builds the holder only when
 * each is present. Otherwise it throws, naming the missing ID.
 */
package app.binding;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class FragmentHostBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final RelativeLayout container;

    @NonNull
    public final ListView drawerList;

    private FragmentHostBinding(@NonNull RelativeLayout rootView, @NonNull FragmentContainerView fragmentContainer, @NonNull RelativeLayout container, @NonNull ListView drawerList) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.container = container;
        this.drawerList = drawerList;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentHostBinding bind(@NonNull View view) {
        // viewId is reassigned before each lookup, so at the throw it still names the view whose
        // lookup returned null.
        int viewId = ResourceIds.fragmentContainer;
        FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(view, viewId);
        if (fragmentContainer != null) {
            // container is the root under another name; it and rootView point at the same view.
            RelativeLayout container = (RelativeLayout) view;
            viewId = ResourceIds.drawerList;
            ListView drawerList = (ListView) ViewBindings.findChildViewById(view, viewId);
            if (drawerList != null) {
                return new FragmentHostBinding((RelativeLayout) view, fragmentContainer, container, drawerList);
            }
        }
        // getResourceName turns the int ID into its resource name for the message. An ID unknown
        // to the resources would instead raise Resources.NotFoundException.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
