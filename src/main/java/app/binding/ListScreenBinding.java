/*
 * Gives typed access to the views of a list screen whose root is a RelativeLayout. Two kinds of
 * lookup fill it. bind walks a long fixed chain of required children and hands them to the private
 * constructor, and the constructor then fetches seventeen more through requireView before
 * assigning anything. A null from either path ends in a NullPointerException that names the
 * missing resource, so a returned binding has no null view field. The root is stored both as
 * rootView and as contentLayout, and getRoot returns it.
 */
package app.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources2.ResourceIds;
import android.widget.ImageView;

public final class ListScreenBinding implements ViewBinding {
    /**
     * Same object as contentLayout: bind casts the root once and passes that reference for both
     * parameters.
     */
    private final RelativeLayout rootView;
    @NonNull
    public final LinearLayout actionContainer;
    @NonNull
    public final ImageButton actionButton;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final RecyclerView itemList;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final RelativeLayout bannerLayout;
    @NonNull
    public final CheckBox enabledCheckBox;
    /**
     * bind checks this view only for presence and class; it does not look at any fragment the view
     * may host.
     */
    @NonNull
    public final FragmentContainerView fragmentHost;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final TextView counterText;
    /**
     * Declared as the androidx CoordinatorLayout, so the view under coordinator_layout must be of
     * that class or a subclass for the cast in bind to pass.
     */
    @NonNull
    public final CoordinatorLayout coordinatorLayout;
    @NonNull
    public final LinearLayout emptyContainer;
    @NonNull
    public final ImageButton filterButton;
    @NonNull
    public final TextView footerText;
    @NonNull
    public final LinearLayout footerContainer;
    @NonNull
    public final ImageButton shareButton;
    @NonNull
    public final LinearLayout headerContainer;
    @NonNull
    public final TextView hintText;
    /**
     * Not looked up by id: it is the cast root, the same reference held in rootView.
     */
    @NonNull
    public final RelativeLayout contentLayout;
    @NonNull
    public final LinearLayout bottomContainer;
    @NonNull
    public final FrameLayout frameHost;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final LinearLayout optionContainer;
    @NonNull
    public final LinearLayout errorContainer;
    @NonNull
    public final ImageButton searchButton;
    @NonNull
    public final LinearLayout statusContainer;
    /**
     * Bound from the list_scroll_view resource, not the scroll_view resource that other bindings
     * in this package use.
     */
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageButton sortButton;
    @NonNull
    public final LinearLayout subtitleContainer;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final LinearLayout toolbarContainer;
    @NonNull
    public final LinearLayout titleContainer;
    @NonNull
    public final TextView titleText;

    public final LinearLayout ingestMessageContainer;

    public final TextView ingestMessageText;

    public final ImageButton largeCardButton;

    public final LinearLayout listContainer;

    public final ImageButton listViewButton;

    /**
     * An ImageView from listScreen_menuIcon, separate from the menuButton ImageButton that bind
     * finds by menu_button; menuText likewise comes from its own id.
     */
    public final ImageView menuIcon;

    public final TextView menuText;

    public final CheckBox selectAllCheckBox;

    public final LinearLayout selectionBar;

    public final TextView shareText;

    public final ImageButton smallCardButton;

    /**
     * stopUploadButton and uploadButton are held as LinearLayouts, not Button widgets, and their
     * icons and texts are separate fields with separate required ids.
     */
    public final LinearLayout stopUploadButton;

    public final ImageView stopUploadIcon;

    public final TextView stopUploadText;

    public final LinearLayout uploadButton;

    public final ImageView uploadIcon;

    public final TextView uploadText;

    /**
     * Called only from bind, taking the views in bind's lookup order, which differs from the field
     * order. The views not listed among the parameters are fetched in the body instead. Changing a
     * view means editing this signature and the matching argument in bind together.
     */
    private ListScreenBinding(
            @NonNull RelativeLayout rootView,
            @NonNull LinearLayout headerContainer,
            @NonNull LinearLayout toolbarContainer,
            @NonNull ImageButton backButton,
            @NonNull LinearLayout titleContainer,
            @NonNull TextView titleText,
            @NonNull ImageButton menuButton,
            @NonNull LinearLayout subtitleContainer,
            @NonNull TextView subtitleText,
            @NonNull LinearLayout actionContainer,
            @NonNull TextView actionText,
            @NonNull ImageButton actionButton,
            @NonNull LinearLayout footerContainer,
            @NonNull ImageButton shareButton,
            @NonNull TextView footerText,
            @NonNull ImageButton searchButton,
            @NonNull ImageButton filterButton,
            @NonNull ImageButton sortButton,
            @NonNull TextView counterText,
            @NonNull RecyclerView itemList,
            @NonNull LinearLayout statusContainer,
            @NonNull FragmentContainerView fragmentHost,
            @NonNull RelativeLayout contentLayout,
            @NonNull ScrollView scrollView,
            @NonNull FrameLayout frameHost,
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull RelativeLayout bannerLayout,
            @NonNull ImageButton closeButton,
            @NonNull TextView hintText,
            @NonNull LinearLayout optionContainer,
            @NonNull CheckBox enabledCheckBox,
            @NonNull LinearLayout bottomContainer,
            @NonNull LinearLayout emptyContainer,
            @NonNull LinearLayout errorContainer) {
        // All seventeen requireView calls come before any field assignment, so the first missing
        // view throws out of the constructor and no partly filled binding is returned. They search
        // the same root that bind searched, using ids with a listScreen_ prefix.
        this.ingestMessageContainer = requireView(rootView, ResourceIds.listScreen_ingestMessageContainer);
        this.ingestMessageText = requireView(rootView, ResourceIds.listScreen_ingestMessageText);
        this.largeCardButton = requireView(rootView, ResourceIds.listScreen_largeCardButton);
        this.listContainer = requireView(rootView, ResourceIds.listScreen_listContainer);
        this.listViewButton = requireView(rootView, ResourceIds.listScreen_listViewButton);
        this.menuIcon = requireView(rootView, ResourceIds.listScreen_menuIcon);
        this.menuText = requireView(rootView, ResourceIds.listScreen_menuText);
        this.selectAllCheckBox = requireView(rootView, ResourceIds.listScreen_selectAllCheckBox);
        this.selectionBar = requireView(rootView, ResourceIds.listScreen_selectionBar);
        this.shareText = requireView(rootView, ResourceIds.listScreen_shareText);
        this.smallCardButton = requireView(rootView, ResourceIds.listScreen_smallCardButton);
        this.stopUploadButton = requireView(rootView, ResourceIds.listScreen_stopUploadButton);
        this.stopUploadIcon = requireView(rootView, ResourceIds.listScreen_stopUploadIcon);
        this.stopUploadText = requireView(rootView, ResourceIds.listScreen_stopUploadText);
        this.uploadButton = requireView(rootView, ResourceIds.listScreen_uploadButton);
        this.uploadIcon = requireView(rootView, ResourceIds.listScreen_uploadIcon);
        this.uploadText = requireView(rootView, ResourceIds.listScreen_uploadText);
        // These plain assignments run only after every constructor lookup has succeeded, and each
        // value was already null-checked in bind.
        this.rootView = rootView;
        this.headerContainer = headerContainer;
        this.toolbarContainer = toolbarContainer;
        this.backButton = backButton;
        this.titleContainer = titleContainer;
        this.titleText = titleText;
        this.menuButton = menuButton;
        this.subtitleContainer = subtitleContainer;
        this.subtitleText = subtitleText;
        this.actionContainer = actionContainer;
        this.actionText = actionText;
        this.actionButton = actionButton;
        this.footerContainer = footerContainer;
        this.shareButton = shareButton;
        this.footerText = footerText;
        this.searchButton = searchButton;
        this.filterButton = filterButton;
        this.sortButton = sortButton;
        this.counterText = counterText;
        this.itemList = itemList;
        this.statusContainer = statusContainer;
        this.fragmentHost = fragmentHost;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
        this.frameHost = frameHost;
        this.coordinatorLayout = coordinatorLayout;
        this.bannerLayout = bannerLayout;
        this.closeButton = closeButton;
        this.hintText = hintText;
        this.optionContainer = optionContainer;
        this.enabledCheckBox = enabledCheckBox;
        this.bottomContainer = bottomContainer;
        this.emptyContainer = emptyContainer;
        this.errorContainer = errorContainer;
    }

    /**
     * Returns the RelativeLayout that bind received and cast, the same reference as contentLayout.
     */
    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up thirty-two children of rootView in one chain, each step nested inside the previous
     * null check, and builds the binding only if all are present. The constructor then runs its
     * own seventeen lookups, so a successful call has located forty-nine views.
     */
    @NonNull
    public static ListScreenBinding bind(@NonNull View rootView) {
        // id is reassigned before every lookup so that the single throw at the end names the
        // resource that failed. For example, if sort_button is absent, id holds sort_button at the
        // throw and none of the later views are searched.
        int id = ResourceIds.header_container;
        // findChildViewById searches the root's descendants and returns null when no view has the
        // id. A view of a different class under the id makes the cast throw ClassCastException
        // before the null check.
        LinearLayout headerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerContainer != null) {
            id = ResourceIds.toolbar_container;
            LinearLayout toolbarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer != null) {
                id = ResourceIds.back_button;
                // The lookup order decides which resource is reported when several are missing:
                // only the first absent one in this chain reaches the message. A layout lacking
                // both back_button and hint_text therefore reports back_button.
                ImageButton backButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                if (backButton != null) {
                    id = ResourceIds.title_container;
                    // Containers and their inner views are each looked up from the root, so bind
                    // does not check that titleText actually sits inside titleContainer; the same
                    // holds for every container here.
                    LinearLayout titleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (titleContainer != null) {
                        id = ResourceIds.title_text;
                        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = ResourceIds.menu_button;
                            ImageButton menuButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                            if (menuButton != null) {
                                id = ResourceIds.subtitle_container;
                                LinearLayout subtitleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (subtitleContainer != null) {
                                    id = ResourceIds.subtitle_text;
                                    TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleText != null) {
                                        id = ResourceIds.action_container;
                                        LinearLayout actionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (actionContainer != null) {
                                            id = ResourceIds.action_text;
                                            TextView actionText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                            if (actionText != null) {
                                                id = ResourceIds.action_button;
                                                // Bound as ImageButton, so a plain Button under
                                                // action_button fails the cast with
                                                // ClassCastException rather than the null check; the
                                                // same applies to every ImageButton lookup here.
                                                ImageButton actionButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                if (actionButton != null) {
                                                    id = ResourceIds.footer_container;
                                                    LinearLayout footerContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                    if (footerContainer != null) {
                                                        id = ResourceIds.share_button;
                                                        ImageButton shareButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                        if (shareButton != null) {
                                                            id = ResourceIds.footer_text;
                                                            TextView footerText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (footerText != null) {
                                                                id = ResourceIds.search_button;
                                                                ImageButton searchButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                if (searchButton != null) {
                                                                    id = ResourceIds.filter_button;
                                                                    ImageButton filterButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                    if (filterButton != null) {
                                                                        id = ResourceIds.sort_button;
                                                                        // The search, filter and sort buttons are three
                                                                        // separate required lookups. Removing any one of
                                                                        // them from the layout makes bind throw, so none of
                                                                        // them can be left out of the layout while this
                                                                        // binding is used.
                                                                        ImageButton sortButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                        if (sortButton != null) {
                                                                            id = ResourceIds.counter_text;
                                                                            TextView counterText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (counterText != null) {
                                                                                id = ResourceIds.item_list;
                                                                                // bind only locates the RecyclerView and sets
                                                                                // nothing on it, neither an adapter nor a layout
                                                                                // manager.
                                                                                RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                                                                if (itemList != null) {
                                                                                    id = ResourceIds.status_container;
                                                                                    LinearLayout statusContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (statusContainer != null) {
                                                                                        id = ResourceIds.fragment_host;
                                                                                        // FragmentContainerView extends FrameLayout, but a
                                                                                        // plain FrameLayout under fragment_host would still
                                                                                        // fail this cast.
                                                                                        FragmentContainerView fragmentHost = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (fragmentHost != null) {
                                                                                            // The root is cast only after the first twenty-one
                                                                                            // lookups succeed. A root that is not a
                                                                                            // RelativeLayout therefore raises ClassCastException
                                                                                            // here, and only if those earlier views exist.
                                                                                            RelativeLayout contentLayout = (RelativeLayout) rootView;
                                                                                            id = ResourceIds.list_scroll_view;
                                                                                            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (scrollView != null) {
                                                                                                id = ResourceIds.frame_host;
                                                                                                // Distinct from fragmentHost: a FrameLayout found
                                                                                                // under frame_host, looked up after the scroll view.
                                                                                                FrameLayout frameHost = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (frameHost != null) {
                                                                                                    id = ResourceIds.coordinator_layout;
                                                                                                    // As with fragmentHost, the androidx class is
                                                                                                    // required for the cast, not merely any ViewGroup.
                                                                                                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (coordinatorLayout != null) {
                                                                                                        id = ResourceIds.banner_layout;
                                                                                                        // A second RelativeLayout besides the root, found by
                                                                                                        // its own banner_layout id rather than taken from
                                                                                                        // the root as contentLayout is.
                                                                                                        RelativeLayout bannerLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (bannerLayout != null) {
                                                                                                            id = ResourceIds.close_button;
                                                                                                            ImageButton closeButton = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (closeButton != null) {
                                                                                                                id = ResourceIds.hint_text;
                                                                                                                TextView hintText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (hintText != null) {
                                                                                                                    id = ResourceIds.option_container;
                                                                                                                    LinearLayout optionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (optionContainer != null) {
                                                                                                                        id = ResourceIds.enabled_check_box;
                                                                                                                        // enabledCheckBox is the only CheckBox checked in
                                                                                                                        // bind; the other, selectAllCheckBox, is fetched
                                                                                                                        // later by the constructor through requireView.
                                                                                                                        CheckBox enabledCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (enabledCheckBox != null) {
                                                                                                                            id = ResourceIds.bottom_container;
                                                                                                                            LinearLayout bottomContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (bottomContainer != null) {
                                                                                                                                id = ResourceIds.empty_container;
                                                                                                                                // bind sets no visibility on emptyContainer or
                                                                                                                                // errorContainer; it only requires that both exist.
                                                                                                                                LinearLayout emptyContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (emptyContainer != null) {
                                                                                                                                    id = ResourceIds.error_container;
                                                                                                                                    // error_container is the last lookup. If only it is
                                                                                                                                    // missing, every earlier view has been found, yet
                                                                                                                                    // the method still throws, with a message ending in
                                                                                                                                    // id/error_container.
                                                                                                                                    LinearLayout errorContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (errorContainer != null) {
                                                                                                                                        // Reached only after all checks pass. contentLayout
                                                                                                                                        // goes in twice, first as the root and again as the
                                                                                                                                        // content field. The arguments must line up with the
                                                                                                                                        // constructor's parameter order, because many share
                                                                                                                                        // a type and a swap would still compile.
                                                                                                                                        return new ListScreenBinding(
                                                                                                                                                contentLayout,
                                                                                                                                                headerContainer,
                                                                                                                                                toolbarContainer,
                                                                                                                                                backButton,
                                                                                                                                                titleContainer,
                                                                                                                                                titleText,
                                                                                                                                                menuButton,
                                                                                                                                                subtitleContainer,
                                                                                                                                                subtitleText,
                                                                                                                                                actionContainer,
                                                                                                                                                actionText,
                                                                                                                                                actionButton,
                                                                                                                                                footerContainer,
                                                                                                                                                shareButton,
                                                                                                                                                footerText,
                                                                                                                                                searchButton,
                                                                                                                                                filterButton,
                                                                                                                                                sortButton,
                                                                                                                                                counterText,
                                                                                                                                                itemList,
                                                                                                                                                statusContainer,
                                                                                                                                                fragmentHost,
                                                                                                                                                contentLayout,
                                                                                                                                                scrollView,
                                                                                                                                                frameHost,
                                                                                                                                                coordinatorLayout,
                                                                                                                                                bannerLayout,
                                                                                                                                                closeButton,
                                                                                                                                                hintText,
                                                                                                                                                optionContainer,
                                                                                                                                                enabledCheckBox,
                                                                                                                                                bottomContainer,
                                                                                                                                                emptyContainer,
                                                                                                                                                errorContainer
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
                    }
                }
            }
        }
        // Every failed null check falls through the nested blocks to this line. getResourceName
        // maps the int id back to its package:type/entry name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Finds a view that this binding requires, or throws as bind does for a missing view.
     */
    private static <T extends View> T requireView(View rootView, int id) {
        // T is inferred from the field being assigned, so a view of the wrong class throws
        // ClassCastException at that assignment in the constructor, not in this method.
        T view = ViewBindings.findChildViewById(rootView, id);
        // Only null is handled here; the message is built from the same id that was searched, in
        // the same format bind uses.
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }
}
