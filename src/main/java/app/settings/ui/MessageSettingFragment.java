package app.settings.ui;

import android.os.Bundle;
import android.view.View;

import com.draratro.promobile.ccpmobile.R;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import settings.SettingsFragment;

/**
 * Message re-display screen (drawer SETTINGS_MESSAGE): the messages that the user chose not to see
 * again (their AppPreferences.MessageFlag is stored) show again once their flags are cleared. The
 * button is enabled while any of them is turned off.
 */
public class MessageSettingFragment extends SettingsFragment {
    private static final Logger logger = LoggerFactory.getLogger(MessageSettingFragment.class);

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_message;
    }

    /** The header shows the page's title, as on the FTP settings page. */
    @Override
    protected ContentOption[] getOptions() {
        return new ContentOption[]{ContentOption.CONTENTS_WITHOUT_CONNECT, ContentOption.OPTION_HEADER};
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dispatchEvent(getString(R.string.menuSettingsMessage));
        View button = view.findViewById(R.id.messageSettingRedisplayButton);
        button.setEnabled(isAnyMessageOff());
        button.setOnClickListener(v -> {
            for (AppPreferences.MessageFlag flag : AppPreferences.MessageFlag.values()) {
                AppPreferences.clearMessageFlag(flag);
            }
            logger.debug("messages shown again");
            v.setEnabled(false);
        });
    }

    private static boolean isAnyMessageOff() {
        for (AppPreferences.MessageFlag flag : AppPreferences.MessageFlag.values()) {
            if (AppPreferences.hasMessageFlag(flag)) {
                return true;
            }
        }
        return false;
    }
}
