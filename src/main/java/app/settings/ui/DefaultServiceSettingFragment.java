package app.settings.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import app.camera.Region;
import app.camera.TransferMode;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.SettingsFragment;

/**
 * Default service screen (drawer SETTINGS_DEFAULT_SERVICE): the service that the cloud button of a
 * guest's Home and the next start open without asking, or always ask. The choice is stored at once.
 */
public class DefaultServiceSettingFragment extends SettingsFragment {
    private static final Logger logger = LoggerFactory.getLogger(DefaultServiceSettingFragment.class);

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_default_service;
    }

    /** The header shows the page's title, as on the FTP settings page. */
    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dispatchEvent(getString(R.string.menuSettingsDefaultService));
        // Only the services that the country offers can be chosen.
        Region.Capabilities capabilities = AppPreferences.getCountry().getCapabilities();
        view.findViewById(R.id.defaultServiceC3p).setVisibility(capabilities.primary ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.defaultServiceCi).setVisibility(capabilities.secondary ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.defaultServiceC3px).setVisibility(capabilities.tertiary ? View.VISIBLE : View.GONE);
        // Each button's tag is the name of its service.
        RadioGroup group = view.findViewById(R.id.defaultServiceGroup);
        group.check(group.findViewWithTag(AppPreferences.getDefaultService().name()).getId());
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            TransferMode service = TransferMode.valueOf((String) radioGroup.findViewById(checkedId).getTag());
            AppPreferences.setDefaultService(service);
            logger.debug("default service: {}", service);
        });
    }
}
