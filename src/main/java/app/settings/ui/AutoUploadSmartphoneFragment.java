/*
 * Fills a settings screen from the stored AutoSettings and a SmartphoneApplicationSetting JSON
 * held in GlobalData. The auto-upload switch shows enabledFlagOne. The option switch shows
 * enabledFlagTwo, or, when the server setting does not allow smartphone-side control, its forced
 * value in a disabled state. It also shows the extra row, its header and the target spinner, which
 * is filled with ProxyMode labels and set to the stored upload target.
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

public class AutoUploadSmartphoneFragment extends BaseSettingFragment {
    private static final Logger logger = LoggerFactory.getLogger(AutoUploadSmartphoneFragment.class);

    @Override
    void updateSettingViews() {
        AutoSettings autoSettings = getAutoSettings();
        Gson gson = new Gson();
        // A missing setting string yields a null model, which selects the local values in the
        // branch below.
        SmartphoneApplicationSetting model = gson.fromJson((String) GlobalData.getData(Key.CCP_SMARTPHONE_APPLICATION_SETTING, null), SmartphoneApplicationSetting.class);

        // Only the checked state of this switch is set here; its enabled state is left as it was.
        binding.autoUploadSwitch.setChecked(autoSettings.enabledFlagOne);
        if (model == null || model.isSmartPhoneSetting()) {
            binding.optionSwitch.setChecked(autoSettings.enabledFlagTwo);
            binding.optionSwitch.setEnabled(true);
        } else {
            // The server-side setting overrides the local one
            binding.forcedNotice.setVisibility(View.VISIBLE);
            binding.optionSwitch.setChecked(model.isForceOn());
            binding.optionSwitch.setEnabled(false);
        }

        binding.extraRow.setVisibility(View.VISIBLE);
        binding.extraRowHeader.setVisibility(View.VISIBLE);
        binding.targetLabel.setVisibility(View.VISIBLE);
        binding.targetSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(requireContext(), LayoutIds.spinner_item, ProxyMode.getLabels(requireContext()));
        binding.targetSpinner.setAdapter(spinnerArrayAdapter);
        binding.targetSpinner.setSelection(AppPreferences.getUploadTarget().getValue());

        binding.targetSpinner.setEnabled(true);
    }
}
