/*
 * Gives typed access to a RelativeLayout root with a ScrollView and four text views. bind casts
 * the root, looks up five children in nested order and passes them to the private constructor, or
 * throws a NullPointerException naming the first missing resource. The root is held as both
 * rootView and panelLayout, and getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;

public final class TextPanelBinding implements ViewBinding {
    private final RelativeLayout rootView;
    @NonNull
    public final RelativeLayout panelLayout;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView textA;
    @NonNull
    public final TextView textB;
    @NonNull
    public final TextView textC;
    @NonNull
    public final TextView textD;

    private TextPanelBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RelativeLayout panelLayout,
            @NonNull ScrollView scrollView,
            @NonNull TextView textA,
            @NonNull TextView textB,
            @NonNull TextView textC,
            @NonNull TextView textD) {
        this.rootView = rootView;
        this.panelLayout = panelLayout;
        this.scrollView = scrollView;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
        this.textD = textD;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TextPanelBinding bind(@NonNull View rootView) {
        // Cast before any lookup, so a root of another class throws ClassCastException even when
        // all children exist.
        RelativeLayout panelLayout = (RelativeLayout) rootView;
        // scroll_view is cast to a plain ScrollView here, so a NestedScrollView under this id
        // would fail the cast.
        int id = ResourceIds.scroll_view;
        ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
        if (scrollView != null) {
            id = ResourceIds.panel_text_a;
            TextView textA = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textA != null) {
                id = ResourceIds.panel_text_b;
                TextView textB = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (textB != null) {
                    id = ResourceIds.panel_text_c;
                    TextView textC = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (textC != null) {
                        id = ResourceIds.panel_text_d;
                        TextView textD = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textD != null) {
                            // panelLayout goes in twice, as the root and as the panel field.
                            return new TextPanelBinding(
                                    panelLayout,
                                    panelLayout,
                                    scrollView,
                                    textA,
                                    textB,
                                    textC,
                                    textD
                            );
                        }
                    }
                }
            }
        }
        // id holds the last resource tried. If panel_text_b is missing, the message names it, and
        // panel_text_c and panel_text_d are never searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
