/*
 * Binds the main activity layout: a DrawerLayout root holding a main frame, five further frames, a
 * view pager, a navigation view, a tab layout and a toolbar. The one-argument inflate forwards to
 * the three-argument one with no parent; that version inflates, attaches only when asked, and
 * calls bind. bind resolves ten children in a fixed nested order and returns the holder only when
 * each is found. Otherwise it throws with the ID of the first absent child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.draratro.promobile.ccpmobile.common.ui.parts.CustomViewPager;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public final class MainActivityBinding implements ViewBinding {
    /**
     * rootView and drawerLayout refer to the same DrawerLayout. rootView backs getRoot, and
     * drawerLayout is its public alias.
     */
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final FrameLayout mainFrame;

    @NonNull
    public final DrawerLayout drawerLayout;

    @NonNull
    public final FrameLayout homeFrame;

    @NonNull
    public final FrameLayout searchFrame;

    @NonNull
    public final FrameLayout favoritesFrame;

    @NonNull
    public final FrameLayout settingsFrame;

    @NonNull
    public final FrameLayout profileFrame;

    @NonNull
    public final CustomViewPager viewPager;

    @NonNull
    public final NavigationView navigationView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final Toolbar toolbar;

    private MainActivityBinding(@NonNull DrawerLayout rootView, @NonNull FrameLayout mainFrame, @NonNull DrawerLayout drawerLayout, @NonNull FrameLayout homeFrame, @NonNull FrameLayout searchFrame, @NonNull FrameLayout favoritesFrame, @NonNull FrameLayout settingsFrame, @NonNull FrameLayout profileFrame, @NonNull CustomViewPager viewPager, @NonNull NavigationView navigationView, @NonNull TabLayout tabLayout, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.mainFrame = mainFrame;
        this.drawerLayout = drawerLayout;
        this.homeFrame = homeFrame;
        this.searchFrame = searchFrame;
        this.favoritesFrame = favoritesFrame;
        this.settingsFrame = settingsFrame;
        this.profileFrame = profileFrame;
        this.viewPager = viewPager;
        this.navigationView = navigationView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and attachToParent false, the inflated root is attached nowhere and
        // the caller decides where it goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by hand after inflation so that the inflated root, not the parent,
        // reaches bind. Passing true with a null parent fails at addView.
        View root = inflater.inflate(LayoutIds.mainActivity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainActivityBinding bind(@NonNull View view) {
        // viewId is set before every lookup, so by the time of the throw it names the ID whose
        // lookup returned null.
        int viewId;

        viewId = ResourceIds.mainFrame;
        FrameLayout mainFrame = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
        if (mainFrame != null) {
            // The root is taken as the DrawerLayout itself. A root of another type raises
            // ClassCastException here, after mainFrame has already been found.
            DrawerLayout drawerLayout = (DrawerLayout) view;
            viewId = ResourceIds.homeFrame;
            FrameLayout homeFrame = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
            if (homeFrame != null) {
                viewId = ResourceIds.searchFrame;
                FrameLayout searchFrame = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                if (searchFrame != null) {
                    viewId = ResourceIds.favoritesFrame;
                    FrameLayout favoritesFrame = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                    if (favoritesFrame != null) {
                        viewId = ResourceIds.settingsFrame;
                        FrameLayout settingsFrame = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                        if (settingsFrame != null) {
                            viewId = ResourceIds.profileFrame;
                            FrameLayout profileFrame = (FrameLayout) ViewBindings.findChildViewById(view, viewId);
                            if (profileFrame != null) {
                                viewId = ResourceIds.viewPager;
                                // The view under ResourceIds.viewPager is cast straight to
                                // CustomViewPager, so the layout must declare that class or a
                                // subclass of it.
                                CustomViewPager viewPager = (CustomViewPager) ViewBindings.findChildViewById(view, viewId);
                                if (viewPager != null) {
                                    viewId = ResourceIds.navigationView;
                                    NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(view, viewId);
                                    if (navigationView != null) {
                                        viewId = ResourceIds.tabLayout;
                                        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(view, viewId);
                                        if (tabLayout != null) {
                                            viewId = ResourceIds.toolbar;
                                            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, viewId);
                                            if (toolbar != null) {
                                                // The constructor receives the root twice, once as
                                                // rootView and once as drawerLayout.
                                                return new MainActivityBinding((DrawerLayout) view, mainFrame, drawerLayout, homeFrame, searchFrame, favoritesFrame, settingsFrame, profileFrame, viewPager, navigationView, tabLayout, toolbar);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every failed lookup above lands here. For example, with every view present except
        // tabLayout, viewId equals ResourceIds.tabLayout and the message names that resource.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
