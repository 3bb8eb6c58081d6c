/*
 * Sets up a fixed C3PX drawer that reads no stored data or server settings: MMLT is disabled,
 * relay is off, and upload settings and account are enabled.
 */
package menu;

import app.drawer.NavigationDrawerController.MenuId;
import app.drawer.NavigationDrawerController.MenuState;
import app.drawer.NavigationDrawerController.RelayMode;

/**
 * Implements the menu list fragment for C3PX.
 *
 */
public class C3pxMenuListFragment extends BaseMenuListFragment {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(C3pxMenuListFragment.class);

    @Override
    void setNavigationDrawerMenu() {
        String className = "C3PXMenuListFragment";
        LOG.debug("[{}] setNavigationDrawerMenu()", className);
        // MMLT is always disabled here, unlike C3P, which checks the license.
        setMenuState(MenuId.MMLT, MenuState.DISABLE);
        setRelayMode(RelayMode.OFF);
        setMenuState(MenuId.SETTINGS_UPLOAD, MenuState.NORMAL);
        setMenuState(MenuId.ACCOUNT, MenuState.NORMAL);
    }
}
