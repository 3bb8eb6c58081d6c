/*
 * Fills a settings screen from the stored AutoSettings and from a SmartphoneApplicationSetting
 * JSON held in GlobalData, and hides the optional row with its divider. The auto-upload switch
 * follows enabledFlagOne. The option switch follows enabledFlagTwo unless the server setting
 * forces its value. The target spinner lists ProxyMode labels, with the stored upload target
 * selected.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ArrayAdapter;

import app.camera.GlobalData;
import app.camera.ProxyMode;
import app.resources2.LayoutIds;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.login.SmartphoneApplicationSetting;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUploadSettingFragment extends BaseSettingFragment {
    private static final Logger logger = LoggerFactory.getLogger(AutoUploadSettingFragment.class);

    @Override
    protected void hideExtraViews() {
        super.hideExtraViews();

        binding.optionalRow.setVisibility(View.GONE);
        binding.optionalRowDivider.setVisibility(View.GONE);
    }

    @Override
    void updateSettingViews() {
        AutoSettings autoSettings = getAutoSettings();
        Gson gson = new Gson();
        // The default passed to getData is null, and Gson returns null for a null string, so with
        // no stored setting the local values below are used.
        SmartphoneApplicationSetting model = gson.fromJson((String) GlobalData.getData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, null), SmartphoneApplicationSetting.class);

        binding.autoUploadSwitch.setChecked(autoSettings.enabledFlagOne);
        binding.autoUploadSwitch.setEnabled(true);

        // Local control applies when there is no server model or the model allows setting from the
        // smartphone. Otherwise the switch shows isForceOn and is disabled.
        if (model == null || model.isSmartPhoneSetting()) {
            binding.optionSwitch.setChecked(autoSettings.enabledFlagTwo);
            binding.optionSwitch.setEnabled(true);

        } else {
            // The server-side setting overrides the local one
            binding.forcedNotice.setVisibility(View.VISIBLE);
            binding.optionSwitch.setChecked(model.isForceOn());
            binding.optionSwitch.setEnabled(false);
        }

        binding.targetLabel.setVisibility(View.VISIBLE);
        binding.targetSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(requireContext(), LayoutIds.spinner_item, ProxyMode.getLabels(requireContext()));
        binding.targetSpinner.setAdapter(spinnerArrayAdapter);
        // getValue() is used as the spinner position, so it must match the order of the labels
        // from ProxyMode.getLabels.
        binding.targetSpinner.setSelection(AppPreferences.getUploadTarget().getValue());

        binding.targetSpinner.setEnabled(true);
    }
}
