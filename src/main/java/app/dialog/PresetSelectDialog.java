/*
 * Lists transfer presets in a ListView through a TransferPresetAdapter built at creation, and lets
 * callers read back the ids or names of presets whose isAssigned() is true. The OK button leads to
 * postCancelled and the cancel button to dispatchConfirm. Root and list-area heights depend on
 * orientation. initLayout records the orientation and applies it when the dialog exists, and
 * onCreateDialog reapplies the recorded value, so initLayout may be called before or after
 * creation.
 */
package app.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.resources2.DimenRes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.draratro.promobile.ccpmobile.adapter.TransferPresetAdapter;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.models.api.transferpreset.TransferPreset;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 送付プリセット選択ダイアログ.
 */
public class PresetSelectDialog extends BaseDialogController  {
    private static final Logger log = LoggerFactory.getLogger(PresetSelectDialog.class);

    /**
     * アダプター
     */
    private TransferPresetAdapter adapter;

    /**
     * プリセットリスト
     */
    private final List presets;

    /**
     * Kept from onCreateDialog so the layout methods can reach the views; while null, those
     * methods return without change.
     */
    private Dialog dialog;

    /**
     * Last requested orientation. The default 0 matches Configuration.ORIENTATION_UNDEFINED, so
     * without an initLayout call creation applies no size.
     */
    private int orientation;


    /**
     * The list is handed to the adapter in onCreateDialog; the selection is read back from the
     * adapter, not from this list.
     */
    public PresetSelectDialog(ViewGroup appRoot, List presets) {
        super(appRoot, LayoutIds.dialog_select_transfer_preset, ResourceIds.dialog_base);
        this.presets = presets;
    }

    /**
     * Walks the adapter, so it needs onCreateDialog to have run. Null items and unassigned presets
     * are skipped. For example, three items with only the second and third assigned give a
     * two-element list in adapter order.
     */
    private List getPresets(boolean getId) {
        List result = new ArrayList();
        for (int i = 0; i < adapter.getCount(); i++) {
            TransferPreset preset = (TransferPreset) adapter.getItem(i);
            if (preset != null && preset.isAssigned()) {
                if (getId) {
                    // Ids and names share one raw List; which one is returned depends on getId.
                    result.add(preset.getId());
                } else {
                    result.add(preset.getName());
                }
            }
        }
        return result;
    }

    /**
     * Clickイベント処理
     *
     * @param view
     */
    private void onOkClicked(View view) {
        postCancelled();
    }

    /**
     * Clickイベント処理
     *
     * @param view
     */
    private void onCancelClicked(View view) {
        dispatchConfirm();
    }

    private void applyLandscapeLayout() {
        if (dialog == null) {
            return;
        }
        // The cast chain requires the root to be a RelativeLayout inside a FrameLayout parent; the
        // LayoutParams are edited in place.
        FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) ((RelativeLayout) dialog.findViewById(ResourceIds.preset_dialog_root)).getLayoutParams();
        dialogParams.height = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.dialog_landscape_height);
        dialogParams.width = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.dialog_width);
        LinearLayout scrollContainer = dialog.findViewById(ResourceIds.preset_list_area);
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollContainer.getLayoutParams();
        // Landscape gives the list area a fixed height, while portrait lets it match its parent.
        scrollParams.height = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.preset_list_landscape_height);
    }

    /**
     * 縦向き用レイアウト設定.
     */
    private void applyPortraitLayout() {
        if (dialog == null) {
            return;
        }
        FrameLayout.LayoutParams dialogParams = (FrameLayout.LayoutParams) ((RelativeLayout) dialog.findViewById(ResourceIds.preset_dialog_root)).getLayoutParams();
        dialogParams.height = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.dialog_portrait_height);
        dialogParams.width = (int) BaseApplication.getContext().getResources().getDimension(DimenRes.dialog_width);
        LinearLayout scrollContainer = dialog.findViewById(ResourceIds.preset_list_area);
        RelativeLayout.LayoutParams scrollParams = (RelativeLayout.LayoutParams) scrollContainer.getLayoutParams();
        scrollParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected void onPrepareContent() {
        log.debug("Show select transfer preset Dialog.");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        dialog = dlg;
        // UI部品取得
        RelativeLayout container = dlg.findViewById(ResourceIds.preset_dialog_root);
        ListView listView = container.findViewById(ResourceIds.preset_list);
        // アダプター設定
        adapter = new TransferPresetAdapter(requireContext(), LayoutIds.item_transfer_preset, presets);
        listView.setAdapter(adapter);
        View.OnClickListener okClickListener = view -> onOkClicked(view);
        // キャンセルリスナー取得
        View.OnClickListener cancelListener = view -> onCancelClicked(view);
        // それぞれにセット
        container.findViewById(ResourceIds.positive_button).setOnClickListener(okClickListener);
        container.findViewById(ResourceIds.negative_button).setOnClickListener(cancelListener);
        // Reapplies any orientation recorded by an initLayout call made before creation.
        initLayout(orientation);
        return dlg;
    }


    /**
     * Valid only after onCreateDialog, because the result is built from the adapter.
     */
    public List getAssignedIds() {
        return getPresets(true);
    }

    public List getAssignedNames() {
        return getPresets(false);
    }

    public PresetSelectDialog initLayout(int orientation) {
        log.debug("initLayout orientation:{}", orientation);
        // Stored before the branch, so an unhandled orientation still replaces the previous value.
        this.orientation = orientation;
        // 縦表示の場合
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            applyPortraitLayout();
            // 横表示の場合
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyLandscapeLayout();
        }

        return this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        log.debug("onConfigurationChanged orientation:{}", newConfig.orientation);
        // 向きに合わせてレイアウトを再設定
        initLayout(newConfig.orientation);
    }
}
