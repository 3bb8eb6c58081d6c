/*
 * Gathers drawable ids under the names the code uses, each field reading one R.drawable entry. The
 * left name does not always match the right. Camel-case and upper-case fields map to lower-case
 * snake-case drawables, such as addIcon to add_icon and LANDSCAPE_DISTRIBUTOR to
 * landscape_distributor. Fields already in snake case, such as ic_add, keep the drawable's name.
 * The values are resource ids, not images, and because the fields are not final none of them can
 * be a switch case label. Assigning to a field changes it for every reader.
 */
package app.resources2;

import com.draratro.promobile.ccpmobile.R;

/**
 * Drawable resource ids. A field keeps the name the code uses; the image file has the same name
 * in snake case. The fields are plain views onto the generated R: they are static and not
 * final, and get their values when the class is first used.
 */
public abstract class DrawableIds {

    public static int addIcon = R.drawable.add_icon;
    public static int autoConnectActiveIcon = R.drawable.auto_connect_active_icon;
    public static int autoConnectIcon = R.drawable.auto_connect_icon;
    public static int connect = R.drawable.connect;
    public static int deleteIcon = R.drawable.delete_icon;
    public static int deviceIconAlternate = R.drawable.device_icon_alternate;
    public static int deviceIconDefault = R.drawable.device_icon_default;
    public static int duplicateIcon = R.drawable.duplicate_icon;
    /**
     * emptyimage is a single lower-case word, so its field name and drawable name are the same.
     */
    public static int emptyimage = R.drawable.emptyimage;
    /**
     * EXTRA_MENU_ICON, extraMenu and ic_extra_menu read three different drawables
     * (extra_menu_icon, extra_menu, ic_extra_menu), so picking the wrong name shows a different
     * image.
     */
    public static int EXTRA_MENU_ICON = R.drawable.extra_menu_icon;
    public static int extraMenu = R.drawable.extra_menu;
    /**
     * filterOff and filterOn are separate from ic_filter and ic_filter_active below, so changing
     * one pair leaves the other as it is.
     */
    public static int filterOff = R.drawable.filter_off;
    public static int filterOn = R.drawable.filter_on;
    public static int forward_error_icon = R.drawable.forward_error_icon;
    public static int groupCollapsed = R.drawable.group_collapsed;
    public static int groupExpanded = R.drawable.group_expanded;
    public static int ic_add = R.drawable.ic_add;
    public static int ic_back = R.drawable.ic_back;
    public static int ic_camera = R.drawable.ic_camera;
    public static int ic_clip_chunk = R.drawable.ic_clip_chunk;
    public static int ic_clip_high_res = R.drawable.ic_clip_high_res;
    public static int ic_clip_proxy = R.drawable.ic_clip_proxy;
    public static int ic_delete = R.drawable.ic_delete;
    public static int ic_device = R.drawable.ic_device;
    public static int ic_extra_menu = R.drawable.ic_extra_menu;
    public static int ic_filter = R.drawable.ic_filter;
    public static int ic_filter_active = R.drawable.ic_filter_active;
    public static int ic_group_expand = R.drawable.ic_group_expand;
    public static int ic_job_edit = R.drawable.ic_job_edit;
    public static int ic_other_file = R.drawable.ic_other_file;
    public static int ic_picture_file = R.drawable.ic_picture_file;
    public static int ic_story_meta = R.drawable.ic_story_meta;
    public static int icon_main_clip = R.drawable.icon_main_clip;
    public static int icon_nlft_proxy_clip = R.drawable.icon_nlft_proxy_clip;
    public static int icon_proxy_clip = R.drawable.icon_proxy_clip;
    public static int jobIcon = R.drawable.job_icon;
    /**
     * The four LANDSCAPE_DISTRIBUTOR variants match the four PORTRAIT_DISTRIBUTOR ones further
     * down, suffix for suffix: none, _CLOUD_WRONG, _FORWARDER_WRONG and _WRONG. A variant added to
     * one set is missing from the other unless both sets get a field.
     */
    public static int LANDSCAPE_DISTRIBUTOR = R.drawable.landscape_distributor;
    public static int LANDSCAPE_DISTRIBUTOR_CLOUD_WRONG = R.drawable.landscape_distributor_cloud_wrong;
    public static int LANDSCAPE_DISTRIBUTOR_FORWARDER_WRONG = R.drawable.landscape_distributor_forwarder_wrong;
    public static int LANDSCAPE_DISTRIBUTOR_WRONG = R.drawable.landscape_distributor_wrong;
    public static int listDivider = R.drawable.list_divider;
    /**
     * Each badge that comes in two sizes has one field per size, each pointing at its own
     * drawable: mainClipBadge and mainClipBadgeLarge, and likewise for nlft and proxy.
     */
    public static int mainClipBadge = R.drawable.main_clip_badge;
    public static int mainClipBadgeLarge = R.drawable.main_clip_badge_large;
    public static int mainClipIcon = R.drawable.main_clip_icon;
    /**
     * marker_in and marker_out are separate from seek_in_icon and seek_out_icon further down.
     */
    public static int marker_in = R.drawable.marker_in;
    public static int marker_out = R.drawable.marker_out;
    /**
     * The mmlt_forwarder group pairs each drawable with a _land one. It has four states (plain,
     * _cloud_wrong, _distributor_wrong, _wrong), which makes eight fields.
     */
    public static int mmlt_forwarder = R.drawable.mmlt_forwarder;
    public static int mmlt_forwarder_cloud_wrong = R.drawable.mmlt_forwarder_cloud_wrong;
    public static int mmlt_forwarder_cloud_wrong_land = R.drawable.mmlt_forwarder_cloud_wrong_land;
    public static int mmlt_forwarder_distributor_wrong = R.drawable.mmlt_forwarder_distributor_wrong;
    public static int mmlt_forwarder_distributor_wrong_land = R.drawable.mmlt_forwarder_distributor_wrong_land;
    public static int mmlt_forwarder_land = R.drawable.mmlt_forwarder_land;
    public static int mmlt_forwarder_wrong = R.drawable.mmlt_forwarder_wrong;
    public static int mmlt_forwarder_wrong_land = R.drawable.mmlt_forwarder_wrong_land;
    /**
     * nlftBadge and nlftClipBadge read different drawables, and only nlftBadge has a _large form
     * here.
     */
    public static int nlftBadge = R.drawable.nlft_badge;
    public static int nlftBadgeLarge = R.drawable.nlft_badge_large;
    public static int nlftClipBadge = R.drawable.nlft_clip_badge;
    public static int nlftClipIcon = R.drawable.nlft_clip_icon;
    public static int nlftPlaceholder = R.drawable.nlft_placeholder;
    public static int optionOneLandscape = R.drawable.option_one_landscape;
    public static int optionOnePortrait = R.drawable.option_one_portrait;
    public static int optionTwoLandscape = R.drawable.option_two_landscape;
    public static int optionTwoPortrait = R.drawable.option_two_portrait;
    public static int poi_marker = R.drawable.poi_marker;
    public static int PORTRAIT_DISTRIBUTOR = R.drawable.portrait_distributor;
    public static int PORTRAIT_DISTRIBUTOR_CLOUD_WRONG = R.drawable.portrait_distributor_cloud_wrong;
    public static int PORTRAIT_DISTRIBUTOR_FORWARDER_WRONG = R.drawable.portrait_distributor_forwarder_wrong;
    public static int PORTRAIT_DISTRIBUTOR_WRONG = R.drawable.portrait_distributor_wrong;
    public static int proxyClipBadge = R.drawable.proxy_clip_badge;
    public static int proxyClipBadgeLarge = R.drawable.proxy_clip_badge_large;
    public static int proxyClipIcon = R.drawable.proxy_clip_icon;
    public static int renameIcon = R.drawable.rename_icon;
    public static int seek_bar_button = R.drawable.seek_bar_button;
    public static int seek_bar_thumb = R.drawable.seek_bar_thumb;
    public static int seek_in_icon = R.drawable.seek_in_icon;
    public static int seek_out_icon = R.drawable.seek_out_icon;
    public static int settingIcon = R.drawable.setting_icon;
    public static int SIDE_IMAGE = R.drawable.side_image;
    /**
     * STATUS_OFF and statusOff both read R.drawable.status_off, and STATUS_ON and statusOn both
     * read status_on, so each pair holds equal ids. Assigning to one field of a pair does not
     * change the other.
     */
    public static int STATUS_OFF = R.drawable.status_off;
    public static int STATUS_ON = R.drawable.status_on;
    public static int statusOff = R.drawable.status_off;
    public static int statusOn = R.drawable.status_on;
    public static int thumbnail_default = R.drawable.thumbnail_default;
    public static int thumbnail_dummy = R.drawable.thumbnail_dummy;
    public static int thumbnail_loading = R.drawable.thumbnail_loading;
    public static int unexecutedIcon = R.drawable.unexecuted_icon;
}
