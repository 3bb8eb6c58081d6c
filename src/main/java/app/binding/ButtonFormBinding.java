/*
 * Gives typed access to the views of a form layout whose root is a RelativeLayout, so callers
 * reach its buttons and texts without their own id lookups. The static bind method is the only
 * path to an instance. It looks up each required child of the given root in a fixed nested order,
 * and the private constructor only stores what bind found. Any lookup that returns null sends bind
 * to a single throw that names the missing resource, so a returned binding has every field set.
 * The root is held twice, as rootView and as bodyLayout, and getRoot returns it.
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

public final class ButtonFormBinding implements ViewBinding {
    /**
     * Same reference as bodyLayout, because bind passes the cast root for both parameters; getRoot
     * returns this one.
     */
    private final RelativeLayout rootView;
    @NonNull
    public final View dividerView;
    @NonNull
    public final RelativeLayout bodyLayout;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final LinearLayout headerLayout;
    @NonNull
    public final Button primaryButton;
    @NonNull
    public final TextView primaryText;
    @NonNull
    public final Button secondaryButton;
    @NonNull
    public final TextView textA;
    @NonNull
    public final TextView textB;
    @NonNull
    public final TextView textC;
    @NonNull
    public final TextView textD;
    @NonNull
    public final TextView textE;
    @NonNull
    public final ScrollView scrollView;

    /**
     * Called only from bind, with the views in bind's lookup order, which differs from the field
     * declaration order. Adding a view means changing this signature and the call in bind at
     * matching positions.
     */
    private ButtonFormBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout headerLayout,
            @NonNull RelativeLayout bodyLayout,
            @NonNull LinearLayout footerLayout,
            @NonNull ScrollView scrollView,
            @NonNull Button primaryButton,
            @NonNull TextView primaryText,
            @NonNull Button secondaryButton,
            @NonNull TextView textA,
            @NonNull TextView textB,
            @NonNull TextView textC,
            @NonNull TextView textD,
            @NonNull TextView textE,
            @NonNull View dividerView) {
        this.rootView = rootView;
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.scrollView = scrollView;
        this.primaryButton = primaryButton;
        this.primaryText = primaryText;
        this.secondaryButton = secondaryButton;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.textD = textD;
        this.textE = textE;
        this.dividerView = dividerView;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ButtonFormBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup so that the throw at the end can name whichever
        // resource failed. For example, if only textC is missing, id still holds form_text_c when
        // control reaches the throw, and no later lookup runs.
        int id = ResourceIds.header_layout;
        // findChildViewById searches the root's descendants and returns null when no view has this
        // id. A view of another class under the id makes the cast throw ClassCastException instead
        // of reaching the null check.
        LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            // The root itself becomes bodyLayout. The cast runs only after the header is found,
            // and a root that is not a RelativeLayout throws ClassCastException here.
            RelativeLayout bodyLayout = (RelativeLayout) rootView;
            id = ResourceIds.info_layout;
            // The footer comes from the info_layout resource, not from a footer-named id.
            LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footerLayout != null) {
                id = ResourceIds.scroll_view;
                ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                if (scrollView != null) {
                    id = ResourceIds.primary_button;
                    Button primaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
                    if (primaryButton != null) {
                        id = ResourceIds.primary_text;
                        TextView primaryText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (primaryText != null) {
                            id = ResourceIds.secondary_button;
                            Button secondaryButton = (Button) ViewBindings.findChildViewById(rootView, id);
                            if (secondaryButton != null) {
                                id = ResourceIds.form_text_a;
                                TextView textA = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textA != null) {
                                    id = ResourceIds.form_text_b;
                                    TextView textB = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (textB != null) {
                                        id = ResourceIds.form_text_c;
                                        TextView textC = (TextView) ViewBindings.findChildViewById(rootView, id);
                                        if (textC != null) {
                                            id = ResourceIds.form_text_d;
                                            TextView textD = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (textD != null) {
                                                id = ResourceIds.form_text_e;
                                                TextView textE = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (textE != null) {
                                                    id = ResourceIds.divider_view;
                                                    View dividerView = ViewBindings.findChildViewById(rootView, id);
                                                    if (dividerView != null) {
                                                        // Reached only when every lookup succeeded;
                                                        // bodyLayout is passed twice, first as the root and
                                                        // again as the body field.
                                                        return new ButtonFormBinding(
                                                                bodyLayout,
                                                                headerLayout,
                                                                bodyLayout,
                                                                footerLayout,
                                                                scrollView,
                                                                primaryButton,
                                                                primaryText,
                                                                secondaryButton,
                                                                textA,
                                                                textB,
                                                                textC,
                                                                textD,
                                                                textE,
                                                                dividerView
                                                        );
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
        // Every failed null check falls through the nested blocks to this line. getResourceName
        // turns the int id into its full package:type/entry name, so a missing divider gives a
        // message ending in id/divider_view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
