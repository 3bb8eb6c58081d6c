/*
 * Wraps an already inflated detail screen, whose root must be a RelativeLayout, in a holder with
 * fifteen looked-up child references plus the root. bind is the only way to get an instance. It
 * searches for the children one by one in a fixed order and builds the holder only when all
 * fifteen are found; otherwise it throws an exception that names the first missing id. The holder
 * keeps no other state, and its public fields are final and set once.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.resources2.ResourceIds;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DetailScreenBinding implements ViewBinding {
    /**
     * Backs getRoot; containerLayout points to this same object, since bind passes the root view
     * in both slots.
     */
    private final RelativeLayout rootView;
    public final LinearLayout contentLayout;
    /**
     * Not found by id: this is the root RelativeLayout itself.
     */
    public final RelativeLayout containerLayout;
    public final TextView headerView;
    public final View separatorTop;
    public final View separatorBottom;
    public final TextView noticeView;
    public final TextView messageView;
    public final Button primaryButton;
    public final ScrollView scrollView;
    public final TextView descriptionView;
    public final TextView subtitleView;
    public final Button secondaryButton;
    public final TextView footerText;
    public final TextView hintView;
    public final TextView captionView;
    public final View dividerView;

    /**
     * Private, so instances come only from bind after every reference has been checked non-null.
     * The parameters are positional, so any reorder here must be matched in the call at the end of
     * bind.
     */
    private DetailScreenBinding(RelativeLayout rootView, LinearLayout contentLayout, RelativeLayout containerLayout,
            TextView headerView, View separatorTop, View separatorBottom, TextView noticeView, TextView messageView,
            Button primaryButton, ScrollView scrollView, TextView descriptionView, TextView subtitleView,
            Button secondaryButton, TextView footerText, TextView hintView, TextView captionView, View dividerView) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.containerLayout = containerLayout;
        this.headerView = headerView;
        this.separatorTop = separatorTop;
        this.separatorBottom = separatorBottom;
        this.noticeView = noticeView;
        this.messageView = messageView;
        this.primaryButton = primaryButton;
        this.scrollView = scrollView;
        this.descriptionView = descriptionView;
        this.subtitleView = subtitleView;
        this.secondaryButton = secondaryButton;
        this.footerText = footerText;
        this.hintView = hintView;
        this.captionView = captionView;
        this.dividerView = dividerView;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * rootView must be the screen's root. Each findChildViewById searches beneath rootView and
     * returns null when no view has the id. A view that has the id but a different type fails with
     * ClassCastException at the assignment, because the generic result is cast to the declared
     * variable type.
     */
    public static DetailScreenBinding bind(View rootView) {
        // ri is set before every lookup and stays unchanged when a lookup returns null. That is
        // how the message after the nest identifies which view was absent.
        int ri = ResourceIds.detail_screen_content_layout;
        LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, ri);
        if (contentLayout != null) {
            // The root cast comes only after the content layout lookup. A missing content layout
            // is therefore reported as a NullPointerException even if the root is also the wrong
            // type.
            RelativeLayout layout = (RelativeLayout) rootView;
            ri = ResourceIds.detail_screen_header;
            TextView headerView = ViewBindings.findChildViewById(rootView, ri);
            if (headerView != null) {
                ri = ResourceIds.detail_screen_separator_top;
                View separatorTop = ViewBindings.findChildViewById(rootView, ri);
                if (separatorTop != null) {
                    ri = ResourceIds.detail_screen_separator_bottom;
                    View separatorBottom = ViewBindings.findChildViewById(rootView, ri);
                    if (separatorBottom != null) {
                        ri = ResourceIds.detail_screen_notice;
                        TextView noticeView = ViewBindings.findChildViewById(rootView, ri);
                        if (noticeView != null) {
                            ri = ResourceIds.detail_screen_message;
                            TextView messageView = ViewBindings.findChildViewById(rootView, ri);
                            if (messageView != null) {
                                ri = ResourceIds.detail_screen_primary_button;
                                Button primaryButton = ViewBindings.findChildViewById(rootView, ri);
                                if (primaryButton != null) {
                                    ri = ResourceIds.detail_screen_scroll_view;
                                    ScrollView scrollView = ViewBindings.findChildViewById(rootView, ri);
                                    if (scrollView != null) {
                                        ri = ResourceIds.detail_screen_description;
                                        TextView descriptionView = ViewBindings.findChildViewById(rootView, ri);
                                        if (descriptionView != null) {
                                            ri = ResourceIds.detail_screen_subtitle;
                                            TextView subtitleView = ViewBindings.findChildViewById(rootView, ri);
                                            if (subtitleView != null) {
                                                ri = ResourceIds.detail_screen_secondary_button;
                                                Button secondaryButton = ViewBindings.findChildViewById(rootView, ri);
                                                if (secondaryButton != null) {
                                                    ri = ResourceIds.detail_screen_footer_text;
                                                    TextView footerText = ViewBindings.findChildViewById(rootView, ri);
                                                    if (footerText != null) {
                                                        ri = ResourceIds.detail_screen_hint;
                                                        TextView hintView = ViewBindings.findChildViewById(rootView, ri);
                                                        if (hintView != null) {
                                                            ri = ResourceIds.detail_screen_caption;
                                                            TextView captionView = ViewBindings.findChildViewById(rootView, ri);
                                                            if (captionView != null) {
                                                                ri = ResourceIds.detail_screen_divider;
                                                                View dividerView = ViewBindings.findChildViewById(rootView, ri);
                                                                if (dividerView != null) {
                                                                    // All fifteen lookups succeeded. The root fills the
                                                                    // first and third parameters, rootView and
                                                                    // containerLayout.
                                                                    return new DetailScreenBinding(layout, contentLayout, layout, headerView, separatorTop, separatorBottom, noticeView, messageView, primaryButton, scrollView, descriptionView, subtitleView, secondaryButton, footerText, hintView, captionView, dividerView);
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
        // Reached only when some lookup returned null. For example, if the header through the
        // scroll view are found but the description is absent, ri is detail_screen_description,
        // and its full resource name is appended to the message. The remaining ids are never
        // looked up, so when several views are missing, only the earliest in this order is
        // reported.
        String missingId = rootView.getResources().getResourceName(ri);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
