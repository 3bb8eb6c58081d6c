/*
 * Sets up a fixed CI drawer, with the same result as C3PX: MMLT is disabled, relay is off, and
 * upload settings and account are enabled.
 */
package menu;

import app.drawer.NavigationDrawerController.MenuId;
import app.drawer.NavigationDrawerController.MenuState;
import app.drawer.NavigationDrawerController.RelayMode;

/**
 * Implements the menu list fragment for CI.
 *
 */
public class CiMenuListFragment extends BaseMenuListFragment {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(CiMenuListFragment.class);

    @Override
    void setNavigationDrawerMenu() {
        String className = "CiMenuListFragment";
        LOG.debug("[{}] setNavigationDrawerMenu()", className);
        setMenuState(MenuId.MMLT, MenuState.DISABLE);
        // No server setting is read, so relay stays off.
        setRelayMode(RelayMode.OFF);
        setMenuState(MenuId.SETTINGS_UPLOAD, MenuState.NORMAL);
        setMenuState(MenuId.ACCOUNT, MenuState.NORMAL);
    }
}
