/*
 * Builds a dialog that shows a camera's name, model and serial, or a caller's title, message and
 * note, and lets the user pick proxy and high-resolution auto-upload options from two spinners and
 * several checkboxes. The layout holds a portrait copy and a landscape copy of every control.
 * onCreateDialog fills both copies and gives each pair the same listeners, and initLayout chooses
 * which copy is shown, copying spinner positions and checkbox states across at each switch. Reads
 * go through getActiveLayout, so callers see the copy that is on screen. Ticking the enable box
 * walks through stored GPS permission and confirmation preferences, chained confirm dialogs and,
 * if background location is missing, the app settings screen.
 */
package app.dialog;

import app.base.BaseActivity;
import camera.CameraModel;
import app.camera.ConnectionMethod;
import app.camera.GlobalData;
import app.resources2.ArrayIds;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import resources.StringRes;
import app.ui.screen.ScreenFactory;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.DeviceInfoListGetter;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.qr.QrTransferAutoUploadProxySetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Arrays;
import java.util.List;

/**
 * Works in two phases. Builder-style setters store values in fields before the dialog exists, and
 * onCreateDialog applies them to views. After that, getters look views up again from the dialog
 * field, so they depend on that field being set.
 */
public class QrNotifyDialog extends BaseDialogController {

    private static final Logger logger = LoggerFactory.getLogger(QrNotifyDialog.class);

    /**
     * Shown in titleView of both layouts. The camera constructor fills it with the camera's
     * display name.
     */
    private final String title;
    /**
     * For the camera constructor this is the model name. getProxyOptions also passes it to the
     * chunk-support check as the model name when camera is null.
     */
    private final String message;
    /**
     * Last value given to initLayout, and 0 until then. 0 is neither portrait nor landscape, so
     * the initLayout call at the end of onCreateDialog swaps nothing unless a real orientation was
     * stored first.
     */
    private int orientation;
    /**
     * Null until onCreateDialog. The layout-apply methods and the two spinner getters test for
     * null, but the checkbox getters do not, so those getters need the dialog to exist.
     */
    private Dialog dialog;
    /**
     * Serial number for the camera constructor, shown in noteView of both layouts.
     */
    private final String note;

    /**
     * Extra notice under the note; 0 shows none.
     */
    private int noticeRes;
    /**
     * END for the camera constructor and START for the string constructor, so a title that is too
     * long keeps its start or its end respectively.
     */
    private final TextUtils.TruncateAt ellipsize;

    /**
     * Null only when the string constructor was used. The whole checkbox and GPS section of
     * onCreateDialog runs only when it is set.
     */
    private CameraInfo camera;
    /**
     * These visibility fields default to 0, which is View.VISIBLE.
     */
    private int spinnerVisibility;
    /**
     * Applied to labelView in both layouts by onCreateDialog.
     */
    private int labelVisibility;
    /**
     * Applied to the proxy spinners of both layouts. Any value other than VISIBLE also stops
     * restoreProxySelection from applying proxyIndex.
     */
    private int proxySpinnerVisibility;
    /**
     * A spinner position, not a setting id, produced by mapHiresSetting and written into both
     * hi-res spinners by restoreHiresSelection.
     */
    private int hiresIndex;
    /**
     * Set only by setSelections. When true, onCreateDialog hides messageViewId in both layouts,
     * and the camera constructor always makes it true.
     */
    private boolean hasDefaults;
    /**
     * Spinner position for both proxy spinners, produced by mapProxySetting.
     */
    private int proxyIndex;
    /**
     * 0 keeps whatever text the message views have. Any other value is applied as a string
     * resource to all three message views in onCreateDialog.
     */
    private int titleResId = 0;
    
    /**
     * The first view with messageViewId in the dialog's tree order, which is also one of the two
     * per-layout message views. onPrepareContent reads its text, so it must be assigned in
     * onCreateDialog first.
     */
    private TextView messageView;

    /**
     * Takes the displayed texts and the stored auto-transfer choices from the camera, then turns
     * those choices into spinner positions via setSelections.
     */
    public QrNotifyDialog(final ViewGroup parent, final CameraInfo cameraInfo) {

        super(parent, LayoutIds.qrNotifyLayout, ResourceIds.dialogStyle);
        this.title = cameraInfo.displayName;
        this.message = cameraInfo.modelName;
        this.note = cameraInfo.serialNo;
        this.ellipsize = TextUtils.TruncateAt.END;
        this.camera = cameraInfo;

        Integer autoTransfer = cameraInfo.autoTransfer;
        // A null stored choice falls back to the FOLLOW_CAMERA_SETTING id. mapProxySetting then
        // maps that id like any other, so only ids 0, 1 and 2 land off position 0.
        int autoTransferProxy = autoTransfer != null ? autoTransfer : QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING.getId();

        Integer highResAutoTransfer = cameraInfo.highResAutoTransfer;
        // Same fallback for the high-resolution choice, which mapHiresSetting later converts.
        int autoTransferHires = highResAutoTransfer != null ? highResAutoTransfer :
                QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING.getId();

        // Always reached here, so every camera dialog has hasDefaults set and its message views
        // hidden.
        setSelections(autoTransferProxy, autoTransferHires);
    }

    /**
     * Without a camera the checkbox section of onCreateDialog is skipped. hasDefaults stays false
     * unless setSelections is called, and both stored positions stay 0.
     */
    public QrNotifyDialog(final ViewGroup parent, final String title, final String message, final String note) {
        super(parent, LayoutIds.qrNotifyLayout, ResourceIds.dialogStyle);
        this.title = title;
        this.message = message;
        this.note = note;
        this.ellipsize = TextUtils.TruncateAt.START;
    }

    /**
     * Stores positions, not ids. restoreProxySelection and restoreHiresSelection apply them inside
     * onCreateDialog, so a call made after creation only shows once those restore methods run
     * again.
     */
    public QrNotifyDialog setSelections(final int proxySelection, final int hiresSelection) {
        this.hasDefaults = true;
        this.proxyIndex = mapProxySetting(proxySelection);
        this.hiresIndex = mapHiresSetting(hiresSelection);
        return this;
    }

    // Maps a proxy setting id to its spinner position.
    public int mapProxySetting(final int proxySelection){
        // Ids 1, 0 and 2 go to positions 1, 2 and 3. Anything else, for example 7 or -1, goes to
        // position 0. getProxySetting reads position 3 back as AUTO_UPLOAD_PROXY_CHUNK and
        // position 0 as FOLLOW_CAMERA_SETTING.
        if (proxySelection == 1) {
            return 1;
        }
        if (proxySelection == 0) {
            return 2;
        }
        if (proxySelection == 2) {
            return 3;
        }
        return 0;
    }

    // Maps a hi-res setting id to its spinner position.
    public int mapHiresSetting(final int hiresSelection){
        // Like the proxy mapping but with no third option: 1 goes to 1, 0 goes to 2, and every
        // other id, including 2, goes to position 0.
        if (hiresSelection == 1) {
            return 1;
        }
        if (hiresSelection == 0) {
            return 2;
        }
        return 0;
    }

    /**
     * Reruns the layout swap for the new orientation. Whichever copy was showing passes its
     * control state to the one about to be shown.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        logger.debug("onConfigurationChanged " + newConfig.orientation);
        initLayout(newConfig.orientation);
    }

    public QrNotifyDialog initLayout(final int newOrientation) {
        logger.debug("initLayout orientation = " + newOrientation);
        // Stored even while dialog is null, when both apply methods return at once. The initLayout
        // call at the end of onCreateDialog then applies this stored value.
        this.orientation = newOrientation;

        // Any value other than portrait or landscape, such as ORIENTATION_UNDEFINED, leaves the
        // visibility and sizes of both layouts untouched.
        if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
        } else if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }

        return this;
    }

    /**
     * Must be called before onCreateDialog, where the notice is applied.
     */
    public QrNotifyDialog setNoticeText(final int noticeId) {
        // A value of 0 leaves noticeView in both layouts as the layout file defines it.
        this.noticeRes = noticeId;
        return this;
    }

    /**
     * Read once in onCreateDialog, so changing it later does not retitle a dialog that already
     * exists.
     */
    public void setTitleResId(final int titleId){
        this.titleResId = titleId;
    }

    public boolean isHiresChecked() {
        // Reads the box in whichever copy getActiveLayout picks, so the dialog must already be
        // created.
        return getHiresCheckBox().isChecked();
    }

    public boolean isBackgroundChecked() {
        // Same active-copy lookup as isHiresChecked, here for the background box.
        return getBackgroundCheckBox().isChecked();
    }

    /**
     * Takes a View visibility constant and applies it to both hi-res spinners during
     * onCreateDialog. Anything but VISIBLE also stops restoreHiresSelection from setting
     * hiresIndex.
     */
    public QrNotifyDialog setSpinnerVisibility(final int visibility) {
        spinnerVisibility = visibility;
        return this;
    }
    /**
     * Takes a View visibility constant and applies it to both proxy spinners in onCreateDialog.
     */
    public QrNotifyDialog setProxyAreaVisibility(final int visibility) {
        proxySpinnerVisibility = visibility;
        return this;
    }
    /**
     * Takes a View visibility constant and applies it to both label views in onCreateDialog.
     */
    public QrNotifyDialog setLabelVisibility(final int visibility) {
        labelVisibility = visibility;
        return this;
    }

  /**
   * Creates the dialog through the base class and keeps it in the dialog field, because every
   * later getter and both layout-apply methods look their views up from it.
   */
  @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        this.dialog = dialog;

        // Both copies are inflated together. Each control below is looked up once in each copy, so
        // both copies can be set up identically.
        final LinearLayout portraitLayout = (LinearLayout) dialog.findViewById(ResourceIds.portraitLayout);
        final LinearLayout landscapeLayout = (LinearLayout) dialog.findViewById(ResourceIds.landscapeLayout);
        messageView = dialog.findViewById(ResourceIds.messageViewId);
        final TextView portraitMessageView = portraitLayout.findViewById(ResourceIds.messageViewId);
        final TextView landscapeMessageView = landscapeLayout.findViewById(ResourceIds.messageViewId);

        final TextView portraitLabelView = portraitLayout.findViewById(ResourceIds.labelView);
        final TextView landscapeLabelView = landscapeLayout.findViewById(ResourceIds.labelView);
        final TextView portraitDetailsButton = portraitLayout.findViewById(ResourceIds.detailsButton);
        final TextView landscapeDetailsButton = landscapeLayout.findViewById(ResourceIds.detailsButton);
        final TextView portraitCancelButton = portraitLayout.findViewById(ResourceIds.cancelButton);
        final TextView landscapeCancelButton = landscapeLayout.findViewById(ResourceIds.cancelButton);

        Spinner portraitProxySpinner = portraitLayout.findViewById(ResourceIds.proxySpinner);
        Spinner landscapeProxySpinner = landscapeLayout.findViewById(ResourceIds.proxySpinner);

        Spinner portraitHiresSpinner = portraitLayout.findViewById(ResourceIds.hiresSpinner);
        Spinner landscapeHiresSpinner = landscapeLayout.findViewById(ResourceIds.hiresSpinner);

        // The option list depends on the model: chunk-capable models get the array with a chunk
        // entry, the rest get uploadOptions.
        List<String> values = getProxyOptions();

        // A nonzero titleResId overrides the message text in every message view, including the one
        // held in messageView.
        if (this.titleResId != 0){
            messageView.setText(this.titleResId);
            portraitMessageView.setText(this.titleResId);
            landscapeMessageView.setText(this.titleResId);
        }

        // When setSelections has run, the per-layout message views are hidden whatever text they
        // were given above.
        if (hasDefaults) {
            portraitLayout.findViewById(ResourceIds.messageViewId).setVisibility(View.GONE);
            landscapeLayout.findViewById(ResourceIds.messageViewId).setVisibility(View.GONE);
        }

        // One adapter backs both proxy spinners, so they always list the same items, while each
        // spinner keeps its own selection.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(BaseApplication.getAppContext(), LayoutIds.spinnerItemLayout, values);
        dataAdapter.setDropDownViewResource(LayoutIds.spinnerDropDownLayout);
        portraitProxySpinner.setAdapter(ObjectUtils.castUnchecked(dataAdapter));
        landscapeProxySpinner.setAdapter(ObjectUtils.castUnchecked(dataAdapter));

        // The hi-res spinners always use uploadOptions, the same array getProxyOptions returns for
        // models without chunk support.
        List<String> items = Arrays.asList(BaseApplication.getAppContext().getResources().getStringArray(ArrayIds.uploadOptions));
        ArrayAdapter<String> hiresAdapter = new ArrayAdapter<>(BaseApplication.getAppContext(), LayoutIds.spinnerItemLayout, items);
        hiresAdapter.setDropDownViewResource(LayoutIds.spinnerDropDownLayout);
        portraitHiresSpinner.setAdapter(ObjectUtils.castUnchecked(hiresAdapter));
        landscapeHiresSpinner.setAdapter(ObjectUtils.castUnchecked(hiresAdapter));

        TextView portraitTitle = portraitLayout.findViewById(ResourceIds.titleView);
        portraitTitle.setText(title);
        portraitTitle.setEllipsize(ellipsize);
        ((TextView) portraitLayout.findViewById(ResourceIds.shortMessageView)).setText(message);
        ((TextView) portraitLayout.findViewById(ResourceIds.longMessageView)).setText(message);
        ((TextView) portraitLayout.findViewById(ResourceIds.noteView)).setText(note);
        TextView landscapeTitle = landscapeLayout.findViewById(ResourceIds.titleView);
        landscapeTitle.setText(title);
        landscapeTitle.setEllipsize(ellipsize);
        ((TextView) landscapeLayout.findViewById(ResourceIds.landscapeMessageView)).setText(message);
        ((TextView) landscapeLayout.findViewById(ResourceIds.noteView)).setText(note);
        // The notice views change only for a nonzero resource, and they are then made VISIBLE in
        // both copies.
        if (noticeRes != 0) {
            TextView portraitNotice = portraitLayout.findViewById(ResourceIds.noticeView);
            portraitNotice.setText(noticeRes);
            portraitNotice.setVisibility(View.VISIBLE);
            TextView landscapeNotice = landscapeLayout.findViewById(ResourceIds.noticeView);
            landscapeNotice.setText(noticeRes);
            landscapeNotice.setVisibility(View.VISIBLE);
        }

        // One listener per role, shared by both copies, so a button behaves the same in either
        // orientation.
        View.OnClickListener onDetailsClickListener = this::onDetailsClick;
        View.OnClickListener onCancelClickListener = this::onCancelClick;

        portraitDetailsButton.setOnClickListener(onDetailsClickListener);
        landscapeDetailsButton.setOnClickListener(onDetailsClickListener);
        portraitCancelButton.setOnClickListener(onCancelClickListener);
        landscapeCancelButton.setOnClickListener(onCancelClickListener);

        // Stores the raw selected position, not a setting id, in GlobalData under the proxy key.
        // Both copies write the same key, so the last selection to fire, including ones made in
        // code by setSelection, is what remains stored.
        AdapterView.OnItemSelectedListener proxySpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                GlobalData.putData(Key.CCP_PROXY_CONNECT_SPINNER, i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        };
        portraitProxySpinner.setOnItemSelectedListener(proxySpinnerListener);
        landscapeProxySpinner.setOnItemSelectedListener(proxySpinnerListener);

        // Same as the proxy listener, under the high-resolution key.
        AdapterView.OnItemSelectedListener hiresSpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                GlobalData.putData(Key.CCP_HIGH_RES_CONNECT_SPINNER, i);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}

        };
        portraitHiresSpinner.setOnItemSelectedListener(hiresSpinnerListener);
        landscapeHiresSpinner.setOnItemSelectedListener(hiresSpinnerListener);

        // These fields default to 0, which is VISIBLE, so views stay shown unless a setter said
        // otherwise.
        portraitLabelView.setVisibility(labelVisibility);
        landscapeLabelView.setVisibility(labelVisibility);

        portraitHiresSpinner.setVisibility(spinnerVisibility);
        landscapeHiresSpinner.setVisibility(spinnerVisibility);

        portraitProxySpinner.setVisibility(proxySpinnerVisibility);
        landscapeProxySpinner.setVisibility(proxySpinnerVisibility);

        // Runs after the visibilities are applied because both restore methods skip a spinner that
        // is not VISIBLE. The active copy decides that check, but when it passes, both copies get
        // the stored position.
        restoreProxySelection();
        restoreHiresSelection();

        CheckBox portraitBackgroundCheckBox = portraitLayout.findViewById(ResourceIds.backgroundCheckBox);
        CheckBox landscapeBackgroundCheckBox = landscapeLayout.findViewById(ResourceIds.backgroundCheckBox);
        CheckBox landscapeHiresCheckBox = landscapeLayout.findViewById(ResourceIds.hiresCheckBox);
        CheckBox portraitHiresCheckBox = portraitLayout.findViewById(ResourceIds.hiresCheckBox);
        CheckBox portraitEnableCheckBox = portraitLayout.findViewById(ResourceIds.enableCheckBox);
        CheckBox landscapeEnableCheckBox = landscapeLayout.findViewById(ResourceIds.enableCheckBox);
        TextView portraitHiresStatusText = portraitLayout.findViewById(ResourceIds.statusText);
        TextView landscapeHiresStatusText = landscapeLayout.findViewById(ResourceIds.statusText);
        View portraitDetailsGroup = portraitLayout.findViewById(ResourceIds.detailsGroup);
        View landscapeDetailsGroup = landscapeLayout.findViewById(ResourceIds.detailsGroup);

        // Starts with the details group and the enable and background boxes hidden. The camera
        // section below shows them again as the camera supports, so string-constructor dialogs
        // keep them hidden.
        portraitDetailsGroup.setVisibility(View.GONE);
        landscapeDetailsGroup.setVisibility(View.GONE);
        portraitEnableCheckBox.setVisibility(View.GONE);
        landscapeEnableCheckBox.setVisibility(View.GONE);
        portraitBackgroundCheckBox.setVisibility(View.GONE);
        landscapeBackgroundCheckBox.setVisibility(View.GONE);

        if(camera != null) {
            CameraModel model = camera.cameraModel;
            ConnectionMethod method = camera.cameraConnType;

            // With a camera the background box is always shown. It is enabled only for Bluetooth
            // or GPS connections on a model that supports background GPS, and disabled otherwise.
            portraitBackgroundCheckBox.setVisibility(View.VISIBLE);
            landscapeBackgroundCheckBox.setVisibility(View.VISIBLE);

            // Either mask is enough. A camera with neither gets a disabled background box and
            // never shows the details group.
            if(method.includes(ConnectionMethod.Bluetooth.mask)
                    || method.includes(ConnectionMethod.GPS.mask)) {

                if(model.supportsBackgroundGps()) {
                    portraitBackgroundCheckBox.setEnabled(true);
                    landscapeBackgroundCheckBox.setEnabled(true);
                } else {
                    portraitBackgroundCheckBox.setEnabled(false);
                    landscapeBackgroundCheckBox.setEnabled(false);
                }

                // Only models that support auto-transfer show the details group. getActiveLayout
                // and applyLandscapeLayout test that group's visibility in the portrait copy, so
                // this also decides which copy landscape mode shows.
                if (model.supportsAutoTransfer()) {
                    portraitDetailsGroup.setVisibility(View.VISIBLE);
                    landscapeDetailsGroup.setVisibility(View.VISIBLE);
                    portraitEnableCheckBox.setVisibility(View.VISIBLE);
                    landscapeEnableCheckBox.setVisibility(View.VISIBLE);
                    portraitHiresCheckBox.setVisibility(View.VISIBLE);
                    landscapeHiresCheckBox.setVisibility(View.VISIBLE);
                }


            } else {
                portraitBackgroundCheckBox.setEnabled(false);
                landscapeBackgroundCheckBox.setEnabled(false);
            }

            // enableGps sets both the enable box and its row. INVISIBLE rather than GONE keeps the
            // row's space when it is off.
            if(camera.enableGps) {
                portraitLayout.findViewById(ResourceIds.enableRow).setVisibility(View.VISIBLE);
                landscapeLayout.findViewById(ResourceIds.enableRow).setVisibility(View.VISIBLE);
                ((CheckBox) portraitLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(true);
                ((CheckBox) landscapeLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(true);
            } else {
                portraitLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);
                landscapeLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);
                ((CheckBox)portraitLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);
                ((CheckBox)landscapeLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);
            }

            // The hi-res box and its status text both start from useGps, so they agree before any
            // listener is attached.
            portraitHiresCheckBox.setChecked(camera.useGps);
            landscapeHiresCheckBox.setChecked(camera.useGps);

            // Click listeners, not checked-change listeners, start the permission flow. The
            // setChecked calls inside that flow therefore never re-enter it, and only user taps
            // do.
            portraitLayout.findViewById(ResourceIds.enableCheckBox)
                    .setOnClickListener(v -> onPrimaryCheckClick(portraitLayout, landscapeLayout, v));

            landscapeLayout.findViewById(ResourceIds.enableCheckBox)
                    .setOnClickListener(v -> onSecondaryCheckClick(portraitLayout, landscapeLayout, v));

            // The background box starts from useUsb in both copies.
            portraitBackgroundCheckBox.setChecked(camera.useUsb);
            landscapeBackgroundCheckBox.setChecked(camera.useUsb);

            portraitHiresStatusText.setText(camera.useGps ? StringRes.statusOn : StringRes.statusOff);
            landscapeHiresStatusText.setText(camera.useGps ? StringRes.statusOn : StringRes.statusOff);

            // The checked-change listeners are attached only after all the initial setChecked
            // calls, so the startup values trigger none of them. updateRowVisibility is called by
            // hand at the end instead.
            CompoundButton.OnCheckedChangeListener backgroundTextListener = (cb, isChecked) -> {
                updateBackgroundTextState(portraitDetailsButton, landscapeDetailsButton, cb, isChecked);
            };
            // The enable boxes drive updateBackgroundTextState, which enables the details buttons
            // if either the enable box or the background box is checked.
            portraitEnableCheckBox.setOnCheckedChangeListener(backgroundTextListener);
            landscapeEnableCheckBox.setOnCheckedChangeListener(backgroundTextListener);

            // Either hi-res box updates both status texts, so they follow whichever copy changed.
            CompoundButton.OnCheckedChangeListener hiresTextListener = (cb, isChecked) -> {
                portraitHiresStatusText.setText(isChecked ? StringRes.statusOn : StringRes.statusOff);
                landscapeHiresStatusText.setText(isChecked ? StringRes.statusOn : StringRes.statusOff);
            };
            portraitHiresCheckBox.setOnCheckedChangeListener(hiresTextListener);
            landscapeHiresCheckBox.setOnCheckedChangeListener(hiresTextListener);

            CompoundButton.OnCheckedChangeListener enableTextListener = (cb, isChecked) -> {
                updateEnableTextState(portraitDetailsButton, landscapeDetailsButton, dialog, cb, isChecked);
            };
            // The background boxes drive updateEnableTextState, which sets the details buttons and
            // then shows or hides the details rows.
            portraitBackgroundCheckBox.setOnCheckedChangeListener(enableTextListener);
            landscapeBackgroundCheckBox.setOnCheckedChangeListener(enableTextListener);

            // Sets the initial row state, since the row listeners were not fired by the startup
            // values.
            updateRowVisibility(dialog);
        }

        // Applies the stored orientation. Swap code that ran before the dialog existed returned
        // early, so this is where it takes effect.
        initLayout(orientation);

        return dialog;
    }

    private void updateRowVisibility(final Dialog dialog) {

        // Returns early whenever the active background box is hidden, which is the case for every
        // dialog without a camera.
        if (this.getBackgroundCheckBox().getVisibility() != View.VISIBLE) {
            return;
        }

        View portraitDetailsGroup = dialog.findViewById(ResourceIds.portraitLayout);
        View portraitDetailsRow = portraitDetailsGroup.findViewById(ResourceIds.detailsRow);
        View landscapeDetailsRow = dialog.findViewById(ResourceIds.landscapeLayout).findViewById(ResourceIds.detailsRow);

        // The placeholder is looked up only in the portrait copy, so only that copy keeps its
        // height when the row collapses.
        View placeholder = dialog.findViewById(ResourceIds.portraitLayout).findViewById(ResourceIds.placeholderRow);

        if (getBackgroundCheckBox().isChecked()) {
            portraitDetailsRow.setVisibility(View.VISIBLE);
            placeholder.setVisibility(View.GONE);
            landscapeDetailsRow.setVisibility(View.VISIBLE);
        } else {
            portraitDetailsRow.setVisibility(View.GONE);
            // getHeight still returns the size from the last layout pass, because hiding the row
            // does not change it until the next layout. The placeholder therefore takes the row's
            // former height, or 0 if the row was never laid out.
            placeholder.setMinimumHeight(portraitDetailsRow.getHeight());
            placeholder.setVisibility(View.VISIBLE);
            landscapeDetailsRow.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing before onCreateDialog, since the active proxy spinner is null then. Afterwards
     * it rebuilds the list from the current model. The new adapter drops the previous selection,
     * so restoreProxySelection must run again to bring back proxyIndex.
     */
    public void populateProxySpinners(boolean hasGPS){

        if(this.getProxySpinner() != null) {
            List<String> values = getProxyOptions();

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(BaseApplication.getAppContext(), LayoutIds.spinnerItemLayout, values);
            dataAdapter.setDropDownViewResource(LayoutIds.spinnerDropDownLayout);
            Spinner portraitProxySpinner = dialog.findViewById(ResourceIds.portraitLayout).findViewById(ResourceIds.proxySpinner);
            Spinner landscapeProxySpinner = dialog.findViewById(ResourceIds.landscapeLayout).findViewById(ResourceIds.proxySpinner);
            portraitProxySpinner.setAdapter(ObjectUtils.castUnchecked(dataAdapter));
            landscapeProxySpinner.setAdapter(ObjectUtils.castUnchecked(dataAdapter));
        }
    }

    public void restoreProxySelection()
    {
        // Visibility is checked only on the active copy. If that copy's spinner is hidden, neither
        // copy is restored, even if the other copy's spinner is visible.
        View currentSpinner = this.getProxySpinner();
        if(currentSpinner != null && currentSpinner.getVisibility() == View.VISIBLE){
            Spinner portraitProxySpinner = dialog.findViewById(ResourceIds.portraitLayout).findViewById(ResourceIds.proxySpinner);
            Spinner landscapeProxySpinner = dialog.findViewById(ResourceIds.landscapeLayout).findViewById(ResourceIds.proxySpinner);
            portraitProxySpinner.setSelection(proxyIndex);
            landscapeProxySpinner.setSelection(proxyIndex);
        }
    }

    public void restoreHiresSelection()
    {
        // Same rule as restoreProxySelection, applied to the hi-res spinners with hiresIndex.
        View currentSpinner = this.getHiresSpinner();
        if(currentSpinner != null && currentSpinner.getVisibility() == View.VISIBLE){
            Spinner portraitProxySpinner = dialog.findViewById(ResourceIds.portraitLayout).findViewById(ResourceIds.hiresSpinner);
            Spinner landscapeProxySpinner = dialog.findViewById(ResourceIds.landscapeLayout).findViewById(ResourceIds.hiresSpinner);
            portraitProxySpinner.setSelection(hiresIndex);
            landscapeProxySpinner.setSelection(hiresIndex);
        }
    }

    /**
     * Both copies pass the layouts in the same order, so the outcome does not depend on which copy
     * was tapped.
     */
    private void onPrimaryCheckClick(LinearLayout portraitLayout, LinearLayout landscapeLayout, View v) {
        applyCheckState(v, portraitLayout, landscapeLayout);
    }

    private void onSecondaryCheckClick(LinearLayout portraitLayout, LinearLayout landscapeLayout, View v) {
        applyCheckState(v, portraitLayout, landscapeLayout);
    }

    /**
     * isChecked is the state after the tap has already toggled the box. Ticking the box leads to
     * three paths: with stored permission and confirmation it shows both rows and checks
     * background location; with permission only it opens the confirm dialog; with neither it opens
     * the permission dialog. Unticking on any path makes both rows INVISIBLE and clears the enable
     * and hi-res boxes in both copies.
     */
    private void applyCheckState(View v, LinearLayout firstLayout, LinearLayout secondLayout) {
        CheckBox cb = (CheckBox) v;
        boolean isChecked = cb.isChecked();

        if (AppPreferences.isGpsPermission()) {
            if (AppPreferences.isGpsConfirm()) {
                firstLayout.findViewById(ResourceIds.enableRow).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                secondLayout.findViewById(ResourceIds.enableRow).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);

                // Clearing the boxes in code fires their checked-change listeners, so the hi-res
                // status texts switch to off and the details buttons are recomputed.
                if (!isChecked) {
                    ((CheckBox) firstLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);
                    ((CheckBox) secondLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);

                    ((CheckBox) firstLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(false);
                    ((CheckBox) secondLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(false);
                }

                if (isChecked) {
                    this.checkBackgroundPermission();
                }
            } else {
                // While the confirm dialog is open only the tapped box is checked. Both copies are
                // checked together only when the user accepts.
                if (isChecked) {
                    showConfirmDialog(firstLayout, secondLayout);
                } else {
                    firstLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);
                    secondLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);

                    ((CheckBox) firstLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);
                    ((CheckBox) secondLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);

                    ((CheckBox) firstLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(false);
                    ((CheckBox) secondLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(false);
                }
            }
        } else {
            // No stored GPS permission, so ticking asks for it first. The confirm dialog follows
            // only if the user accepts.
            if (isChecked) {
                showPermissionDialog(firstLayout, secondLayout);
            } else {
                firstLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);
                secondLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);

                ((CheckBox) firstLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);
                ((CheckBox) secondLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);

                ((CheckBox) firstLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(false);
                ((CheckBox) secondLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(false);
            }
        }
    }

    /**
     * Only shows the app-settings prompt when background location is missing. When it is already
     * granted, this only logs.
     */
    private void checkBackgroundPermission() {
        if (!hasBackgroundLocation()) {
            logger.debug("[QrNotifyDialogController] Requesting background location permission");
            openAppSettings();
            return;
        }
        logger.debug("[QrNotifyDialogController] Background location permission already granted");
    }

    private boolean hasBackgroundLocation() {
        try {
            // Any exception, for example from requireActivity, is logged and counted as not
            // granted, which means the settings prompt appears.
            int value = ContextCompat.checkSelfPermission(requireActivity(), "android.permission.ACCESS_BACKGROUND_LOCATION");
            return value == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            logger.error("Failed to check background location permission", e);
            return false;
        }
    }

    private void openAppSettings() {
        // The prompt has no negative button, and both accepting and cancelling open the settings
        // screen, so either way leads there.
        this.getDialogHost()
                .createConfirmDialog()
                .setTitle(StringRes.appSettingsTitle)
                .setIdMessage(StringRes.appSettingsMessage)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    private void launchAppSettings() {
                        // Opens this app's page in the system settings. Uri.fromParts builds a uri
                        // of the form package:<name>.
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                        // NEW_TASK starts settings in its own task, NO_HISTORY keeps it off the
                        // back stack once left, and EXCLUDE_FROM_RECENTS keeps it out of the
                        // recents list.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialogController) {
                        launchAppSettings();
                        dialogController.dismissDialog(true);
                    }

                    @Override
                    public void onCancel(BaseDialogController dialogController) {
                        launchAppSettings();
                        dialogController.dismissDialog(true);
                    }
                })
                .showDialog();
    }

    private void showPermissionDialog(LinearLayout firstLayout, LinearLayout secondLayout) {

        // A main-looper handler, used to delay the follow-up confirm dialog until the current
        // callback has finished.
        Handler handler = new Handler(Looper.getMainLooper());

        ScreenFactory dialogBuilder = this.getDialogHost();
        dialogBuilder.createConfirmDialogWithExtra()
                .setPositiveButtonRes(StringRes.gpsPermissionPositiveText)
                .setTitle(StringRes.gpsPermissionTitle)
                .setIdMessage(StringRes.gpsNoticeMessage)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.VISIBLE)
                .setControllerListener(new NoOpControllerListener() {
                    private void onConfirmRequested(View feLayout, View seLayout){
                        showConfirmDialog(feLayout, seLayout);
                    }
                    @Override
                    public void onNegativeClick(BaseDialogController dialogController) {
                        // The answer is stored, so the next tap takes the matching branch of
                        // applyCheckState. Declining clears the enable boxes and hides their rows
                        // in both copies, while the hi-res boxes are left as they are.
                        AppPreferences.setGpsPermission(false);
                        ((CheckBox) firstLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);
                        ((CheckBox) secondLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(false);

                        firstLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);
                        secondLayout.findViewById(ResourceIds.enableRow).setVisibility(View.INVISIBLE);
                        dialogController.dismissDialog(true);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialogController) {
                        // Accepting stores the permission, then checks both enable boxes and shows
                        // both rows before the confirmation step runs.
                        AppPreferences.setGpsPermission(true);
                        ((CheckBox) firstLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(true);
                        ((CheckBox) secondLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(true);

                        firstLayout.findViewById(ResourceIds.enableRow).setVisibility(View.VISIBLE);
                        secondLayout.findViewById(ResourceIds.enableRow).setVisibility(View.VISIBLE);
                        dialogController.dismissDialog(true);
                        // Posted rather than called, so showConfirmDialog runs after this callback
                        // returns and the dismissal has been issued. showConfirmDialog itself
                        // returns at once if confirmation is already stored.
                        handler.post(() -> onConfirmRequested(firstLayout, secondLayout));

                    }
                })
                .showDialog();
    }

    private void updateEnableTextState(TextView portraitDetailsButton, TextView landscapeDetailsButton, Dialog dialog, CompoundButton cb, boolean isChecked) {
        // isChecked is the new state of the background box that fired. Enable off and background
        // off disables both details buttons, and either on enables them. The rows then follow the
        // active background box.
        if (!isEnableChecked() && !isChecked) {
            portraitDetailsButton.setEnabled(false);
            landscapeDetailsButton.setEnabled(false);
        } else {
            portraitDetailsButton.setEnabled(true);
            landscapeDetailsButton.setEnabled(true);
        }
        updateRowVisibility(dialog);
    }

    /**
     * Reads the enable box in the active copy, so the dialog must exist.
     */
    public boolean isEnableChecked() {
        return getEnableCheckBox().isChecked();
    }

    private void updateBackgroundTextState(TextView portraitDetailsButton, TextView landscapeDetailsButton, CompoundButton cb, boolean isChecked) {
        // Mirror of updateEnableTextState: isChecked is the enable box that fired, combined with
        // the active background box, and the rows are not touched here.
        if (!isBackgroundChecked() && !isChecked) {
            portraitDetailsButton.setEnabled(false);
            landscapeDetailsButton.setEnabled(false);
        } else {
            portraitDetailsButton.setEnabled(true);
            landscapeDetailsButton.setEnabled(true);
        }
    }

    // The portrait layout is also used in landscape when the details group is hidden.
    private LinearLayout getActiveLayout(Dialog dialog) {
        // Uses the orientation in the current resources, not the orientation field, so it follows
        // the device even before initLayout has run.
        int currentOrientation = this.requireContext().getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            return dialog.findViewById(ResourceIds.portraitLayout);
        } else {
            // The portrait copy's details group is shown only for Bluetooth or GPS cameras whose
            // model supports auto-transfer. In landscape, every other dialog reads from the
            // portrait copy.
            if (dialog.findViewById(ResourceIds.portraitLayout).findViewById(ResourceIds.detailsGroup).getVisibility() == View.GONE){
                return dialog.findViewById(ResourceIds.portraitLayout);
            }
            return dialog.findViewById(ResourceIds.landscapeLayout);
        }
    }

    private ScreenFactory getDialogHost() {
        // The object returned by requireActivity() must be a BaseActivity, or this cast throws
        // ClassCastException.
        BaseActivity activity = (BaseActivity) this.requireActivity();
        // A new builder is created from the activity's support fragment manager on every call.
        return activity.createDialogBuilder(activity.getSupportFragmentManager());
    }

    private Spinner getHiresSpinner() {
        // Returns null before onCreateDialog. The restore methods check for this, but
        // getHiresSelection and getHiresSetting do not.
        if (dialog == null) {
            return null;
        } else {
            LinearLayout activeLayout = getActiveLayout(dialog);
            return activeLayout.findViewById(ResourceIds.hiresSpinner);
        }
    }

    private CheckBox getEnableCheckBox() {
        // No null check, so this must not run before onCreateDialog.
        LinearLayout activeLayout = getActiveLayout(dialog);
        return activeLayout.findViewById(ResourceIds.enableCheckBox);
    }

    private Spinner getProxySpinner() {
        // Returns null before onCreateDialog, the same guard as getHiresSpinner.
        if (dialog == null) {
            return null;
        } else {
            LinearLayout activeLayout = getActiveLayout(dialog);
            return activeLayout.findViewById(ResourceIds.proxySpinner);
        }
    }

    private List<String> getProxyOptions(){
        // Prefers the camera's model name and falls back to the message text for dialogs built
        // from strings.
        String modelName = (camera != null) ? camera.modelName : this.message;
        // Chunk support is looked up by model name in the device info list, and only a supported
        // model gets the chunk option list.
        boolean chunk = DeviceInfoListGetter.getDeviceInfoList().isSupportedChunk(modelName);
        List<String> values;
        if (chunk) {
            values = Arrays.asList(BaseApplication.getAppContext().getResources().getStringArray(ArrayIds.proxyOptionsWithChunk));
        } else {
            values = Arrays.asList(BaseApplication.getAppContext().getResources().getStringArray(ArrayIds.uploadOptions));
        }
        return values;
    }

    private CheckBox getHiresCheckBox() {
        // Active-copy lookup with no null check, so the dialog must exist.
        LinearLayout activeLayout = getActiveLayout(dialog);
        return activeLayout.findViewById(ResourceIds.hiresCheckBox);
    }

    private CheckBox getBackgroundCheckBox() {
        // Used by updateRowVisibility and isBackgroundChecked, so those also read the copy on
        // screen.
        LinearLayout activeLayout = getActiveLayout(dialog);
        return activeLayout.findViewById(ResourceIds.backgroundCheckBox);
    }

    private void applyLandscapeLayout() {
        // Returns early before onCreateDialog, which is why onCreateDialog reapplies the stored
        // orientation at its end.
        if (dialog == null) {
            return;
        }

        // Adjust height and width
        FrameLayout.LayoutParams dialogContainerLayoutParams = (FrameLayout.LayoutParams) ((RelativeLayout) dialog.findViewById(ResourceIds.dialogContainer)).getLayoutParams();
        // The layout params objects are changed in place. getDimension returns pixels as a float,
        // and the cast drops the fraction.
        dialogContainerLayoutParams.height = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.dialogCompactHeight);
        dialogContainerLayoutParams.width = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.dialogCompactWidth);

        LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) ((ScrollView) dialog.findViewById(ResourceIds.scrollView)).getLayoutParams();
        scrollViewLayoutParams.height = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.scrollCompactHeight);

        LinearLayout loLayout = dialog.findViewById(ResourceIds.portraitLayout);
        LinearLayout loServiceStatusLayout = dialog.findViewById(ResourceIds.landscapeLayout);

        // Hide the portrait layout and show the landscape one
        loLayout.setVisibility(View.GONE);
        loServiceStatusLayout.setVisibility(View.VISIBLE);

        // Copy settings from previous layout
        Spinner proxySpinner = loLayout.findViewById(ResourceIds.proxySpinner);
        // Values flow from the portrait copy to the landscape copy here, the reverse of
        // applyPortraitLayout. Changing a landscape box fires its checked-change listener when the
        // value differs, which recomputes buttons and rows.
        Spinner hiresSpinner = loLayout.findViewById(ResourceIds.hiresSpinner);
        ((Spinner) loServiceStatusLayout.findViewById(ResourceIds.proxySpinner)).setSelection(proxySpinner.getSelectedItemPosition());
        ((Spinner) loServiceStatusLayout.findViewById(ResourceIds.hiresSpinner)).setSelection(hiresSpinner.getSelectedItemPosition());

        CheckBox enableCheckBox = loLayout.findViewById(ResourceIds.enableCheckBox);
        CheckBox backgroundCheckBox = loLayout.findViewById(ResourceIds.backgroundCheckBox);
        CheckBox hiresCheckBox = loLayout.findViewById(ResourceIds.hiresCheckBox);
        ((CheckBox) loServiceStatusLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(enableCheckBox.isChecked());
        ((CheckBox) loServiceStatusLayout.findViewById(ResourceIds.backgroundCheckBox)).setChecked(backgroundCheckBox.isChecked());
        ((CheckBox) loServiceStatusLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(hiresCheckBox.isChecked());

        // Models without the details group keep the portrait copy in landscape too, showing the
        // long message instead of the short one.
        if (loLayout.findViewById(ResourceIds.detailsGroup).getVisibility() == View.GONE) {
            loLayout.setVisibility(View.VISIBLE);
            loServiceStatusLayout.setVisibility(View.GONE);
            dialogContainerLayoutParams.width = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.dialogCompactHeight);
            ((TextView) loLayout.findViewById(ResourceIds.shortMessageView)).setVisibility(View.GONE);
            ((TextView) loLayout.findViewById(ResourceIds.longMessageView)).setVisibility(View.VISIBLE);
        }
    }

    private void applyPortraitLayout() {
        if (dialog == null) {
            return;
        }

        FrameLayout.LayoutParams dialogContainerLayoutParams = (FrameLayout.LayoutParams) ((RelativeLayout) dialog.findViewById(ResourceIds.dialogContainer)).getLayoutParams();
        // Portrait undoes the compact sizes: the container fills its parent's height with the
        // full-width dimension, and the scroll view fills its parent.
        dialogContainerLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogContainerLayoutParams.width = (int) BaseApplication.getAppContext().getResources().getDimension(DimenRes.dialogFullWidth);

        LinearLayout.LayoutParams scrollViewLayoutParams = (LinearLayout.LayoutParams) ((ScrollView) dialog.findViewById(ResourceIds.scrollView)).getLayoutParams();
        scrollViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        LinearLayout loLayout = dialog.findViewById(ResourceIds.portraitLayout);
        LinearLayout loServiceStatusLayout = dialog.findViewById(ResourceIds.landscapeLayout);

        // Show current layout
        loLayout.setVisibility(View.VISIBLE);
        loServiceStatusLayout.setVisibility(View.GONE);

        // Copy settings from previous layout
        ((Spinner) loLayout.findViewById(ResourceIds.proxySpinner)).setSelection(((Spinner) loServiceStatusLayout.findViewById(ResourceIds.proxySpinner)).getSelectedItemPosition());
        ((Spinner) loLayout.findViewById(ResourceIds.hiresSpinner)).setSelection(((Spinner) loServiceStatusLayout.findViewById(ResourceIds.hiresSpinner)).getSelectedItemPosition());

        CheckBox enableCheckBox = loServiceStatusLayout.findViewById(ResourceIds.enableCheckBox);
        CheckBox backgroundCheckBox = loServiceStatusLayout.findViewById(ResourceIds.backgroundCheckBox);
        CheckBox hiresCheckBox = loServiceStatusLayout.findViewById(ResourceIds.hiresCheckBox);
        ((CheckBox) loLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(enableCheckBox.isChecked());
        ((CheckBox) loLayout.findViewById(ResourceIds.backgroundCheckBox)).setChecked(backgroundCheckBox.isChecked());
        ((CheckBox) loLayout.findViewById(ResourceIds.hiresCheckBox)).setChecked(hiresCheckBox.isChecked());

        ((TextView) loLayout.findViewById(ResourceIds.shortMessageView)).setVisibility(View.VISIBLE);
        ((TextView) loLayout.findViewById(ResourceIds.longMessageView)).setVisibility(View.GONE);
    }

    private void onDetailsClick(View v) {
        postCancelled();
    }

    private void onCancelClick(View v) { dispatchConfirm(); }

    private void showConfirmDialog(View firstLayout, View secondLayout) {
        // Returns at once once confirmation is stored, so the dialog appears only until it has
        // been accepted.
        if (AppPreferences.isGpsConfirm()) {
            logger.debug("already confirmed");
            return;
        }

        // The dialog has no negative button. Accepting stores confirmation, checks both enable
        // boxes, shows both rows, dismisses, and then checks background location.
        this.getDialogHost()
                .createConfirmDialog()
                .setTitle(StringRes.gpsConfirmTitle)
                .setIdMessage(StringRes.gpsNoticeMessage)
                .setPositiveVisibility(View.VISIBLE)
                .setNegativeVisibility(View.GONE)
                .setControllerListener(new NoOpControllerListener() {
                    @Override
                    public void onPositiveClick(BaseDialogController dialogController) {
                        AppPreferences.setGpsConfirm(true);
                        ((CheckBox) firstLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(true);
                        ((CheckBox) secondLayout.findViewById(ResourceIds.enableCheckBox)).setChecked(true);

                        firstLayout.findViewById(ResourceIds.enableRow).setVisibility(View.VISIBLE);
                        secondLayout.findViewById(ResourceIds.enableRow).setVisibility(View.VISIBLE);
                        dialogController.dismissDialog(true);
                        // Runs after the dismiss, so if background location is missing the
                        // app-settings prompt follows.
                        checkBackgroundPermission();
                    }
                })
                .showDialog();
    }

    public String getHiresSelection() {
        // getHiresSpinner is null before onCreateDialog, so this needs the dialog. It returns the
        // item text from the active copy.
        AdapterView hiresSpinner = this.getHiresSpinner();
        return (String) hiresSpinner.getSelectedItem();
    }

    public String getProxySelection() {
        // Same as getHiresSelection: item text from the active proxy spinner, which needs the
        // dialog to exist.
        AdapterView proxySpinner = this.getProxySpinner();
        return (String) proxySpinner.getSelectedItem();
    }

    @Override
    protected void onPrepareContent() {
        // messageView is assigned in onCreateDialog, so this log requires the dialog to have been
        // created first.
        logger.debug("Show qr_notify Dialog. " + messageView.getText().toString());
    }

    public QrTransferAutoUploadHiresSetting getHiresSetting(){
        AdapterView hiresSpinner = getHiresSpinner();
        // With an ArrayAdapter the item id equals the position. Position 1 gives ON, 2 gives OFF,
        // and 0 or any other position gives FOLLOW_CAMERA_SETTING.
        if (hiresSpinner.getSelectedItemId() == 1L){
            return QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_ON;
        } else if(hiresSpinner.getSelectedItemId() == 2L){
            return QrTransferAutoUploadHiresSetting.AUTO_UPLOAD_HIRES_OFF;
        } else {
            return QrTransferAutoUploadHiresSetting.FOLLOW_CAMERA_SETTING;
        }
    }

    public QrTransferAutoUploadProxySetting getProxySetting(){
        AdapterView proxySpinner = getProxySpinner();
        // The item id is the position. Worked example: setting id 2 becomes proxyIndex 3 through
        // mapProxySetting and reads back here as AUTO_UPLOAD_PROXY_CHUNK, while an unknown id
        // becomes 0 and reads back as FOLLOW_CAMERA_SETTING.
        long selection = proxySpinner.getSelectedItemId();
        if (selection == 1L){
            return QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_ON;
        } else if(selection == 2L){
            return QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_OFF;
        } else if(selection == 3L){
            return QrTransferAutoUploadProxySetting.AUTO_UPLOAD_PROXY_CHUNK;
        } else {
            return QrTransferAutoUploadProxySetting.FOLLOW_CAMERA_SETTING;
        }
    }
}
