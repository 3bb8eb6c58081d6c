/*
 * Builds and runs a camera upload settings dialog that holds two copies of the same controls, one
 * inside portrait_layout and one inside landscape_layout. onCreateDialog fills both copies with
 * the same data: title, summary and note texts, three spinners (server names, auto-upload choices,
 * upload-clip choices) and the location and GPS checkboxes. initLayout shows one copy, sizes the
 * dialog and copies the current choices from the other copy into it. The public getters read from
 * whichever copy getActiveLayout picks. Clicking a location checkbox goes through applyToggle,
 * which uses two AppPreferences flags to choose between a permission dialog, a confirmation dialog
 * and a prompt to open the app's system settings.
 */
package app.dialog;

import app.base.BaseActivity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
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
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectUtils;
import com.draratro.promobile.ccpmobile.database.unify.CameraInfo;

import app.camera.GlobalData;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;
import app.resources2.ArrayRes;
import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.ui.screen.ScreenFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.IntStream;

/**
 * The setters change only fields that onCreateDialog reads, so setServerNumber, setModes and
 * setOverrideCheckedValue take effect only if they are called before the dialog is created.
 */
public class BluetoothNotifyDialogController extends BaseDialogController {

    private static final Logger LOG = LoggerFactory.getLogger(BluetoothNotifyDialogController.class);

    private final String title;
    private final String summary;
    private final String note;
    /**
     * Server names for the first spinner. The same list object becomes spinnerItems, and outside
     * compact mode onCreateDialog rewrites its entries in place with replaceAll. The caller's list
     * must therefore allow set operations, and it is changed by the dialog.
     */
    private final List items;

    /**
     * START is set by the text constructor and END by the CameraInfo constructor. It is applied to
     * title_text in both layout copies.
     */
    private final TextUtils.TruncateAt ellipsizeMode;

    /**
     * Starts at 0, which matches neither branch of initLayout. onCreateDialog therefore switches
     * copies only if initLayout was called earlier with a real orientation, or once
     * onConfigurationChanged runs.
     */
    private int orientation;                                 //現在のorientation
    /**
     * Null until onCreateDialog runs. showPortraitLayout and showLandscapeLayout return early
     * while it is null, so initLayout can be called before creation just to record the
     * orientation.
     */
    private Dialog dialog;                                   //dialog変数格納先(getActiveLayoutメソッドで利用)
    /**
     * Set only by the CameraInfo constructor. While it is null, onCreateDialog skips all location
     * and GPS setup, and location_area stays GONE in both copies.
     */
    private CameraInfo settings;                             //カメラ設定
    /**
     * When non-null, replaces settings.useGps as the initial state of both GPS checkboxes.
     */
    private Boolean overrideChecked;                         //GPS checkbox override value

    /**
     * Assigned in onCreateDialog and read by onPrepareContent, so that hook relies on
     * onCreateDialog having run first.
     */
    private TextView messageText;                            //メッセージ
    private List spinnerItems;     //スピナーリスト
    /**
     * 1-based server number. In compact mode the spinner selection is serverNumber - 1 (3 selects
     * index 2), and getSelectedServerNumber adds 1 back to the position.
     */
    private int serverNumber;                                //Serverスピナー番号
    /**
     * Index into auto_upload_items, produced by toLocationIndex from a setting value.
     */
    private int locationMode;
    /**
     * Index into upload_clip_items, produced by toProxyIndex from a setting value.
     */
    private int proxyMode;
    /**
     * True after the CameraInfo constructor or setModes. In compact mode the message rows are
     * hidden and the server selection comes from serverNumber. Otherwise the server names are
     * numbered and findDefaultServerIndex picks the selection.
     */
    private boolean compactLayout;

    /**
     * Constructor
     *
     * @param parent View
     * @param items  spinnerItems
     */
    public BluetoothNotifyDialogController(ViewGroup parent,
                                           String title,
                                           String summary,
                                           String note,
                                           List items) {
        // No CameraInfo here, so settings stays null, compactLayout stays false, both mode indices
        // stay 0, and the location area is never shown.
        super(parent, LayoutIds.dialog_bluetooth_notify, ResourceIds.dialog_root);
        this.title = title;
        this.summary = summary;
        this.note = note;
        this.items = items;

        // START truncation cuts the beginning of a long title, so its end stays visible.
        ellipsizeMode = TextUtils.TruncateAt.START;
    }

    /**
     * Constructor
     *
     * @param parent View
     * @param info CameraSettings
     * @param items  spinnerItems
     */
    public BluetoothNotifyDialogController(ViewGroup parent, CameraInfo info, List items) {
        // The display name, model name and serial number become the title, summary and note. A
        // null serialNo hides the note rows.
        super(parent, LayoutIds.dialog_bluetooth_notify, ResourceIds.dialog_root);
        this.title = info.displayName;
        this.summary = info.modelName;
        this.note = info.serialNo;
        this.items = items;
        settings = info;

        ellipsizeMode = TextUtils.TruncateAt.END;

        // A null clipAutoTransfer falls back to FOLLOW_CAMERA_SETTING. That value maps to spinner
        // index 0 unless its setting value equals that of ON or OFF.
        AutoTransferMode autoTransferMode = Optional.ofNullable(info.clipAutoTransfer).orElse(AutoTransferMode.FOLLOW_CAMERA_SETTING);
        int autoUploadValue = autoTransferMode.getSettingValue();
        // A null uploadClipType likewise falls back to FOLLOW_CAMERA_SETTING before being
        // converted by toProxyIndex.
        ProxySettingType proxySettingType = Optional.ofNullable(info.uploadClipType).orElse(ProxySettingType.FOLLOW_CAMERA_SETTING);
        int uploadClipValue = proxySettingType.getSettingValue();
        int serverNumber = info.serverNumber;

        // Switches the dialog to the camera-settings form: message rows hidden and the server
        // selection taken from info.serverNumber.
        compactLayout = true;
        this.locationMode = toLocationIndex(autoUploadValue);
        this.proxyMode = toProxyIndex(uploadClipValue);
        this.serverNumber = serverNumber;
    }

    // region override

    @Override
    protected void onPrepareContent() {
        // Logs the message text, which onCreateDialog must already have set.
        LOG.debug("Show bluetooth_notify Dialog. " + messageText.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The base class inflates the dialog; the reference is kept so that later layout switches
        // and getters can find views in it.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        this.dialog = dialog;
        // Every control exists once in each copy, so each one below is looked up in both copies
        // and updated in both.
        LinearLayout portraitLayout = (LinearLayout) dialog.findViewById(ResourceIds.portrait_layout);
        LinearLayout landscapeLayout = (LinearLayout) dialog.findViewById(ResourceIds.landscape_layout);

        messageText = (TextView) dialog.findViewById(ResourceIds.message_text);

        TextView positivePortrait = (TextView) portraitLayout.findViewById(ResourceIds.ok_button);                 //OK
        TextView positiveLandScape = (TextView) landscapeLayout.findViewById(ResourceIds.ok_button);               //OK
        TextView negativePortrait = (TextView) portraitLayout.findViewById(ResourceIds.cancel_button);                 //cancel
        TextView negativeLandScape = (TextView) landscapeLayout.findViewById(ResourceIds.cancel_button);               //cancel

        Spinner spinner1Portrait = (Spinner) portraitLayout.findViewById(ResourceIds.server_spinner);           //spinner1
        Spinner spinner1LandScape = (Spinner) landscapeLayout.findViewById(ResourceIds.server_spinner);         //spinner1
        Spinner spinner2Portrait = (Spinner) portraitLayout.findViewById(ResourceIds.auto_upload_spinner);           //spinner2
        Spinner spinner2LandScape = (Spinner) landscapeLayout.findViewById(ResourceIds.auto_upload_spinner);         //spinner2
        Spinner spinner3Portrait = (Spinner) portraitLayout.findViewById(ResourceIds.upload_clip_spinner);           //spinner3
        Spinner spinner3LandScape = (Spinner) landscapeLayout.findViewById(ResourceIds.upload_clip_spinner);         //spinner3

        // The label order must match the index mappings: toLocationIndex maps ON to 1 and OFF to
        // 2, and toProxyIndex maps PROXY, ORIGINAL and PROXY_ORIGINAL to 1, 2 and 3. Every other
        // value maps to 0.
        List locationText = Arrays.asList(BaseApplication.getInstance().getResources().getStringArray(ArrayRes.auto_upload_items));
        List proxyText = Arrays.asList(BaseApplication.getInstance().getResources().getStringArray(ArrayRes.upload_clip_items));

        // Index of the default server entry
        int initialIndex = findDefaultServerIndex(BaseApplication.getInstance(), items);

        // Number the server items unless the camera settings layout is used
        if (!compactLayout) {
            // This runs after findDefaultServerIndex, which needs the raw names: once formatted,
            // entries no longer equal the not-set string or match ^FTP[1-9]$. Each entry is
            // numbered by its list position plus one, so in [A, B] the entry B gets 2.
            items.replaceAll(item -> formatItem((String) item));
        } else {
            // Compact mode hides the message label and the message text in both copies.
            portraitLayout.findViewById(ResourceIds.message_label).setVisibility(View.GONE);
            landscapeLayout.findViewById(ResourceIds.message_label).setVisibility(View.GONE);
            portraitLayout.findViewById(ResourceIds.message_text).setVisibility(View.GONE);
            landscapeLayout.findViewById(ResourceIds.message_text).setVisibility(View.GONE);
        }

        // Kept as the same list object the adapter shows, including any numbering applied above.
        spinnerItems = items;

        //アダプタの作成
        ArrayAdapter serverAdapter = new ArrayAdapter(BaseApplication.getInstance(), LayoutIds.spinner_item, spinnerItems);
        // Each adapter is shared by the portrait and landscape spinner of its pair. The data is
        // shared, but the selections are separate and are copied over by showPortraitLayout and
        // showLandscapeLayout.
        serverAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
        spinner1Portrait.setAdapter(ObjectUtils.castUnchecked(serverAdapter));
        spinner1LandScape.setAdapter(ObjectUtils.castUnchecked(serverAdapter));

        // Auto-upload labels from auto_upload_items, in the order used by toLocationIndex.
        ArrayAdapter locationAdapter = new ArrayAdapter(BaseApplication.getInstance(), LayoutIds.spinner_item, locationText);
        locationAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
        spinner2Portrait.setAdapter(ObjectUtils.castUnchecked(locationAdapter));
        spinner2LandScape.setAdapter(ObjectUtils.castUnchecked(locationAdapter));

        // Upload-clip labels from upload_clip_items, in the order used by toProxyIndex.
        ArrayAdapter proxyAdapter = new ArrayAdapter(BaseApplication.getInstance(), LayoutIds.spinner_item, proxyText);
        proxyAdapter.setDropDownViewResource(LayoutIds.spinner_dropdown_item);
        spinner3Portrait.setAdapter(ObjectUtils.castUnchecked(proxyAdapter));
        spinner3LandScape.setAdapter(ObjectUtils.castUnchecked(proxyAdapter));

        ((TextView) portraitLayout.findViewById(ResourceIds.title_text)).setText(title);
        ((TextView) portraitLayout.findViewById(ResourceIds.title_text)).setEllipsize(ellipsizeMode);
        ((TextView) portraitLayout.findViewById(ResourceIds.summary_text)).setText(summary);
        ((TextView) portraitLayout.findViewById(ResourceIds.summary_text_compact)).setText(summary);
        ((TextView) landscapeLayout.findViewById(ResourceIds.title_text)).setText(title);
        ((TextView) landscapeLayout.findViewById(ResourceIds.title_text)).setEllipsize(ellipsizeMode);
        ((TextView) landscapeLayout.findViewById(ResourceIds.summary_text_landscape)).setText(summary);
        // Only null hides the note rows; an empty string still shows the note label and an empty
        // note text.
        if (note != null) {
            portraitLayout.findViewById(ResourceIds.note_label).setVisibility(View.VISIBLE);
            portraitLayout.findViewById(ResourceIds.note_text).setVisibility(View.VISIBLE);
            ((TextView) portraitLayout.findViewById(ResourceIds.note_text)).setText(note);
            landscapeLayout.findViewById(ResourceIds.note_label).setVisibility(View.VISIBLE);
            landscapeLayout.findViewById(ResourceIds.note_text).setVisibility(View.VISIBLE);
            ((TextView) landscapeLayout.findViewById(ResourceIds.note_text)).setText(note);
        } else {
            portraitLayout.findViewById(ResourceIds.note_label).setVisibility(View.GONE);
            portraitLayout.findViewById(ResourceIds.note_text).setVisibility(View.GONE);
            landscapeLayout.findViewById(ResourceIds.note_label).setVisibility(View.GONE);
            landscapeLayout.findViewById(ResourceIds.note_text).setVisibility(View.GONE);
        }

        // OKボタン
        View.OnClickListener positiveClick = this::onPositiveClick;
        // CANCELボタン
        View.OnClickListener negativeClick = this::onNegativeClick;
        // OKボタン
        positivePortrait.setOnClickListener(positiveClick);
        // Both copies share the same click handlers, so either copy's OK or cancel button behaves
        // the same.
        positiveLandScape.setOnClickListener(positiveClick);
        // CANCELボタン
        negativePortrait.setOnClickListener(negativeClick);
        negativeLandScape.setOnClickListener(negativeClick);

        if (compactLayout) {
            // Restores the stored 1-based server number as a 0-based position, e.g. serverNumber 1
            // selects index 0.
            spinner1Portrait.setSelection(serverNumber - 1);
            spinner1LandScape.setSelection(serverNumber - 1);
        } else {
            // Non-compact mode selects the index from findDefaultServerIndex, which is 0 when no
            // default entry is found.
            spinner1Portrait.setSelection(initialIndex);
            spinner1LandScape.setSelection(initialIndex);
        }

        // The mode indices are set before the listeners are attached below.
        spinner2Portrait.setSelection(locationMode);
        spinner2LandScape.setSelection(locationMode);
        spinner3Portrait.setSelection(proxyMode);
        spinner3LandScape.setSelection(proxyMode);

        // Each listener stores the raw 0-based position in GlobalData under its own key, with no
        // +1 as in getSelectedServerNumber. Both copies share one listener, so the last selection
        // event from either copy decides the stored value.
        AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GlobalData.putData(Key.CCP_SERVER_NUMBER_SPINNER, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Stores the auto-upload spinner position under CCP_AUTO_UPLOAD_SPINNER.
        AdapterView.OnItemSelectedListener autoUploadSpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GlobalData.putData(Key.CCP_AUTO_UPLOAD_SPINNER, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        // Stores the upload-clip spinner position under CCP_UPLOAD_CLIP_SPINNER.
        AdapterView.OnItemSelectedListener uploadClipSpinnerListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                GlobalData.putData(Key.CCP_UPLOAD_CLIP_SPINNER, position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };

        spinner1Portrait.setOnItemSelectedListener(spinnerListener);
        spinner1LandScape.setOnItemSelectedListener(spinnerListener);
        spinner2Portrait.setOnItemSelectedListener(autoUploadSpinnerListener);
        spinner2LandScape.setOnItemSelectedListener(autoUploadSpinnerListener);
        spinner3Portrait.setOnItemSelectedListener(uploadClipSpinnerListener);
        spinner3LandScape.setOnItemSelectedListener(uploadClipSpinnerListener);

        // GPS
        final CheckBox gpsPortrait = (CheckBox) portraitLayout.findViewById(ResourceIds.gps_checkbox);
        final CheckBox gpsLandScape = (CheckBox) landscapeLayout.findViewById(ResourceIds.gps_checkbox);
        final TextView gpsTextViewPortrait = (TextView) portraitLayout.findViewById(ResourceIds.gps_text);
        final TextView gpsTextViewLandscape = (TextView) landscapeLayout.findViewById(ResourceIds.gps_text);

        // location_area starts GONE and is shown only when settings exist and the camera model
        // supports GPS. showPortraitLayout, showLandscapeLayout and getActiveLayout read this
        // visibility to decide which copy is in use.
        portraitLayout.findViewById(ResourceIds.location_area).setVisibility(View.GONE);
        landscapeLayout.findViewById(ResourceIds.location_area).setVisibility(View.GONE);

        if (settings != null) {
            // Only the model's GPS support decides whether the location area is visible; enableGps
            // below decides only the inner GPS row.
            if (settings.cameraModel.isGpsSupported()) {
                (portraitLayout.findViewById(ResourceIds.location_area)).setVisibility(View.VISIBLE);
                (landscapeLayout.findViewById(ResourceIds.location_area)).setVisibility(View.VISIBLE);

            }

            // enableGps sets both the location checkbox and the GPS row. INVISIBLE, unlike GONE,
            // keeps the row's space in the layout.
            if (settings.enableGps) {
                portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.VISIBLE);
                landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.VISIBLE);
                ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(true);
                ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(true);
            } else {
                portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
            }

            // Example: overrideChecked is false and useGps is true, so both GPS checkboxes start
            // unchecked.
            boolean checked = overrideChecked != null ? overrideChecked : settings.useGps;
            gpsPortrait.setChecked(checked);
            gpsLandScape.setChecked(checked);

            // Location checkbox
            portraitLayout.findViewById(ResourceIds.location_checkbox).setOnClickListener(v -> onFirstToggle(portraitLayout, landscapeLayout, v));
            // Both location checkboxes go through applyToggle with the layouts in the same order,
            // so either copy updates both.
            landscapeLayout.findViewById(ResourceIds.location_checkbox).setOnClickListener(v -> onSecondToggle(portraitLayout, landscapeLayout, v));
            // GPS text
            gpsTextViewPortrait.setText(checked ? ResourceIds2.location_send_enable : ResourceIds2.location_send_disable);
            // The initial text is set here because the change listener below fires only on later
            // changes.
            gpsTextViewLandscape.setText(checked ? ResourceIds2.location_send_enable : ResourceIds2.location_send_disable);

            // Listener
            CompoundButton.OnCheckedChangeListener gpsChangeListener = (v, isChecked) -> {
                // Keeps both GPS texts in line with the latest change. It does not copy the
                // checked state to the other checkbox; the layout switch methods do that.
                gpsTextViewPortrait.setText(isChecked ?
                        ResourceIds2.location_send_enable : ResourceIds2.location_send_disable);
                gpsTextViewLandscape.setText(isChecked ?
                        ResourceIds2.location_send_enable : ResourceIds2.location_send_disable);
            };
            gpsPortrait.setOnCheckedChangeListener(gpsChangeListener);
            gpsLandScape.setOnCheckedChangeListener(gpsChangeListener);
        }

        // Uses the stored orientation, so nothing switches while it is still 0.
        initLayout(orientation);

        return dialog;
    }

    // endregion

    // region public

    public BluetoothNotifyDialogController setServerNumber(int serverNumber) {
        // Used by onCreateDialog only when compactLayout is true.
        this.serverNumber = serverNumber;
        return this;
    }

    public BluetoothNotifyDialogController setOverrideCheckedValue(boolean checked) {
        // Read once in onCreateDialog when settings is present.
        this.overrideChecked = checked;
        return this;
    }

    public boolean isAutoUploadChecked() {
        // Reads gps_checkbox in the copy chosen by getActiveLayout, so it needs a created dialog
        // and an attached fragment.
        return getAutoUploadCheckBox().isChecked();
    }

    public BluetoothNotifyDialogController setModes(int locationMode, int proxyMode) {
        // Takes setting values rather than indices, and forces compact mode. For example,
        // setModes(ON's value, PROXY's value) stores indices 1 and 1.
        this.compactLayout = true;
        this.locationMode = toLocationIndex(locationMode);
        this.proxyMode = toProxyIndex(proxyMode);
        return this;
    }

    public String getSelectedServer() {
        return (String) getServerSpinner().getSelectedItem();
    }

    public int getSelectedServerNumber() {
        // Converts the 0-based position back to a server number, e.g. position 2 gives 3.
        return getFirstSpinner().getSelectedItemPosition() + 1;
    }

    public String getSelectedProxy() {
        // Returns the label text of the chosen upload-clip entry, not its index.
        return (String) getThirdSpinner().getSelectedItem();
    }

    public boolean isPrimaryChecked() {
        // Reads location_checkbox in the active copy.
        return getPrimaryCheckBox().isChecked();
    }


    /**
     * Orientationの変更
     *
     * @param newConfig Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The base class is called first; then the copy for the new orientation is shown, and it
        // takes over the choices made in the other copy.
        super.onConfigurationChanged(newConfig);
        LOG.debug("onConfigurationChanged " + newConfig.orientation);
        // Any orientation other than portrait or landscape leaves the current copy as it is.
        initLayout(newConfig.orientation);
    }

    /**
     * ダイアログレイアウト初期化メソッド
     */
    public BluetoothNotifyDialogController initLayout(int orientation) {
        LOG.debug("initLayout orientation = " + orientation);
        // The value is stored even when the dialog does not exist yet, so onCreateDialog can apply
        // it later.
        this.orientation = orientation;
        //縦向きの場合
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            showPortraitLayout();
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            showLandscapeLayout();
        }
        return this;
    }

    /**
     * 縦向きレイアウト
     */
    private void showPortraitLayout() {
        // initLayout may run before onCreateDialog; in that case only the stored orientation
        // matters.
        if (dialog == null) {
            return;
        }
        RelativeLayout main = (RelativeLayout) dialog.findViewById(ResourceIds.dialog_main);                         //base layout
        final ScrollView scrollView = (ScrollView) dialog.findViewById(ResourceIds.dialog_scroll);                     //scroll
        final LinearLayout portraitLayout = (LinearLayout) dialog.findViewById(ResourceIds.portrait_layout);      //縦用Layout
        LinearLayout landscapeLayout = (LinearLayout) dialog.findViewById(ResourceIds.landscape_layout);         //横用Layout

        //レイアウト設定変更
        final FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) main.getLayoutParams();          //mainのLayout変更paramsオブジェクト
        // The casts require dialog_main to sit in a FrameLayout and dialog_scroll in a
        // LinearLayout.
        final LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams(); //scrollView

        //ConfigurationがPORTRAITに切り替わった際のレイアウトの大きさ設定
        int portraitHeight = -1;
        // -1 is the value of ViewGroup.LayoutParams.MATCH_PARENT, so the dialog and the scroll
        // area fill the available height.
        mainParams.height = portraitHeight;
        // getDimension returns pixels as a float, which is truncated to an int.
        int portraitWidth = (int) BaseApplication.getInstance().getResources().getDimension(DimenRes.dialog_portrait_width);
        mainParams.width = portraitWidth;

        scrollParams.height = portraitHeight;

        // The portrait copy becomes the only visible copy before the choices are copied into it.
        portraitLayout.setVisibility(View.VISIBLE);
        landscapeLayout.setVisibility(View.GONE);

        // Without the location area, landscape showed the portrait copy, which already holds the user's choices
        LinearLayout shownLayout = portraitLayout.findViewById(ResourceIds.location_area).getVisibility() == View.GONE ? portraitLayout : landscapeLayout;
        ((Spinner) portraitLayout.findViewById(ResourceIds.server_spinner)).setSelection(((Spinner) shownLayout.findViewById(ResourceIds.server_spinner)).getSelectedItemPosition());
        ((Spinner) portraitLayout.findViewById(ResourceIds.auto_upload_spinner)).setSelection(((Spinner) shownLayout.findViewById(ResourceIds.auto_upload_spinner)).getSelectedItemPosition());
        ((Spinner) portraitLayout.findViewById(ResourceIds.upload_clip_spinner)).setSelection(((Spinner) shownLayout.findViewById(ResourceIds.upload_clip_spinner)).getSelectedItemPosition());
        ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(((CheckBox) shownLayout.findViewById(ResourceIds.location_checkbox)).isChecked());
        ((CheckBox) portraitLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(((CheckBox) shownLayout.findViewById(ResourceIds.gps_checkbox)).isChecked());

        ((TextView) portraitLayout.findViewById(ResourceIds.summary_text)).setVisibility(View.VISIBLE);
        ((TextView) portraitLayout.findViewById(ResourceIds.summary_text_compact)).setVisibility(View.GONE);
    }

    /**
     * 横向きレイアウト
     */
    private void showLandscapeLayout() {
        // Nothing can be resized before onCreateDialog has stored the dialog.
        if (dialog == null) {
            return;
        }
        RelativeLayout main = (RelativeLayout) dialog.findViewById(ResourceIds.dialog_main);   //base layout
        final ScrollView scrollView = (ScrollView) dialog.findViewById(ResourceIds.dialog_scroll);          //scroll
        LinearLayout portraitLayout = (LinearLayout) dialog.findViewById(ResourceIds.portrait_layout);            //縦用Layout
        final LinearLayout landscapeLayout = (LinearLayout) dialog.findViewById(ResourceIds.landscape_layout);      //横用Layout
        //レイアウトの設定変更用
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) main.getLayoutParams();
        final LinearLayout.LayoutParams scrollParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
        //ConfigurationがLANDSCAPEに切り替わった際のレイアウトの大きさ設定
        int landscapeHeight = (int) BaseApplication.getInstance().getResources().getDimension(DimenRes.dialog_landscape_height);
        mainParams.height = landscapeHeight;
        int landscapeWidth = (int) BaseApplication.getInstance().getResources().getDimension(DimenRes.dialog_landscape_width);
        mainParams.width = landscapeWidth;
        scrollParams.height = (int) BaseApplication.getInstance().getResources().getDimension(DimenRes.scroll_landscape_height);
        // Choices are always copied from the portrait copy, the one shown before this switch or
        // kept visible in the compact case below.
        portraitLayout.setVisibility(View.GONE);
        landscapeLayout.setVisibility(View.VISIBLE);

        ((Spinner) landscapeLayout.findViewById(ResourceIds.server_spinner)).setSelection(((Spinner) portraitLayout.findViewById(ResourceIds.server_spinner)).getSelectedItemPosition());
        ((Spinner) landscapeLayout.findViewById(ResourceIds.auto_upload_spinner)).setSelection(((Spinner) portraitLayout.findViewById(ResourceIds.auto_upload_spinner)).getSelectedItemPosition());
        ((Spinner) landscapeLayout.findViewById(ResourceIds.upload_clip_spinner)).setSelection(((Spinner) portraitLayout.findViewById(ResourceIds.upload_clip_spinner)).getSelectedItemPosition());
        ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).isChecked());
        ((CheckBox) landscapeLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(((CheckBox) portraitLayout.findViewById(ResourceIds.gps_checkbox)).isChecked());

        // Without the location area, keep the portrait layout in a narrower dialog
        if (portraitLayout.findViewById(ResourceIds.location_area).getVisibility() == View.GONE) {
            // With no location area, the portrait copy is shown again at the narrower compact
            // width and uses summary_text_compact in place of summary_text. The portrait copy's
            // own choices stay in effect.
            portraitLayout.setVisibility(View.VISIBLE);
            landscapeLayout.setVisibility(View.GONE);
            int overlayWidth = (int) BaseApplication.getInstance().getResources().getDimension(DimenRes.dialog_compact_width);
            mainParams.width = overlayWidth;
            ((TextView) portraitLayout.findViewById(ResourceIds.summary_text)).setVisibility(View.GONE);
            ((TextView) portraitLayout.findViewById(ResourceIds.summary_text_compact)).setVisibility(View.VISIBLE);
        }
    }

    // endregion

    // region private

    private Spinner getServerSpinner() {
        return getActiveLayout(dialog).findViewById(ResourceIds.auto_upload_spinner);
    }

    /**
     * Uses the current resource configuration, not the stored orientation field, and
     * requireContext throws if the fragment is detached. In landscape it returns the portrait copy
     * whenever location_area is GONE, matching what showLandscapeLayout leaves visible.
     */
    private LinearLayout getActiveLayout(Dialog dialog) {
        if (requireContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return dialog.findViewById(ResourceIds.portrait_layout);
        } else {
            return dialog.findViewById(ResourceIds.portrait_layout).findViewById(ResourceIds.location_area).getVisibility() == View.GONE ?
                    (LinearLayout) dialog.findViewById(ResourceIds.portrait_layout) : (LinearLayout) dialog.findViewById(ResourceIds.landscape_layout);
        }
    }

    /**
     * Maps an AutoTransferMode setting value to a spinner index: ON gives 1, OFF gives 2, and any
     * other value gives 0.
     */
    private int toLocationIndex(int value) {
        if (value == AutoTransferMode.ON.getSettingValue()) {
            return 1;
        }
        if (value == AutoTransferMode.OFF.getSettingValue()) {
            return 2;
        }
        return 0;
    }

    /**
     * Maps a ProxySettingType setting value to a spinner index: PROXY gives 1, ORIGINAL gives 2,
     * PROXY_ORIGINAL gives 3, and anything else gives 0.
     */
    private int toProxyIndex(int value) {
        if (value == ProxySettingType.PROXY.getSettingValue()) {
            return 1;
        }
        if (value == ProxySettingType.ORIGINAL.getSettingValue()) {
            return 2;
        }
        if (value == ProxySettingType.PROXY_ORIGINAL.getSettingValue()) {
            return 3;
        }
        return 0;
    }

    /**
     * Returns the first entry equal to the not_set_hifen string. Otherwise it returns the first
     * entry that is exactly FTP1 to FTP9, and otherwise 0. For example, [SRV, FTP2, FTP1] gives 1,
     * and an empty list gives 0. Entries must be non-null Strings, since each is compared with
     * equals and cast for the regex.
     */
    public static int findDefaultServerIndex(Context context, List items) {
        String backupFtp = context.getString(ResourceIds2.not_set_hifen);
        int index = IntStream.range(0, items.size()).filter(i -> items.get(i).equals(backupFtp)).findFirst().orElse(-1);
        if (index != -1) {
            return index;
        }
        index = IntStream.range(0, items.size()).filter(i -> ((String) items.get(i)).matches("^FTP[1-9]$")).findFirst().orElse(-1);
        if (index != -1) {
            return index;
        }
        return 0;
    }

    /**
     * The host activity must be a BaseActivity; otherwise the cast throws ClassCastException.
     * requireActivity throws if the fragment is detached.
     */
    private ScreenFactory getDialogManager() {
        BaseActivity activity = (BaseActivity) this.requireActivity();
        return activity.createDialogBuilder(activity.getSupportFragmentManager());
    }

    private CheckBox getPrimaryCheckBox() {
        return getActiveLayout(dialog).findViewById(ResourceIds.location_checkbox);
    }

    private Spinner getFirstSpinner() {
        return getActiveLayout(dialog).findViewById(ResourceIds.server_spinner);
    }

    private Spinner getThirdSpinner() {
        return getActiveLayout(dialog).findViewById(ResourceIds.upload_clip_spinner);
    }

    private CheckBox getAutoUploadCheckBox() {
        return getActiveLayout(dialog).findViewById(ResourceIds.gps_checkbox);
    }

    /**
     * Any exception from the check, such as a detached fragment, is logged and treated as not
     * granted.
     */
    private boolean hasBackgroundLocationPermission() {
        try {
            return ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            LOG.error("Failed to check background location permission", e);
            return false;
        }
    }

    /**
     * Builds the item with MessageFormat, passing the 1-based position of the first equal entry as
     * argument 0 and the name as argument 1.
     */
    private String formatItem(String item) {
        return MessageFormat.format(BaseApplication.getInstance().getString(ResourceIds2.file_send_to_server_item_format),
                items.indexOf(item) + 1, item);
    }

    private void onPositiveClick(View v) {
        postCancelled();
    }

    private void onNegativeClick(View v) {
        dispatchConfirm();
    }

    /**
     * Both toggle handlers delegate with the same argument order, so a click behaves the same in
     * either copy.
     */
    private void onFirstToggle(LinearLayout portraitLayout, LinearLayout landscapeLayout, View v) {
        applyToggle(v, portraitLayout, landscapeLayout);
    }

    private void onSecondToggle(LinearLayout portraitLayout, LinearLayout landscapeLayout, View v) {
        applyToggle(v, portraitLayout, landscapeLayout);
    }

    /**
     * Decides the outcome from two flags. Without GPS permission, checking opens
     * showBackgroundLocationDialog. With permission but no confirmation, checking opens
     * confirmBackgroundLocation. With both flags, the GPS row follows the box and checking calls
     * requestBackgroundLocation. In every branch, unchecking hides the GPS row in both copies and
     * clears both location and GPS checkboxes.
     */
    private void applyToggle(View v, View portraitLayout, View landscapeLayout) {
        // The checkbox has already toggled by the time the click listener runs, so this is the new
        // state.
        boolean isChecked = ((CheckBox) v).isChecked();

        if (AppPreferences.isGpsPermission()) {
            if (AppPreferences.isGpsConfirm()) {
                portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
                // The clicked box is already unchecked; this also clears the other copy and both
                // GPS boxes, so no GPS choice survives.
                if (!isChecked) {
                    ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                    ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                    ((CheckBox) portraitLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(false);
                    ((CheckBox) landscapeLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(false);
                }
                // Runs only after the GPS row has been shown for a checked box.
                if (isChecked) {
                    requestBackgroundLocation();
                }
            } else {
                if (isChecked) {
                    confirmBackgroundLocation(portraitLayout, landscapeLayout);
                } else {
                    portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                    landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                    ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                    ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                    ((CheckBox) portraitLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(false);
                    ((CheckBox) landscapeLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(false);
                }
            }
        } else {
            if (isChecked) {
                showBackgroundLocationDialog(portraitLayout, landscapeLayout);
            } else {
                portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                ((CheckBox) portraitLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(false);
                ((CheckBox) landscapeLayout.findViewById(ResourceIds.gps_checkbox)).setChecked(false);

            }
        }
    }
    /**
     * Does nothing but log when confirmation was recorded before. Only the OK path changes state:
     * it records the confirmation, checks both location boxes, shows both GPS rows, dismisses, and
     * then checks background permission.
     */
    private void confirmBackgroundLocation(View portraitLayout, View landscapeLayout) {
        if (AppPreferences.isGpsConfirm()) {
            LOG.debug("already confirmed");
        } else {
            getDialogManager().createConfirmDialog()
                    .setTitle(ResourceIds2.location_confirm_body)
                    .setPositiveButtonRes(ResourceIds2.ok)
                    .setNegativeButtonRes(0)
                    .setControllerListener(new NoOpControllerListener() {
                        @Override
                        public void onPositiveClick(BaseDialogController dialog) {
                            // The flag is saved first, so later toggles take the branch that skips
                            // this dialog.
                            AppPreferences.setGpsConfirm(true);
                            ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(true);
                            ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(true);
                            portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.VISIBLE);
                            landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.VISIBLE);
                            dialog.dismissDialog(true);
                            requestBackgroundLocation();
                        }
                    })
                    .showDialog();
        }
    }

    private void showBackgroundLocationDialog(View portraitLayout, View landscapeLayout) {
        // Created on the main looper so the confirmation step can be posted to run after the
        // permission dialog's callback returns.
        Handler handler = new Handler(Looper.getMainLooper());

        getDialogManager().createConfirmDialogWithExtra()
                .setIdMessage(ResourceIds2.preference_permissionempty_gps)
                .setTitle(ResourceIds2.preference_permissionempty_title)
                .setPositiveButtonRes(ResourceIds2.ok)
                .setNegativeButtonRes(0)
                .setControllerListener(new NoOpControllerListener() {

                    @Override
                    public void onNegativeClick(BaseDialogController dialog) {
                        // Records the refusal and reverts both copies, since the clicked box had
                        // already become checked.
                        AppPreferences.setGpsPermission(false);
                        ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                        ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(false);
                        portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                        landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.INVISIBLE);
                        dialog.dismissDialog(true);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        // Records consent and shows the GPS rows in both copies before the
                        // confirmation step.
                        AppPreferences.setGpsPermission(true);
                        ((CheckBox) portraitLayout.findViewById(ResourceIds.location_checkbox)).setChecked(true);
                        ((CheckBox) landscapeLayout.findViewById(ResourceIds.location_checkbox)).setChecked(true);
                        portraitLayout.findViewById(ResourceIds.gps_area).setVisibility(View.VISIBLE);
                        landscapeLayout.findViewById(ResourceIds.gps_area).setVisibility(View.VISIBLE);
                        dialog.dismissDialog(true);
                        // Posting defers the next dialog until after this callback and its
                        // dismissDialog call have finished.
                        handler.post(() -> confirmBackgroundLocation(portraitLayout, landscapeLayout));
                    }
                }).showDialog();
    }

    /**
     * Both the positive button and cancelling the dialog open the app's details settings and then
     * dismiss the dialog.
     */
    private void showSettingsDialog() {

        getDialogManager().createConfirmDialog()
                .setTitle(ResourceIds2.location_agree_other_application)
                .setPositiveButtonRes(ResourceIds2.cancel)
                .setControllerListener(new NoOpControllerListener() {

                    private void openAppSettings() {
                        // The Intent opens this app's entry in system settings, identified by a
                        // package Uri. It runs as a new task and is kept out of history and the
                        // recents list.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", requireContext().getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }

                    @Override
                    public void onPositiveClick(BaseDialogController dialog) {
                        openAppSettings();
                        dialog.dismissDialog(true);
                    }

                    @Override
                    public void onCancel(BaseDialogController dialog) {
                        openAppSettings();
                        dialog.dismissDialog(true);
                    }
                })
                .showDialog();
    }

    /**
     * This only points the user to the settings screen; it never calls the runtime permission
     * request API. When permission is already granted, it just logs.
     */
    private void requestBackgroundLocation() {
        if (!hasBackgroundLocationPermission()) {
            LOG.debug("[BluetoothNotifyDialogController] Requesting background location permission");
            showSettingsDialog();
        } else {
            LOG.debug("[BluetoothNotifyDialogController] Background location permission already granted");
        }
    }

    // endregion
}
