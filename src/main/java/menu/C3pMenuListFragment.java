/*
 * Sets up the navigation drawer for C3P. The MMLT entry is enabled only when the stored license
 * flag is true, relay mode follows the server settings, and upload settings and account are always
 * enabled.
 */
package menu;

import app.camera.GlobalData;
import app.drawer.NavigationDrawerController.MenuId;
import app.drawer.NavigationDrawerController.MenuState;
import app.drawer.NavigationDrawerController.RelayMode;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.ServerSettingsUtils;

/**
 * Implements the menu list fragment for C3P.
 *
 */
public class C3pMenuListFragment extends BaseMenuListFragment {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(C3pMenuListFragment.class);

    @Override
    void setNavigationDrawerMenu() {
        String className = "C3PMenuListFragment";
        LOG.debug("[{}] setNavigationDrawerMenu()", className);
        // The default of false means a missing license entry disables MMLT.
        boolean isMmltLicenseEnabled = (Boolean) GlobalData.getData(Key.CCP_MMLT_LICENSE, false);
        if (isMmltLicenseEnabled) {
            setMenuState(MenuId.MMLT, MenuState.NORMAL);
        } else {
            setMenuState(MenuId.MMLT, MenuState.DISABLE);
        }
        final RelayMode relayMode;
        // Distributor mode is the only server setting that turns relay on here; every other case
        // maps to OFF.
        if (ServerSettingsUtils.isDistributorMode()) {
            relayMode = RelayMode.DISTRIBUTOR;
        } else {
            relayMode = RelayMode.OFF;
        }
        setRelayMode(relayMode);
        setMenuState(MenuId.SETTINGS_UPLOAD, MenuState.NORMAL);
        setMenuState(MenuId.ACCOUNT, MenuState.NORMAL);
    }
}
