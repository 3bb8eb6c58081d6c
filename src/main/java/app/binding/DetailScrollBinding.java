/*
 * Binds a scrolling detail layout whose root must be a RelativeLayout. bind looks up fifteen child
 * views by id in field order and passes them, with the root, to a private constructor that only
 * stores them. The root is stored twice: as the private rootView returned by getRoot and as the
 * public contentLayout, so both names refer to one object. An absent child makes bind throw a
 * NullPointerException naming the first missing id, and a root of another type makes the cast
 * throw, so a returned binding has every field set.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class DetailScrollBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TextView titleText;

    public final LinearLayout headerLayout;

    public final ImageView thumbnail;

    public final LinearLayout infoLayout;

    public final LinearLayout statsLayout;

    public final RecyclerView recyclerView;

    public final TextView descriptionText;

    public final Spinner sortSpinner;

    public final TextView countText;

    public final ScrollView scrollView;

    /**
     * Not a child view: bind fills this with the root itself, so it is the same object getRoot
     * returns.
     */
    public final RelativeLayout contentLayout;

    public final TextView footerText;

    public final LinearLayout actionsLayout;

    public final ImageView badgeImage;

    public final LinearLayout leftPanel;

    public final LinearLayout rightPanel;

    /**
     * Receives the root and contentLayout as separate parameters, though bind passes the same
     * object for both. It does no checks of its own and relies on bind having found every view.
     */
    private DetailScrollBinding(RelativeLayout rootView, TextView titleText, LinearLayout headerLayout,
            ImageView thumbnail, LinearLayout infoLayout, LinearLayout statsLayout, RecyclerView recyclerView,
            TextView descriptionText, Spinner sortSpinner, TextView countText, ScrollView scrollView,
            RelativeLayout contentLayout, TextView footerText, LinearLayout actionsLayout, ImageView badgeImage,
            LinearLayout leftPanel, LinearLayout rightPanel) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.thumbnail = thumbnail;
        this.infoLayout = infoLayout;
        this.statsLayout = statsLayout;
        this.recyclerView = recyclerView;
        this.descriptionText = descriptionText;
        this.sortSpinner = sortSpinner;
        this.countText = countText;
        this.scrollView = scrollView;
        this.contentLayout = contentLayout;
        this.footerText = footerText;
        this.actionsLayout = actionsLayout;
        this.badgeImage = badgeImage;
        this.leftPanel = leftPanel;
        this.rightPanel = rightPanel;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Each lookup must succeed before the next one runs, so when several views are missing the
     * error names only the first in this order.
     */
    public static DetailScrollBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = ResourceIds.detailTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.detailHeaderLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }

            id = ResourceIds.thumbnail;
            ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            id = ResourceIds.infoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ResourceIds.statsLayout;
            LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
            if (statsLayout == null) {
                break missingId;
            }

            id = ResourceIds.detailRecyclerView;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = ResourceIds.descriptionText;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = ResourceIds.sortSpinner;
            Spinner sortSpinner = ViewBindings.findChildViewById(rootView, id);
            if (sortSpinner == null) {
                break missingId;
            }

            id = ResourceIds.countText;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ResourceIds.scrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // contentLayout is the root rather than a child, so no id is recorded and no null
            // check is needed. If this cast fails, it throws ClassCastException instead of the
            // missing-view NullPointerException, after ten lookups have passed and before
            // footerText is looked up.
            RelativeLayout contentLayout = (RelativeLayout) rootView;

            id = ResourceIds.footerText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            id = ResourceIds.actionsLayout;
            LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionsLayout == null) {
                break missingId;
            }

            id = ResourceIds.badgeImage;
            ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
            if (badgeImage == null) {
                break missingId;
            }

            // leftPanel and rightPanel come from ResourceIds.panelLayout and
            // ResourceIds.bottomPanel. FormBinding reads the same ids for buttonRow and
            // dividerBottom, and ListPanelBinding2 reads bottomPanel for shadow, so changing
            // either id affects all of those bindings.
            id = ResourceIds.panelLayout;
            LinearLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
            if (leftPanel == null) {
                break missingId;
            }

            id = ResourceIds.bottomPanel;
            LinearLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
            if (rightPanel == null) {
                break missingId;
            }

            // contentLayout is passed twice, first in the root slot and again for the public
            // contentLayout field.
            return new DetailScrollBinding(contentLayout, titleText, headerLayout, thumbnail, infoLayout, statsLayout,
                    recyclerView, descriptionText, sortSpinner, countText, scrollView, contentLayout, footerText,
                    actionsLayout, badgeImage, leftPanel, rightPanel);
        }
        // Only reached after a failed lookup; id still holds that lookup's value, which
        // getResourceName expands into the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
