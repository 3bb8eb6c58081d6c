package menu;

import app.drawer.NavigationDrawerController.MenuId;
import app.drawer.NavigationDrawerController.MenuState;
import app.drawer.NavigationDrawerController.RelayMode;

/**
 * Menu list of one cloud service. Each time the screen shows, the subclass sets the state of the
 * menus that depend on its service.
 */
public abstract class BaseMenuListFragment extends MenuListFragment {

    /**
     * Sets the menu states and the relay mode for this service.
     */
    abstract void setNavigationDrawerMenu();

    @Override
    public void onResume() {
        super.onResume();
        setNavigationDrawerMenu();
    }

    protected void setMenuState(MenuId menuId, MenuState state) {
        setTabState(menuId, state);
    }

    protected void setRelayMode(RelayMode relayMode) {
        setNavigationMode(relayMode);
    }
}
