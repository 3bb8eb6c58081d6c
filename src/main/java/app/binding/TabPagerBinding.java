/*
 * Gives typed access to a RelativeLayout root holding a ViewPager2 and a Material TabLayout. bind
 * casts the root, finds both children and stores the root as both rootView and pagerLayout, or
 * throws a NullPointerException naming the first missing resource.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources2.ResourceIds;

public final class TabPagerBinding implements ViewBinding {
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout pagerLayout;
    @NonNull
    public final TabLayout tabLayout;
    @NonNull
    public final ViewPager2 viewPager;

    private TabPagerBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout pagerLayout,
            @NonNull ViewPager2 viewPager,
            @NonNull TabLayout tabLayout) {
        this.rootView = rootView;
        this.pagerLayout = pagerLayout;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TabPagerBinding bind(@NonNull View rootView) {
        // Cast before either lookup, so a wrong root class throws ClassCastException before any
        // child is searched.
        RelativeLayout pagerLayout = (RelativeLayout) rootView;
        int id = ResourceIds.view_pager;
        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
        if (viewPager != null) {
            id = ResourceIds.tab_layout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout != null) {
                // bind only finds the pager and the tabs; it does not connect them to each other.
                return new TabPagerBinding(
                        pagerLayout,
                        pagerLayout,
                        viewPager,
                        tabLayout
                );
            }
        }
        // id is view_pager if the pager is missing, otherwise tab_layout.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
