/*
 * Fills a settings screen from the AutoSettings and from CI metadata JSON held in GlobalData, and
 * hides the optional row. When the metadata contains any field marked required, the auto-upload
 * switch is forced off and disabled; otherwise it shows enabledFlagOne. The option switch shows
 * enabledFlagTwo, and the target spinner lists ProxyMode labels with the stored upload target
 * selected.
 */
package app.settings.ui;

import android.view.View;
import android.widget.ArrayAdapter;

import app.camera.GlobalData;
import app.camera.ProxyMode;
import app.resources2.LayoutIds;

import com.google.gson.Gson;
import com.draratro.promobile.ccpmobile.common.data.classes.CiMetaData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.models.api.filerequest.MetaDataFields;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class CiMetaDataUploadFragment extends BaseSettingFragment {
    private static final Logger logger = LoggerFactory.getLogger(CiMetaDataUploadFragment.class);

    @Override
    protected void hideExtraViews() {
        super.hideExtraViews();

        binding.optionalRow.setVisibility(View.GONE);
        binding.optionalRowDivider.setVisibility(View.GONE);
    }

    @Override
    void updateSettingViews() {
        AutoSettings autoSettings = getAutoSettings();
        String object = (String) GlobalData.getData(Key.CI_META_DATA, "");

        Gson gson = new Gson();
        CiMetaData model = gson.fromJson(object, CiMetaData.class);
        // A null model falls through to the else branch and shows the stored flag.
        if(model != null && isRequiredMetaDataExist(model.getMetadata()))
        {
            // Auto upload is not possible while required metadata has to be entered
            logger.debug("AutoUpload switch: Forcibly OFF and Disable");
            binding.autoUploadSwitch.setEnabled(false);
            binding.autoUploadSwitch.setChecked(false);
        }
        else
        {
            binding.autoUploadSwitch.setChecked(autoSettings.enabledFlagOne);
        }

        // Unlike the auto-upload switch, this one is never forced; only its checked state is set.
        binding.optionSwitch.setChecked(autoSettings.enabledFlagTwo);

        binding.targetLabel.setVisibility(View.VISIBLE);
        binding.targetSpinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(requireContext(), LayoutIds.spinner_item, ProxyMode.getLabels(requireContext()));
        binding.targetSpinner.setAdapter(spinnerArrayAdapter);
        binding.targetSpinner.setSelection(AppPreferences.getUploadTarget().getValue());

        binding.targetSpinner.setEnabled(true);
    }

    /**
     * Returns true at the first field whose getIsRequired is true, and false for an empty list. A
     * null list throws NullPointerException in the loop, which is caught and treated as no
     * required fields. A null element likewise ends the scan with false, even if a later field is
     * required.
     */
    private boolean isRequiredMetaDataExist(List<MetaDataFields> existedMetaData) {
        try {
            for (MetaDataFields existedField : existedMetaData) {
                if (existedField.getIsRequired()) {
                    logger.debug("Required MetaData exist. ");
                    return true;
                }

            }
        } catch (NullPointerException e) {
            logger.debug("Metadata is null.");
            return false;
        }

        return false;
    }
}
