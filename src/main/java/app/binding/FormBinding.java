/*
 * Binds a form layout whose root RelativeLayout is also exposed as the public bodyLayout field.
 * bind looks up thirteen child views by id in field order and stops at the first missing one,
 * throwing a NullPointerException that names its resource. Otherwise it hands them to a
 * constructor that only stores them. A returned FormBinding therefore has no null fields, and
 * getRoot and bodyLayout give the same object.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class FormBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Typed only as View, so any view class found under ResourceIds.separator passes the lookup.
     */
    public final View separator;

    public final TextView labelOne;

    public final Button primaryButton;

    public final TextView labelTwo;

    public final Button secondaryButton;

    public final TextView labelThree;

    public final RelativeLayout bodyLayout;

    public final LinearLayout bodyColumn;

    public final RelativeLayout footerLayout;

    public final ScrollView scrollView;

    public final LinearLayout buttonRow;

    public final TextView captionText;

    public final View dividerTop;

    public final View dividerBottom;

    /**
     * bodyLayout arrives as the same object as rootView, so changes made through either field act
     * on one view.
     */
    private FormBinding(RelativeLayout rootView, View separator, TextView labelOne, Button primaryButton,
            TextView labelTwo, Button secondaryButton, TextView labelThree, RelativeLayout bodyLayout,
            LinearLayout bodyColumn, RelativeLayout footerLayout, ScrollView scrollView, LinearLayout buttonRow,
            TextView captionText, View dividerTop, View dividerBottom) {
        this.rootView = rootView;
        this.separator = separator;
        this.labelOne = labelOne;
        this.primaryButton = primaryButton;
        this.labelTwo = labelTwo;
        this.secondaryButton = secondaryButton;
        this.labelThree = labelThree;
        this.bodyLayout = bodyLayout;
        this.bodyColumn = bodyColumn;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.buttonRow = buttonRow;
        this.captionText = captionText;
        this.dividerTop = dividerTop;
        this.dividerBottom = dividerBottom;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * The lookup order decides which id is reported when several are missing: separator is checked
     * first and dividerBottom last.
     */
    public static FormBinding bind(View rootView) {
        // The first missing view breaks out of the block with its id left in "id".
        int id;
        missingId: {
            id = ResourceIds.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = ResourceIds.labelOne;
            TextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = ResourceIds.primaryButton;
            Button primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = ResourceIds.labelTwo;
            TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = ResourceIds.secondaryButton;
            Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = ResourceIds.labelThree;
            TextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            // bodyLayout is the root, not a child, so it has no id to record. A root that is not a
            // RelativeLayout fails here with ClassCastException, after the six label and button
            // lookups have already succeeded.
            RelativeLayout bodyLayout = (RelativeLayout) rootView;

            id = ResourceIds.bodyColumn;
            LinearLayout bodyColumn = ViewBindings.findChildViewById(rootView, id);
            if (bodyColumn == null) {
                break missingId;
            }

            id = ResourceIds.footerLayout;
            RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ResourceIds.formScrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // buttonRow is found under ResourceIds.panelLayout, the same id DetailScrollBinding
            // reads for leftPanel; here the view must be a LinearLayout, or the assignment throws
            // ClassCastException.
            id = ResourceIds.panelLayout;
            LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
            if (buttonRow == null) {
                break missingId;
            }

            id = ResourceIds.captionText;
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ResourceIds.dividerTop;
            View dividerTop = ViewBindings.findChildViewById(rootView, id);
            if (dividerTop == null) {
                break missingId;
            }

            // Typed only as View, so any view class under ResourceIds.bottomPanel satisfies the
            // check; ListPanelBinding2 reads the same id as a plain View for shadow.
            id = ResourceIds.bottomPanel;
            View dividerBottom = ViewBindings.findChildViewById(rootView, id);
            if (dividerBottom == null) {
                break missingId;
            }

            // bodyLayout fills both the root slot and the bodyLayout slot of the constructor.
            return new FormBinding(bodyLayout, separator, labelOne, primaryButton, labelTwo, secondaryButton, labelThree,
                    bodyLayout, bodyColumn, footerLayout, scrollView, buttonRow, captionText, dividerTop,
                    dividerBottom);
        }
        // Reached only when a lookup returned null. id holds the failing id, and getResourceName
        // throws Resources.NotFoundException if that id is not a defined resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
