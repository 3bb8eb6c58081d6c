/*
 * Gives typed, final access to a RelativeLayout-rooted screen with two ListViews, two ScrollViews,
 * and their labels, icon, button and footer views. The static bind resolves 12 descendants by id
 * and casts the root itself to serve as the container. Only then does it hand everything to a
 * constructor that just stores them. Unlike the other bindings here, this one does no lookups in
 * its constructor, so bind alone decides whether a binding can be built.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.resources2.ResourceIds;

/**
 * ViewBinding para layout con dos ListViews y dos ScrollViews.
 */
public final class ListBinding implements ViewBinding {
    
    /**
     * Holds the same object as containerLayout, because bind passes the cast root for both
     * parameters.
     */
    @NonNull
    private final RelativeLayout rootView;
    
    // Icon section
    @NonNull
    public final ImageView iconImage;
    
    // Title section
    @NonNull
    public final TextView titleText;
    
    @NonNull
    public final TextView captionText;
    
    // Primary list
    @NonNull
    public final View dividerView;
    
    @NonNull
    public final ListView firstList;
    
    // Secondary list
    @NonNull
    public final View separatorView;
    
    @NonNull
    public final ListView secondList;
    
    // Action section
    @NonNull
    public final Button actionButton;
    
    // Footer section
    @NonNull
    public final LinearLayout footerLayout;
    
    @NonNull
    public final View bottomView;
    
    // Container layouts
    @NonNull
    public final RelativeLayout containerLayout;
    
    @NonNull
    public final ScrollView topScroll;
    
    @NonNull
    public final ScrollView bottomScroll;
    
    // Constructor privado
    private ListBinding(
            @NonNull RelativeLayout rootView,
            @NonNull ImageView iconImage,
            @NonNull TextView titleText,
            @NonNull TextView captionText,
            @NonNull View dividerView,
            @NonNull ListView firstList,
            @NonNull View separatorView,
            @NonNull ListView secondList,
            @NonNull Button actionButton,
            @NonNull LinearLayout footerLayout,
            @NonNull View bottomView,
            @NonNull RelativeLayout containerLayout,
            @NonNull ScrollView topScroll,
            @NonNull ScrollView bottomScroll
    ) {
        // These are plain stores with no checks. bind is the only caller, since the constructor is
        // private, and every argument it passes has already been resolved and found non-null.
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.captionText = captionText;
        this.dividerView = dividerView;
        this.firstList = firstList;
        this.separatorView = separatorView;
        this.secondList = secondList;
        this.actionButton = actionButton;
        this.footerLayout = footerLayout;
        this.bottomView = bottomView;
        this.containerLayout = containerLayout;
        this.topScroll = topScroll;
        this.bottomScroll = bottomScroll;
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
    public static ListBinding bind(@NonNull View view) {
        // Each lookup searches below the root for one id and throws NullPointerException naming
        // that id when nothing is found. Checks stop at the first absence, so failures are
        // reported in the order written here, starting with first_list.
        final ListView firstList = ViewBindings.findChildViewById(view, ResourceIds.first_list);
        if (firstList == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.first_list));
        }
        
        final TextView titleText = ViewBindings.findChildViewById(view, ResourceIds.list_title_text);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.list_title_text));
        }
        
        final View dividerView = ViewBindings.findChildViewById(view, ResourceIds.list_divider_view);
        if (dividerView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.list_divider_view));
        }
        
        final Button actionButton = ViewBindings.findChildViewById(view, ResourceIds.action_button);
        if (actionButton == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.action_button));
        }
        
        final ImageView iconImage = ViewBindings.findChildViewById(view, ResourceIds.icon_image);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.icon_image));
        }
        
        final ListView secondList = ViewBindings.findChildViewById(view, ResourceIds.second_list);
        if (secondList == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.second_list));
        }
        
        final TextView captionText = ViewBindings.findChildViewById(view, ResourceIds.caption_text);
        if (captionText == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.caption_text));
        }
        
        final View separatorView = ViewBindings.findChildViewById(view, ResourceIds.list_separator_view);
        if (separatorView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.list_separator_view));
        }
        
        // Container layouts
        final RelativeLayout containerLayout = (RelativeLayout) view;
        
        // The root was cast to RelativeLayout just above, between lookups. A root of another class
        // therefore fails with ClassCastException before top_scroll, bottom_scroll, bottom_layout
        // and spacer_view are even checked.
        final ScrollView topScroll = ViewBindings.findChildViewById(view, ResourceIds.top_scroll);
        if (topScroll == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.top_scroll));
        }
        
        final ScrollView bottomScroll = ViewBindings.findChildViewById(view, ResourceIds.bottom_scroll);
        if (bottomScroll == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.bottom_scroll));
        }
        
        // Footer section
        final LinearLayout footerLayout = ViewBindings.findChildViewById(view, ResourceIds.bottom_layout);
        // footerLayout is resolved from the bottom_layout id, the same ResourceIds constant that
        // PanelBinding uses for its bottomLayout.
        if (footerLayout == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.bottom_layout));
        }
        
        // bottomView comes from spacer_view, which PanelBinding reads as spacerView and
        // SettingsBinding reads as separatorView.
        final View bottomView = ViewBindings.findChildViewById(view, ResourceIds.spacer_view);
        if (bottomView == null) {
            throw new NullPointerException("Missing required view with ID: " + 
                view.getResources().getResourceName(ResourceIds.spacer_view));
        }
        
        // containerLayout is passed twice, once as rootView and once for the containerLayout
        // field, so both refer to the view bind received.
        return new ListBinding(
            containerLayout,
            iconImage,
            titleText,
            captionText,
            dividerView,
            firstList,
            separatorView,
            secondList,
            actionButton,
            footerLayout,
            bottomView,
            containerLayout,
            topScroll,
            bottomScroll
        );
    }
}
