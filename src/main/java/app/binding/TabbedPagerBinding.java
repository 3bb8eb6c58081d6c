/*
 * Binds a RelativeLayout-rooted screen that combines a spinner and sort bar with two radio
 * buttons, title and subtitle texts, a tabbed ViewPager2 with its container, empty and error
 * texts, and four LinearLayout panels. bind resolves the children in one fixed chain of null
 * checks, and the first missing id ends the chain with a NullPointerException naming that id. The
 * private constructor just stores each result, so a constructed binding never holds a null view.
 * As in the other bindings here, content is the root itself rather than a separate child.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import app.resources2.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TabbedPagerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout content;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView emptyText;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final LinearLayout leftPanel;

    @NonNull
    public final LinearLayout centerPanel;

    @NonNull
    public final LinearLayout rightPanel;

    @NonNull
    public final LinearLayout bottomPanel;

    @NonNull
    public final ViewPager2 pager;

    @NonNull
    public final LinearLayout pagerContainer;

    @NonNull
    public final Spinner spinner;

    @NonNull
    public final LinearLayout sortBar;

    @NonNull
    public final RadioButton firstRadio;

    @NonNull
    public final RadioButton secondRadio;

    @NonNull
    public final TabLayout tabs;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    /**
     * All eighteen parameters are positional, and many share a type: six LinearLayouts, four
     * TextViews and two RadioButtons. Callers must pass them in exactly this order, since a
     * swapped pair of the same type still compiles.
     */
    private TabbedPagerBinding(@NonNull RelativeLayout rootView, @NonNull Spinner spinner,
            @NonNull LinearLayout sortBar, @NonNull RadioButton firstRadio, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull RadioButton secondRadio,
            @NonNull RelativeLayout content, @NonNull View divider, @NonNull ViewPager2 pager,
            @NonNull LinearLayout pagerContainer, @NonNull TextView emptyText, @NonNull TextView errorText,
            @NonNull LinearLayout leftPanel, @NonNull LinearLayout centerPanel,
            @NonNull LinearLayout rightPanel, @NonNull LinearLayout bottomPanel,
            @NonNull TabLayout tabs) {
        this.rootView = rootView;
        this.spinner = spinner;
        this.sortBar = sortBar;
        this.firstRadio = firstRadio;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.secondRadio = secondRadio;
        this.content = content;
        this.divider = divider;
        this.pager = pager;
        this.pagerContainer = pagerContainer;
        this.emptyText = emptyText;
        this.errorText = errorText;
        this.leftPanel = leftPanel;
        this.centerPanel = centerPanel;
        this.rightPanel = rightPanel;
        this.bottomPanel = bottomPanel;
        this.tabs = tabs;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TabbedPagerBinding bind(@NonNull View view) {
        // The id variable is overwritten before every lookup, so when the chain stops it names the
        // view that was not found. For example, if spinner through secondRadio exist but the
        // divider does not, the message names pager_divider.
        int id;
        id = ResourceIds.spinner;
        // The spinner is checked first, so a layout missing several views always reports whichever
        // of them comes earliest in this chain.
        Spinner spinner = (Spinner) ViewBindings.findChildViewById(view, id);
        if (spinner != null) {
            id = ResourceIds.sort_bar;
            LinearLayout sortBar = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (sortBar != null) {
                id = ResourceIds.first_radio;
                // Each explicit cast runs on the found view. A view with the right id but a
                // different class raises ClassCastException instead of the missing-view message.
                RadioButton firstRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                if (firstRadio != null) {
                    id = ResourceIds.title_text;
                    TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        id = ResourceIds.subtitle_text;
                        TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
                        if (subtitleText != null) {
                            id = ResourceIds.second_radio;
                            RadioButton secondRadio = (RadioButton) ViewBindings.findChildViewById(view, id);
                            if (secondRadio != null) {
                                // content takes no lookup and cannot be null here. It is the root
                                // cast to RelativeLayout, done only after the first six checks
                                // pass, and it is the same object later passed as rootView.
                                RelativeLayout content = (RelativeLayout) view;
                                id = ResourceIds.pager_divider;
                                // The divider is found by pager_divider, so the field name and the
                                // resource id differ. Renaming one does not rename the other.
                                View divider = ViewBindings.findChildViewById(view, id);
                                if (divider != null) {
                                    id = ResourceIds.pager;
                                    ViewPager2 pager = (ViewPager2) ViewBindings.findChildViewById(view, id);
                                    if (pager != null) {
                                        id = ResourceIds.pager_container;
                                        // pager and pagerContainer are checked separately. A
                                        // layout that has the ViewPager2 but not its container
                                        // still fails binding.
                                        LinearLayout pagerContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                        if (pagerContainer != null) {
                                            id = ResourceIds.empty_text;
                                            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (emptyText != null) {
                                                id = ResourceIds.error_text;
                                                TextView errorText = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (errorText != null) {
                                                    id = ResourceIds.left_panel;
                                                    // The four panels are checked in the order left,
                                                    // center, right, bottom. A missing left panel is
                                                    // reported even when other panels are also gone.
                                                    LinearLayout leftPanel = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                    if (leftPanel != null) {
                                                        id = ResourceIds.center_panel;
                                                        LinearLayout centerPanel = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                        if (centerPanel != null) {
                                                            id = ResourceIds.right_panel;
                                                            LinearLayout rightPanel = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                            if (rightPanel != null) {
                                                                id = ResourceIds.bottom_panel;
                                                                LinearLayout bottomPanel = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                                                if (bottomPanel != null) {
                                                                    id = ResourceIds.tabs;
                                                                    // The tab layout is the final required view. Only
                                                                    // when it is also found is an instance built.
                                                                    TabLayout tabs = (TabLayout) ViewBindings.findChildViewById(view, id);
                                                                    if (tabs != null) {
                                                                        // The argument order differs from both the lookup
                                                                        // order and the field declaration order. It matches
                                                                        // the private constructor's parameter list, so any
                                                                        // new view has to be inserted at the same position
                                                                        // in both places.
                                                                        return new TabbedPagerBinding((RelativeLayout) view, spinner, sortBar, firstRadio, titleText, subtitleText, secondRadio, content, divider, pager, pagerContainer, emptyText, errorText, leftPanel, centerPanel, rightPanel, bottomPanel, tabs);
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
                            }
                        }
                    }
                }
            }
        }
        // This is the single exit for all sixteen failed lookups. The resource name of the failing
        // id forms the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }
}
