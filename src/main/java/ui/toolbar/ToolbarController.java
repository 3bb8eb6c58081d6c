/*
 * Drives a page's caption bar. bind() takes the container, caption, divider and two button panels
 * from a PageLayoutBinding, styles the caption and sets the bar height, so it must run before any
 * other method touches those views. Buttons are created in code, tagged with an action string,
 * registered in a tag map and inserted at the front of their panel. Later calls find them by tag
 * to change image, text or visibility. Every click reaches the ActionCallback with the view's tag,
 * whether it comes from a button or from the caption acting as back. Height follows orientation,
 * and zero height is a hidden state that updateHeightForConfiguration leaves alone.
 */
package ui.toolbar;

import app.binding.PageLayoutBinding;

import app.resources2.AttrResourceIds;
import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.StyleResourceIds;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Container for title, back button and different layout adjustments.
 */
public abstract class ToolbarController implements View.OnClickListener {
    private static final Logger LOG = LoggerFactory.getLogger(ToolbarController.class);

    /**
     * Maps each tag to its button view. Adding a second button with the same tag replaces the
     * entry, so lookups reach only the newest view.
     */
    private final Map viewsByTag = new HashMap<>();

    /**
     * Set by bind() and null until then.
     */
    TextView titleView;
    View infoView;
    LinearLayout leftButtons;
    LinearLayout rightButtons;
    RelativeLayout container;

    public interface ActionCallback {
        void onAction(String tag);
    }

    /**
     * Default no-op, so clicks before setActionCallback do nothing rather than fail.
     */
    private ActionCallback actionCallback = new ActionCallback() {
        @Override
        public void onAction(String tag) {
        }
    };

    protected ToolbarController() {
    }

    public final void reset() {
    }

    /**
     * Hides region and caption
     */
    public final void hideContainer() {
        // Zero height is the hidden marker. updateHeightForConfiguration skips it, but
        // updateHeight and bind restore the normal height.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = 0;
        container.setLayoutParams(lp);
    }

    /** Hides title text and divider */
    public final void hideTitle(boolean hideDivider) {
        titleView.setVisibility(View.INVISIBLE);

        if (hideDivider) {
            infoView.setVisibility(View.INVISIBLE);
        }
    }

    public final void hideInfo() {
        infoView.setVisibility(View.INVISIBLE);
    }

    public void updateHeightForConfiguration(Configuration c) {
        LOG.debug("onConfigurationChanged " + c.orientation);
        ViewGroup.LayoutParams lp = container.getLayoutParams();

        // Keeps a hidden bar hidden across rotation.
        if (lp.height == 0) {
            return;
        }

        final int baseHeight = getToolbarHeight(c.orientation);
        // Height is in dp scaled by display density. For example, portrait at density 2.75 gives
        // 56 × 2.75 = 154 px, and the cast truncates any fraction.
        lp.height = (int) (baseHeight * container.getContext().getResources().getDisplayMetrics().density);
        container.setLayoutParams(lp);
    }

    private int getToolbarHeight(int orientation) {
        // Any orientation other than portrait, including undefined, gets the shorter 36dp bar.
        return orientation == Configuration.ORIENTATION_PORTRAIT ? 56 : 36;
    }

    public final void showBackButton() {
        addLeftImageButton("back", true);
    }

    private final void addLeftImageButton(String actionTag, boolean visible) {
        View button = createImageButton(container.getContext(), DrawableIds.ic_back, actionTag);

        int width = container.getResources().getDimensionPixelSize(DimenRes.left_button_width);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                width,
                LinearLayout.LayoutParams.MATCH_PARENT);
        p.leftMargin = container.getResources().getDimensionPixelSize(DimenRes.button_margin);

        // Index 0 puts the newest button first in the panel.
        leftButtons.addView(button, 0, p);

        // Only a visible back button makes the caption clickable. Its tag "back" lets onClick
        // report the same action as the button.
        if ("back".equals(actionTag) && visible) {
            titleView.setTag(actionTag);
            titleView.setOnClickListener(this);
        }

        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        viewsByTag.put(actionTag, button);
    }

    public final void hideBackButton() {
        // If no back button exists yet, a hidden one is created so the tag is registered and later
        // visibility calls find it.
        if (viewsByTag.get("back") != null) {
            setButtonVisible("back", false);
            titleView.setOnClickListener(null);
            return;
        }
        addLeftImageButton("back", false);
    }

    public final void addRightImageButton(String actionTag, int imageIds, boolean visible) {
        createImageButton(container.getContext(), imageIds, actionTag);
        int size = container.getResources().getDimensionPixelSize(DimenRes.button_size);

        addRightButtonWithSize(actionTag, imageIds, visible, size, size);
    }

    public final void addRightButtonWithSize(String actionTag, int imageIds, boolean visible, int width, int height) {
        View button = createImageButton(container.getContext(), imageIds, actionTag);
        int rightMargin = container.getResources().getDimensionPixelSize(DimenRes.button_margin);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                width,
                height
        );
        p.rightMargin = rightMargin;
        // Inserted at index 0, so each new right button lands before those added earlier.
        rightButtons.addView(button, 0, p);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        viewsByTag.put(actionTag, button);
    }

    public final void addRightTextButton(String actionTag, int textId, boolean visible) {
        View button = createTextButton(container.getContext(), textId, actionTag);

        int height = container.getResources().getDimensionPixelSize(DimenRes.button_size);
        int rightPadding = container.getResources().getDimensionPixelSize(DimenRes.text_button_padding);

        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height
        );
        p.leftMargin = rightPadding;

        // Minimum width equals the bar button size, so a short label still gets at least a square
        // target.
        button.setMinimumWidth(height);
        button.setPadding(0, 0, rightPadding, 0);

        rightButtons.addView(button, 0, p);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
        viewsByTag.put(actionTag, button);
    }

    /**
     * Removes every button of the right panel, with its tag.
     */
    public final void clearButtons() {
        // Tags are dropped before the views, because after removeAllViews the map would still
        // point at detached buttons. Left-panel entries such as "back" stay.
        for (int i = 0; i < rightButtons.getChildCount(); i++) {
            viewsByTag.remove(rightButtons.getChildAt(i).getTag());
        }
        rightButtons.removeAllViews();
    }

    public final void setButtonImage(String actionTag, int imageIds) {
        View button = (View) viewsByTag.get(actionTag);

        // The cast assumes the tag belongs to an image button. A text button here throws
        // ClassCastException.
        if (button != null) {
            ((ImageButton) button).setImageResource(imageIds);
        }
    }

    public final void setButtonVisible(String actionTag, boolean visible) {
        View button = (View) viewsByTag.get(actionTag);

        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setButtonText(String actionTag, int textId) {
        View button = (View) viewsByTag.get(actionTag);
        // Likewise, the tag must belong to a text button or the cast fails.
        if (button != null) {
            ((Button) button).setText(textId);
        }
    }

    public final void setTitle(String title) {
        titleView.setText(title);
    }

    private View createImageButton(Context context, int imageIds, String actionTag) {
        ImageButton button = new ImageButton(
                context,
                null,
                AttrResourceIds.image_button_style
        );
        button.setImageResource(imageIds);
        button.setTag(actionTag);
        button.setOnClickListener(this);
        // Context.getColorStateList needs API 23 or later.
        button.setImageTintList(context.getColorStateList(ColorRes.button_tint));
        return button;
    }

    private View createTextButton(Context context, int textId, String actionTag) {
        Button button = new Button(
                context,
                null,
                0,
                StyleResourceIds.text_button_style
        );
        button.setText(textId);
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        button.setTextColor(ContextCompat.getColor(context, ColorRes.button_text_color));
        button.setTag(actionTag);
        button.setOnClickListener(this);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public final void bind(PageLayoutBinding pageLayout) {
        container = pageLayout.sideLayout;
        titleView = pageLayout.captionText;
        infoView = pageLayout.dividerView;
        leftButtons = pageLayout.leftPanel;
        rightButtons = pageLayout.rightPanel;

        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleView.setSingleLine(true);

        {
            // Converts 16dp of left padding to pixels and rounds it. For example, density 2.0
            // gives 32 px.
            int padding = Math.round(16 * titleView.getResources().getDisplayMetrics().density);
            titleView.setPadding(padding, 0, 0, 0);
        }
        updateHeight();
    }

    public final void updateHeight() {
        final int baseHeight = getToolbarHeight(container.getContext().getResources().getConfiguration().orientation);
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Unlike updateHeightForConfiguration, this overwrites a zero height, so it also re-shows
        // a bar hidden by hideContainer.
        lp.height = (int) (baseHeight * container.getContext().getResources().getDisplayMetrics().density);
        container.setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        try {
            // A view without a String tag makes the cast throw. That, and any exception from the
            // callback, is logged and swallowed here.
            actionCallback.onAction(((String) v.getTag()));
        } catch (Exception ex) {
            LOG.error(ex.getMessage(), ex);
        }
    }

    public void setActionCallback(ActionCallback actionCallback) {
        // Null is ignored, leaving the current callback in place.
        if (actionCallback != null) {
            this.actionCallback = actionCallback;
        }
    }

}
