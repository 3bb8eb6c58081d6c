/*
 * Reuses the parent fragment's screen setup. After the parent's own hiding runs, it also hides the
 * top, middle and lower sections, the optional row and their dividers, leaving only the views
 * outside those sections visible.
 */
package app.settings.ui;

import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HiddenItemsSettingFragment extends AutoUploadSmartphoneFragment {
    private static final Logger logger = LoggerFactory.getLogger(HiddenItemsSettingFragment.class);

    @Override
    protected void hideExtraViews() {
        super.hideExtraViews();

        binding.topSection.setVisibility(View.GONE);
        binding.middleSection.setVisibility(View.GONE);
        binding.lowerSection.setVisibility(View.GONE);
        binding.optionalRow.setVisibility(View.GONE);
        binding.lowerSectionDivider.setVisibility(View.GONE);
        binding.optionalRowDivider.setVisibility(View.GONE);
    }
}
