/*
 * Builds a dialog-hosted context menu from an ordered map of entries and reports clicks on enabled
 * items to a listener. Callers add items and separators with addItem and addSeparator, then
 * toggleMenu shows the menu by committing this fragment and making the overlay INVISIBLE.
 * onCreateDialog then turns each stored entry into a TextView or separator view and records which
 * view belongs to which entry. Clicking an item sends its tag to the listener and dismisses the
 * menu, while clicking the overlay calls closeMenu. The overlay's visibility is the shared show
 * state: GONE when not shown and INVISIBLE while shown, and isMenuHidden, dismissMenu and
 * toggleMenu all test it.
 */
package app.contextmenu;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

/**
 * A context menu dialog that allows dynamic item addition and propagates selection events to its
 * listener.
 */
public class ContextMenuFragment extends DialogFragment {
    private static final Logger logger = LoggerFactory.getLogger(ContextMenuFragment.class);

    /**
     * Keys starting with this text are drawn as separators, so an item tag beginning with it would
     * also render as a separator.
     */
    private static final String SEPARATOR_PREFIX = "context menu separator";

    public interface ItemClickListener {
        /**
         * Receives the tag that was given to addItem for the clicked entry.
         */
        void onItemSelected2(@NonNull String tag);
    }

    /**
     * Records, for each created view, the entry key and whether it is a clickable item (true) or a
     * separator (false).
     */
    private final class ContextMenuItem {
        private final boolean mIsItem;
        @Nullable
        private final String mTag;

        public ContextMenuItem(@Nullable String tag, boolean isItem) {
            mTag = tag;
            mIsItem = isItem;
        }

        @Nullable
        public String getTag() {
            return mTag;
        }

        public boolean isItem() {
            return mIsItem;
        }

        public boolean equals(Object other) {
            if (other == this)
                return true;
            if (!(other instanceof ContextMenuItem))
                return false;
            ContextMenuItem other$ = (ContextMenuItem) other;

            String this$mTag = getTag(), other$mTag = other$.getTag();
            // Equal when the tags match, with two null tags counting as a match, and the item
            // flags agree.
            return (this$mTag == null ? other$mTag != null : !this$mTag.equals(other$mTag)) ? false : (isItem() != other$.isItem()) ? false : true;
        }

        public int hashCode() {
            int result = 1;
            String $mTag = getTag();
            // Worked value: a null tag gives 1*59+43 = 102; a separator flag then gives 102*59+97
            // = 6115, while an item flag would give 102*59+79 = 6097.
            result = result * 59 + ($mTag == null ? 43 : $mTag.hashCode());
            result = result * 59 + (isItem() ? 79 : 97);
            return result;
        }

        public String toString() {
            return "ContextMenuController.ContextMenuItemHolder(mTag=" + getTag() + ", mIsItem=" + isItem() + ")";
        }
    }

    @Nullable
    private FragmentManager fragmentManager;
    @NonNull
    private final RelativeLayout overlay;
    @Nullable
    private ItemClickListener listener;
    private boolean mIsMenuLocked;
    private LinearLayout menuContainer;
    /**
     * Maps each view created in onCreateDialog to its ContextMenuItem; onItemClicked uses it to
     * find what was clicked.
     */
    private Map itemsByView;
    private final Map viewsByKey;
    /**
     * Insertion-ordered map from key to Pair(title, enabled) for items, or to null for separators;
     * the menu shows entries in this order.
     */
    private final Map items;

    public ContextMenuFragment(FrameLayout frameLayout, RelativeLayout overlay, Context context,
            FragmentManager fragmentManager) {
        itemsByView = new LinkedHashMap();
        viewsByKey = new HashMap();
        items = new LinkedHashMap();

        this.fragmentManager = fragmentManager;
        this.overlay = overlay;
        // The overlay starts GONE, the not-shown state, and tapping it goes through closeMenu.
        this.overlay.setVisibility(View.GONE);
        this.overlay.setOnClickListener(this::onOverlayClicked);
    }

    private void onOverlayClicked(View view) {
        closeMenu();
    }

    private void onItemClicked(View view) {
        // Only item TextViews register this handler, so the lookup finds the ContextMenuItem
        // recorded for that view in onCreateDialog; the menu is dismissed after the listener call.
        ContextMenuItem itemHolder = (ContextMenuItem) itemsByView.get(view);
        if (itemHolder != null && itemHolder.isItem()) {
            listener.onItemSelected2(itemHolder.getTag());
        }
        dismissMenu();
    }

    private boolean canDismiss() {
        return true;
    }

    private void showMenu() {
        if (canDismiss()) {
            if (fragmentManager != null) {
                // the tag is the name of an anonymous class declared here
                String TAG = new Object() {}.getClass().getName();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(this, TAG);
                // commitAllowingStateLoss lets the fragment be added even after the host's state
                // has been saved, where commit would throw.
                fragmentTransaction.commitAllowingStateLoss();
            }
            // INVISIBLE marks the menu as shown; without it isMenuHidden stays false and
            // dismissMenu does nothing.
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates the dialog box that hosts the view.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Objects.requireNonNull(context);
        Dialog contextMenuDialog = new Dialog(context);
        contextMenuDialog.setContentView(LayoutIds.context_menu_dialog);
        menuContainer = contextMenuDialog.findViewById(ResourceIds.context_menu_container);

        // The dialog is cancelable only while mIsMenuLocked is true, the same flag that lets
        // closeMenu dismiss on an overlay tap.
        setCancelable(mIsMenuLocked);

        // Entries are laid out in insertion order; for example, addItem(a), addSeparator(),
        // addItem(b) yields item a, a separator keyed with suffix 1, then item b.
        for (Map.Entry entry : (Set<Map.Entry>) items.entrySet()) {
            if (((String) entry.getKey()).startsWith(SEPARATOR_PREFIX)) {
                // separator - inflate the separator layout from xml and add it as a child
                View separator = View.inflate(contextMenuDialog.getContext(),
                        LayoutIds.context_menu_separator, null);

                // the separator spans the width of its container
                int separatorHeight = contextMenuDialog.getContext().getResources()
                        .getDimensionPixelSize(DimenRes.context_menu_separator_height);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        separatorHeight);
                // no left and right margins
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;

                menuContainer.addView(separator, layoutParams);

                // Separators are tracked in itemsByView with isItem false, but they get no click
                // listener and no viewsByKey entry.
                itemsByView.put(separator, new ContextMenuItem(((String) entry.getKey()),
                        false));
            } else {
                // menu item - a TextView added to the menu container
                TextView itemTextView = (TextView) View.inflate(contextMenuDialog.getContext(),
                        LayoutIds.context_menu_item, null);
                itemTextView.setText((CharSequence) ((Pair) entry.getValue()).first);
                itemTextView.setOnClickListener(this::onItemClicked);
                // The enabled flag from addItem or setItemEnabled decides whether the TextView
                // accepts clicks.
                itemTextView.setEnabled(((Boolean) ((Pair) entry.getValue()).second).booleanValue());
                itemTextView.setBackgroundResource(ColorRes.context_menu_item_background);

                // menu cell height is fixed
                int itemHeight = menuContainer.getContext().getResources()
                        .getDimensionPixelSize(DimenRes.context_menu_item_height);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                itemHeight);

                menuContainer.addView(itemTextView, layoutParams);

                itemsByView.put(itemTextView, new ContextMenuItem(
                        ((String) entry.getKey()),
                        true));
                viewsByKey.put(((String) entry.getKey()), itemTextView);
            }
        }

        Window dialogWindow = contextMenuDialog.getWindow();
        // -1 is MATCH_PARENT, so the dialog window stretches to full width and height.
        dialogWindow.setLayout(-1, -1);
        return contextMenuDialog;
    }

    /**
     * Hides the menu if it can be cancelled.
     */
    public final void closeMenu() {
        // Dismisses only while mIsMenuLocked is true; otherwise an overlay tap leaves the menu as
        // it is.
        if (mIsMenuLocked) {
            dismissMenu();
        }
    }

    /**
     * Hides the menu if it is visible.
     */
    public final void dismissMenu() {
        // Acts only in the shown state (overlay INVISIBLE); dismissing the fragment is skipped
        // when no FragmentManager was given, mirroring showMenu, which added the fragment only
        // then.
        if (isMenuHidden()) {
            if (fragmentManager != null) {
                super.dismissAllowingStateLoss();
            }
            overlay.setVisibility(View.GONE);
        }
    }

    public boolean isMenuHidden() {
        // True while the overlay is INVISIBLE, which showMenu sets and dismissMenu clears.
        return overlay != null && overlay.getVisibility() == View.INVISIBLE;
    }

    /**
     * Sets the listener to be called when an item in the menu was clicked.
     */
    public void setListener(@NonNull ItemClickListener listener) {
        if (listener != null)
            this.listener = listener;
    }

    /**
     * Modifies the title of an item in the menu that was previously added.
     */
    public final void setItemLabel(@NonNull String key, @NonNull String title) {
        // Only existing keys change; views are built from this map in onCreateDialog, so the new
        // label appears the next time the dialog is created.
        if (!items.containsKey(key))
            return;
        Pair oldValue = (Pair) items.get(key);
        if (oldValue != null) {
            items.put(key, Pair.create(title, (Boolean) oldValue.second));
        }
    }

    /**
     * Modifies the enabled state of an item in the menu that was previously added.
     */
    public final void setItemEnabled(@NonNull String key, boolean enabled) {
        if (!items.containsKey(key))
            return;
        Pair oldValue = (Pair) items.get(key);
        // Same rules as setItemLabel: unknown keys and separators, whose value is null, are
        // ignored, and the change is read when the dialog is next created.
        if (oldValue != null)
            items.put(key, Pair.create((String) oldValue.first, enabled));
    }

    /**
     * Adds an item to the menu.
     *
     * @param title   the title to be shown in the menu
     * @param tag     the tag to be returned in the listener
     * @param enabled the initial enabled state of the menu item
     */
    public final void addItem(@NonNull String tag, @NonNull String title, boolean enabled) {
        // A repeated tag replaces the title and enabled state but keeps its original position in
        // the order.
        items.put(tag, Pair.create(title, Boolean.valueOf(enabled)));
    }

    /**
     * Adds a separator to the menu.
     */
    public final void addSeparator() {
        // The key is the prefix plus the current entry count, so with two entries it is context
        // menu separator2; the value is null because separators have no title or state.
        items.put((SEPARATOR_PREFIX + items.size()), null);
    }

    /**
     * Displays or hides the menu.
     */
    public final void toggleMenu() {
        // An INVISIBLE overlay means the menu is shown, so this dismisses it; any other state
        // shows the menu.
        if (isMenuHidden()) {
            dismissMenu();
        } else {
            showMenu();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The dialog from onCreateDialog already exists at this point, so its window background
        // can be set before the view is created.
        Dialog dialogWindow = getDialog();
        dialogWindow.getWindow().setBackgroundDrawableResource(ColorRes.context_menu_window_background);
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }
}
