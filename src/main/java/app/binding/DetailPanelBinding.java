/*
 * Gives typed access to a detail panel whose root is a RelativeLayout. bind looks up seven
 * required children in a nested chain and passes them, with the cast root, to the private
 * constructor. The constructor then fetches three more views through requireView before assigning
 * any field. A missing view on either path ends in a NullPointerException that names its resource,
 * so no instance is built with a null view. The root is stored both as rootView and as
 * innerLayout, and getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import android.widget.Button;

public final class DetailPanelBinding implements ViewBinding {
    private final RelativeLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final RelativeLayout innerLayout;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final TextView textA;
    @NonNull
    public final TextView textB;
    @NonNull
    public final TextView textC;

    public final Button editHistoryButton;

    public final LinearLayout historyButtonLayout;

    public final TextView supportedModelsLink;

    private DetailPanelBinding(
            @NonNull RelativeLayout rootView,
            @NonNull RecyclerView recyclerView,
            @NonNull ScrollView scrollView,
            @NonNull FrameLayout frameContainer,
            @NonNull RelativeLayout innerLayout,
            @NonNull LinearLayout infoLayout,
            @NonNull TextView textA,
            @NonNull TextView textB,
            @NonNull TextView textC) {
        // These three lookups run before any assignment, so one missing view aborts construction
        // even though bind's own checks have already passed.
        this.editHistoryButton = requireView(rootView, ResourceIds.detailPanel_editHistoryButton);
        this.historyButtonLayout = requireView(rootView, ResourceIds.detailPanel_historyButtonLayout);
        this.supportedModelsLink = requireView(rootView, ResourceIds.detailPanel_supportedModelsLink);
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.frameContainer = frameContainer;
        this.innerLayout = innerLayout;
        this.infoLayout = infoLayout;
        this.textA = textA;
        this.textB = textB;
        this.textC = textC;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DetailPanelBinding bind(@NonNull View rootView) {
        int id = ResourceIds.detail_recycler_view;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
            id = ResourceIds.detail_scroll_view;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView != null) {
                id = ResourceIds.frame_container;
                FrameLayout frameContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                if (frameContainer != null) {
                    // The cast root is passed both as rootView and as innerLayout. The cast runs
                    // after three lookups, and a root that is not a RelativeLayout throws
                    // ClassCastException here.
                    RelativeLayout innerLayout = (RelativeLayout) rootView;
                    id = ResourceIds.info_layout;
                    LinearLayout infoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (infoLayout != null) {
                        id = ResourceIds.detail_text_a;
                        TextView textA = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (textA != null) {
                            // textB is read from the primary_text resource rather than from a
                            // detail-prefixed id.
                            id = ResourceIds.primary_text;
                            TextView textB = (TextView) ViewBindings.findChildViewById(rootView, id);
                            if (textB != null) {
                                id = ResourceIds.detail_text_c;
                                TextView textC = (TextView) ViewBindings.findChildViewById(rootView, id);
                                if (textC != null) {
                                    return new DetailPanelBinding(
                                            innerLayout,
                                            recyclerView,
                                            scrollView,
                                            frameContainer,
                                            innerLayout,
                                            infoLayout,
                                            textA,
                                            textB,
                                            textC
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last resource tried, so the message names the first missing view in
        // lookup order. For example, a missing frame_container stops the chain before info_layout
        // is searched.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // T is inferred from the field being assigned, so a view of the wrong class surfaces as
        // ClassCastException at that assignment in the constructor, not inside this method.
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
