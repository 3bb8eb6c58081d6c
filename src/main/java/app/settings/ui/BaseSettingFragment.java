package app.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.binding.UploadSettingBinding;
import app.camera.ProxyMode;
import app.resources2.LayoutIds;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettings;
import com.draratro.promobile.ccpmobile.database.unify.AutoSettingsDao;
import com.draratro.promobile.ccpmobile.database.unify.UnifyDatabase;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.SettingsFragment;

/**
 * Upload setting screen of one cloud service: the automatic upload switch (first flag), the
 * option switch (second flag) and the upload target. The subclass fills the views from the stored
 * settings and shows the rows its service has; a change is stored at once.
 */
public abstract class BaseSettingFragment extends SettingsFragment {
    private static final Logger logger = LoggerFactory.getLogger(BaseSettingFragment.class);

    /**
     * Set in onViewCreated and cleared in onDestroyView.
     */
    protected UploadSettingBinding binding;

    /**
     * Fills the views from the stored settings.
     */
    abstract void updateSettingViews();

    /**
     * Hides the rows that only some services show; the subclass hides more rows or shows them
     * again in updateSettingViews.
     */
    protected void hideExtraViews() {
        binding.forcedNotice.setVisibility(View.GONE);
        binding.extraRow.setVisibility(View.GONE);
        binding.extraRowHeader.setVisibility(View.GONE);
        binding.targetLabel.setVisibility(View.GONE);
        binding.targetSpinner.setVisibility(View.GONE);
    }

    /**
     * The stored automatic upload settings.
     */
    protected AutoSettings getAutoSettings() {
        return getAutoSettingsDao().loadSettings();
    }

    private AutoSettingsDao getAutoSettingsDao() {
        return UnifyDatabase.getDatabase(requireContext()).autoSettingsDao();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.uploadSetting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding = UploadSettingBinding.bind(view);
        hideExtraViews();
        updateSettingViews();
        binding.autoUploadSwitch.setOnCheckedChangeListener((button, checked) -> {
            AutoSettings settings = getAutoSettings();
            settings.enabledFlagOne = checked;
            getAutoSettingsDao().writeSettings(settings);
            logger.debug("auto upload: {}", checked);
        });
        binding.optionSwitch.setOnCheckedChangeListener((button, checked) -> {
            AutoSettings settings = getAutoSettings();
            settings.enabledFlagTwo = checked;
            getAutoSettingsDao().writeSettings(settings);
            logger.debug("option: {}", checked);
        });
        binding.targetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // The labels are in value order, so the position is the mode's value.
                AppPreferences.setUploadTarget(ProxyMode.fromValue(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }
}
