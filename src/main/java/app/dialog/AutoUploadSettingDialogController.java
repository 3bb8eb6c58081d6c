/*
 * Shows an auto-upload settings dialog with two On/Off spinners, one for proxy and one for hi-res,
 * and reports the chosen values as setting enums. A caller may chain setSelections before the
 * dialog is created; that switches the dialog to its settings content and stores starting spinner
 * indices. onCreateDialog then fills the texts, wires the buttons, fills both spinners and applies
 * the stored orientation. applyOrientation can be called before or after creation: it always
 * records the orientation, but it only resizes views once the dialog field is set. Rotation events
 * go through onConfigurationChanged into that same method.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.List;

public class AutoUploadSettingDialogController extends BaseDialogController {
    private final static Logger LOG = LoggerFactory.getLogger(AutoUploadSettingDialogController.class);

    private final String title;
    private final String message;
    private final String footer;

    /**
     * Set only by setSelections. While false, the dialog keeps its default content and the
     * negative button is left as the layout defines it.
     */
    private boolean showExtraOptions;

    private Spinner proxySpinner;
    private Spinner hiresSpinner;
    /**
     * Spinner index, where 0 is the "on" entry and 1 is "off". It stays 0 unless setSelections
     * runs.
     */
    private int proxySelection;
    private int hiresSelection;
    /**
     * Kept so the layout methods can find views after creation. It is null before onCreateDialog,
     * which makes those methods return early.
     */
    private Dialog dialog;
    /**
     * Last orientation passed to applyOrientation. The default 0 matches neither portrait nor
     * landscape, so onCreateDialog resizes nothing unless an orientation was set.
     */
    private int orientation;

    public AutoUploadSettingDialogController(ViewGroup parent, String title, String message, String footer) {
        super(parent, LayoutIds.autoUploadSettingDialog, ResourceIds.dialogContainer);

        this.title = title;
        this.message = message;
        this.footer = footer;
    }


    /**
     * The secondary (negative) button confirms the dialog, while the primary button below cancels
     * it.
     */
    private void onSecondaryClicked(View v) {
        dispatchConfirm();
    }

    private void onPrimaryClicked(View v) {
        postCancelled();
    }

    /**
     * Landscape makes the content a square, with both sides taken from one dimension resource. It
     * also fixes the scroll area height and shows the landscape message in place of the portrait
     * one. The casts assume the content sits in a FrameLayout and the scroll view in a
     * LinearLayout.
     */
    private void applyLandscapeLayout() {

        if (dialog == null) {
            return;
        }

        LinearLayout autoUploadSettingContent = (LinearLayout) dialog.findViewById(ResourceIds.autoUploadSettingContent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) autoUploadSettingContent.getLayoutParams();

        params.height = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.autoUploadContentSizeLandscape);
        params.width = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.autoUploadContentSizeLandscape);

        ScrollView scrollView = (ScrollView) dialog.findViewById(ResourceIds.autoUploadScrollView);
        LinearLayout.LayoutParams scvLParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scvLParams.height = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.autoUploadScrollHeightLandscape);

        ((TextView) dialog.findViewById(ResourceIds.messagePortrait)).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(ResourceIds.messageLandscape)).setVisibility(View.VISIBLE);
    }

    /**
     * Portrait fills the parent height with a fixed width and lets the scroll area fill its
     * parent. It shows the portrait message and hides the landscape one.
     */
    private void applyPortraitLayout() {

        if (dialog == null) {
            return;
        }

        LinearLayout autoUploadSettingContent = (LinearLayout) dialog.findViewById(ResourceIds.autoUploadSettingContent);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) autoUploadSettingContent.getLayoutParams();

        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
        params.width = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.autoUploadContentWidthPortrait);

        ScrollView scrollView = (ScrollView) dialog.findViewById(ResourceIds.autoUploadScrollView);
        LinearLayout.LayoutParams scvLParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        scvLParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

        ((TextView) dialog.findViewById(ResourceIds.messagePortrait)).setVisibility(View.VISIBLE);
        ((TextView) dialog.findViewById(ResourceIds.messageLandscape)).setVisibility(View.GONE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        this.dialog = dialog;

        // The spinners are looked up first because the adapter code below uses them. The message
        // is then written into both message views, so whichever one the orientation shows already
        // has its text.
        proxySpinner = (Spinner) dialog.findViewById(ResourceIds.proxySpinner);
        hiresSpinner = (Spinner) dialog.findViewById(ResourceIds.hiresSpinner);

        ((TextView) dialog.findViewById(ResourceIds.dialogTitle)).setText(title);
        ((TextView) dialog.findViewById(ResourceIds.dialogTitle)).setEllipsize(TextUtils.TruncateAt.END);
        ((TextView) dialog.findViewById(ResourceIds.messagePortrait)).setText(message);
        ((TextView) dialog.findViewById(ResourceIds.messageLandscape)).setText(message);
        ((TextView) dialog.findViewById(ResourceIds.footerText)).setText(footer);

        // Only in settings mode is the default content hidden and the settings content shown. Only
        // then is the negative button made visible and wired.
        if (showExtraOptions) {
            dialog.findViewById(ResourceIds.defaultContent).setVisibility(View.GONE);
            dialog.findViewById(ResourceIds.settingContent).setVisibility(View.VISIBLE);

            TextView secondaryButton = (TextView) dialog.findViewById(ResourceIds.negativeButton);
            secondaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setOnClickListener(this::onSecondaryClicked);
        }

        TextView primaryButton = (TextView) dialog.findViewById(ResourceIds.positiveButton);
        primaryButton.setOnClickListener(this::onPrimaryClicked);

        // Both lists put "on" at index 0 and "off" at index 1, and getHiresSetting and
        // getProxySetting depend on that order.
        List<String> raw_proxy_settings =
                Arrays.asList(getText(ResourceIds2.settingOn).toString(), getText(ResourceIds2.settingOff).toString());
        ArrayAdapter proxy_adapter = new ArrayAdapter<String>(requireContext(), LayoutIds.spinnerItem, raw_proxy_settings);
        proxy_adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        proxySpinner.setAdapter(ObjectUtils.castUnchecked(proxy_adapter));
        // Applies the index stored by setSelections, or 0 ("on") if it was never called.
        proxySpinner.setSelection(proxySelection);

        List<String> raw_hires_settings =
                Arrays.asList(getText(ResourceIds2.settingOn).toString(), getText(ResourceIds2.settingOff).toString());
        ArrayAdapter hires_adapter = new ArrayAdapter<String>(requireContext(), LayoutIds.spinnerItem, raw_hires_settings);
        hires_adapter.setDropDownViewResource(LayoutIds.spinnerDropdownItem);
        hiresSpinner.setAdapter(ObjectUtils.castUnchecked(hires_adapter));
        hiresSpinner.setSelection(hiresSelection);

        // This runs after the dialog field is set, so the stored orientation now actually resizes
        // views.
        applyOrientation(this.orientation);

        return dialog;
    }

    /**
     * Inverts each given option before storing it: 0 becomes index 1, and any other value becomes
     * index 0. Example: setSelections(0, 3) gives proxySelection 1 ("off") and hiresSelection 0
     * ("on"). It only takes effect if called before onCreateDialog, and it returns this for
     * chaining.
     */
    public AutoUploadSettingDialogController setSelections(int selectedProxyOption, int selectedHiresOption) {
        showExtraOptions = true;

        proxySelection = toggledProxyIndex(selectedProxyOption);
        hiresSelection = toggledHiresIndex(selectedHiresOption);

        return this;
    }

    /**
     * Maps 0 to 1 and every other value, negatives included, to 0.
     */
    public int toggledHiresIndex(int selectedHiresOption) {
        return selectedHiresOption == 0 ? 1 : 0;
    }

    public int toggledProxyIndex(int selectedProxyOption) {
        return selectedProxyOption == 0 ? 1 : 0;
    }

    /**
     * Returns this for chaining. Orientations other than portrait and landscape are stored but
     * change nothing.
     */
    public AutoUploadSettingDialogController applyOrientation(int orientation) {

        LOG.debug("initLayout orientation = " + orientation);

        this.orientation = orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                applyPortraitLayout();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                applyLandscapeLayout();
                break;
            default:
                break;
        }

        return this;
    }

    /**
     * ArrayAdapter item ids equal positions, so id 0 is the "on" entry. Any other id, including
     * the one a spinner reports when nothing is selected, yields OFF. The spinner is only set once
     * onCreateDialog has run.
     */
    public MtpTransferAutoUploadHiresSetting getHiresSetting() {
        long selected_id = hiresSpinner.getSelectedItemId();
        return selected_id == 0 ? MtpTransferAutoUploadHiresSetting.ON : MtpTransferAutoUploadHiresSetting.OFF;
    }

    public MtpTransferAutoUploadProxySetting getProxySetting() {
        long selected_id = proxySpinner.getSelectedItemId();
        return selected_id == 0 ? MtpTransferAutoUploadProxySetting.ON : MtpTransferAutoUploadProxySetting.OFF;
    }

    /**
     * Reapplies the layout on rotation. Before the dialog exists, this only records the new
     * orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        applyOrientation(newConfig.orientation);

    }
}
