/*
 * Gives typed, final access to a RelativeLayout-rooted panel of buttons, texts, pane layouts and a
 * ScrollView. The static bind resolves 12 descendants by id, throws at the first absent one, and
 * passes them with the cast root to the private constructor. The constructor resolves 7 more
 * descendants through requireView on the same root before assigning any field. A binding therefore
 * exists only when all 19 views are present, and getRoot later returns that root unchanged.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/**
 * ViewBinding para un layout con botones, textos y un ScrollView.
 */
public final class PanelBinding implements ViewBinding {
    
    /**
     * Holds the view that bind received. It is never itself a lookup result, since the search
     * covers only the root's descendants.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    // Views públicas - Header section
    @NonNull
    public final Button primaryButton;
    
    @NonNull
    public final Button secondaryButton;
    
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView subtitleText;
    
    @NonNull
    public final View headerView;
    
    @NonNull
    public final View dividerView;
    
    // Special components
    @NonNull
    public final LinearLayout contentLayout;
    
    @NonNull
    public final LinearLayout listLayout;
    
    @NonNull
    public final ScrollView scrollView;
    
    // Bottom section
    @NonNull
    public final View spacerView;
    
    @NonNull
    public final RelativeLayout footerLayout;
    
    @NonNull
    public final LinearLayout bottomLayout;

    public final LinearLayout headerPane;

    public final LinearLayout bodyPane;

    public final LinearLayout imageArea;

    public final View landscapeDivider;

    public final View landscapeSpacer;

    public final Button okButton;

    public final Button wifiSettingButton;
    
    // Constructor privado
    private PanelBinding(
            @NonNull RelativeLayout rootView,
            @NonNull Button primaryButton,
            @NonNull Button secondaryButton,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText,
            @NonNull View headerView,
            @NonNull View dividerView,
            @NonNull LinearLayout contentLayout,
            @NonNull LinearLayout listLayout,
            @NonNull ScrollView scrollView,
            @NonNull View spacerView,
            @NonNull RelativeLayout footerLayout,
            @NonNull LinearLayout bottomLayout
    ) {
        // Lookups come first, so a missing view stops construction before any field is assigned,
        // and the exception passes through bind to its caller. Each result is checked against the
        // class of the field it goes into: if panel_okButton resolves to something that is not a
        // Button, this fails with ClassCastException.
        this.headerPane = requireView(rootView, ResourceIds.panel_headerPane);
        this.bodyPane = requireView(rootView, ResourceIds.panel_bodyPane);
        this.imageArea = requireView(rootView, ResourceIds.panel_imageArea);
        this.landscapeDivider = requireView(rootView, ResourceIds.panel_landscapeDivider);
        this.landscapeSpacer = requireView(rootView, ResourceIds.panel_landscapeSpacer);
        this.okButton = requireView(rootView, ResourceIds.panel_okButton);
        this.wifiSettingButton = requireView(rootView, ResourceIds.panel_wifiSettingButton);
        // Now bind's arguments are stored. Which view lands in which field depends only on the
        // argument's position in the call in bind.
        this.rootView = rootView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.headerView = headerView;
        this.dividerView = dividerView;
        this.contentLayout = contentLayout;
        this.listLayout = listLayout;
        this.scrollView = scrollView;
        this.spacerView = spacerView;
        this.footerLayout = footerLayout;
        this.bottomLayout = bottomLayout;
    }
    
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Fixed for the binding's life, since rootView is final.
        return rootView;
    }
    
    /**
     * Vincula las vistas del layout y crea el binding
     */
    @NonNull
    public static PanelBinding bind(@NonNull View view) {
        // Header section
        final View headerView = ViewBindings.findChildViewById(view, ResourceIds.header_view);
        // Each check throws NullPointerException carrying the missing id's resource name and stops
        // bind there, so once one view is absent, the views later in this method are not checked.
        if (headerView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.header_view));
        }
        
        final Button primaryButton = ViewBindings.findChildViewById(view, ResourceIds.primary_button);
        if (primaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.primary_button));
        }
        
        final TextView titleText = ViewBindings.findChildViewById(view, ResourceIds.panel_title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.panel_title_text));
        }
        
        final Button secondaryButton = ViewBindings.findChildViewById(view, ResourceIds.secondary_button);
        if (secondaryButton == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.secondary_button));
        }
        
        final TextView subtitleText = ViewBindings.findChildViewById(view, ResourceIds.subtitle_text);
        if (subtitleText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.subtitle_text));
        }
        
        // Special components
        // contentLayout holds the panes that turn from a column to a row in landscape.
        final LinearLayout contentLayout = ViewBindings.findChildViewById(view, ResourceIds.panel_contentLayout);
        if (contentLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.panel_contentLayout));
        }
        
        final LinearLayout listLayout = ViewBindings.findChildViewById(view, ResourceIds.list_layout);
        if (listLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.list_layout));
        }
        
        final RelativeLayout footerLayout = ViewBindings.findChildViewById(view, ResourceIds.panel_footer_layout);
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.panel_footer_layout));
        }
        
        final ScrollView scrollView = ViewBindings.findChildViewById(view, ResourceIds.panel_scroll_view);
        if (scrollView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.panel_scroll_view));
        }
        
        // Bottom section
        final LinearLayout bottomLayout = ViewBindings.findChildViewById(view, ResourceIds.bottom_layout);
        // bottom_layout, and spacer_view further down, are the same ResourceIds constants that
        // ListBinding reads. Each of the two layouts must carry both ids for its own bind to
        // succeed.
        if (bottomLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.bottom_layout));
        }
        
        final View dividerView = ViewBindings.findChildViewById(view, ResourceIds.panel_divider_view);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.panel_divider_view));
        }
        
        final View spacerView = ViewBindings.findChildViewById(view, ResourceIds.spacer_view);
        if (spacerView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.spacer_view));
        }
        
        // The cast runs only after all 12 lookups pass, and the constructor's 7 requireView calls
        // come after it. A root that is not a RelativeLayout is therefore reported before any of
        // those 7 are checked.
        return new PanelBinding(
            (RelativeLayout) view,
            primaryButton,
            secondaryButton,
            titleText,
            subtitleText,
            headerView,
            dividerView,
            contentLayout,
            listLayout,
            scrollView,
            spacerView,
            footerLayout,
            bottomLayout
        );
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // This is the shared failure path for the constructor's lookups, and its message text
        // matches bind's inline checks. The root is a parameter because the rootView field is not
        // yet set when the constructor calls this.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
