/*
 * Replaces the inherited C3P setup without calling it, so no license or server setting is read.
 * Guests get the most limited drawer: MMLT, upload settings and account are disabled, and relay is
 * off.
 */
package menu;

import app.drawer.NavigationDrawerController.MenuId;
import app.drawer.NavigationDrawerController.MenuState;
import app.drawer.NavigationDrawerController.RelayMode;

/**
 * Implements the menu list fragment for guest mode.
 */
public class GuestMenuListFragment extends C3pMenuListFragment {

    private static final org.slf4j.Logger LOG = org.slf4j.LoggerFactory.getLogger(GuestMenuListFragment.class);

    @Override
    void setNavigationDrawerMenu() {
        String className = "GuestMenuListFragment";
        LOG.debug("[{}] setNavigationDrawerMenu()", className);
        setMenuState(MenuId.MMLT, MenuState.DISABLE);
        setRelayMode(RelayMode.OFF);
        // These two entries stay enabled for the C3P, C3PX and CI drawers but are disabled only
        // for guests.
        setMenuState(MenuId.SETTINGS_UPLOAD, MenuState.DISABLE);
        setMenuState(MenuId.ACCOUNT, MenuState.DISABLE);
    }
}
