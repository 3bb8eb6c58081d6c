/*
 * Maps colour names to R.color ids, each field reading the R.color entry spelled exactly like it,
 * case included, so DEFAULT_BACKGROUND reads R.color.DEFAULT_BACKGROUND. Each value is a resource
 * id, not an ARGB colour, and turning it into a colour needs the Android resources of a Context.
 * Because the fields are not final, none of them can be a switch case label. Assigning to a field
 * changes it for every reader.
 */
package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * Colour resource ids, each field named after the colour it holds. The fields are plain views
 * onto the generated R: they are static and not final, and get their values when the class is
 * first used.
 */
public abstract class ColorRes {

    public static int action_icon_tint = R.color.action_icon_tint;
    public static int aqua = R.color.aqua;
    public static int button_text_color = R.color.button_text_color;
    public static int button_tint = R.color.button_tint;
    public static int colorAccent = R.color.colorAccent;
    public static int colorCompleted = R.color.colorCompleted;
    /**
     * colorDefault and defaultColor, further down, read two different R.color entries, so swapping
     * them changes which colour is shown.
     */
    public static int colorDefault = R.color.colorDefault;
    public static int colorError = R.color.colorError;
    public static int colorErrorBackground = R.color.colorErrorBackground;
    public static int colorHighlight = R.color.colorHighlight;
    public static int colorPrimary = R.color.colorPrimary;
    public static int colorSelection = R.color.colorSelection;
    public static int colorSurface = R.color.colorSurface;
    public static int context_menu_item_background = R.color.context_menu_item_background;
    public static int context_menu_window_background = R.color.context_menu_window_background;
    public static int DEFAULT_BACKGROUND = R.color.DEFAULT_BACKGROUND;
    public static int defaultColor = R.color.defaultColor;
    public static int deleteButton = R.color.deleteButton;
    public static int disabled_icon = R.color.disabled_icon;
    public static int ENABLED_TEXT = R.color.ENABLED_TEXT;
    /**
     * focusedColor and unfocusedColor are separate entries, so changing one leaves the other as it
     * is.
     */
    public static int focusedColor = R.color.focusedColor;
    public static int group_select_tab_indicator = R.color.group_select_tab_indicator;
    public static int meta_select_tab_indicator = R.color.meta_select_tab_indicator;
    public static int midnight = R.color.midnight;
    public static int notificationColor = R.color.notificationColor;
    public static int SECONDARY_BACKGROUND = R.color.SECONDARY_BACKGROUND;
    public static int seek_bar_background = R.color.seek_bar_background;
    public static int seek_bar_border = R.color.seek_bar_border;
    public static int text_default = R.color.text_default;
    public static int text_preview = R.color.text_preview;
    /**
     * transfer_completed is its own R.color entry, separate from colorCompleted above.
     */
    public static int transfer_completed = R.color.transfer_completed;
    public static int transfer_downloading = R.color.transfer_downloading;
    public static int unfocusedColor = R.color.unfocusedColor;
    public static int vivid_orange = R.color.vivid_orange;
    public static int yellow = R.color.yellow;
}
