/*
 * Holds one drawer entry's display data: its MenuId, title and subtitle resource ids, one- or
 * two-line layout, and click state. The constructor fills text and layout but leaves the state at
 * DISABLE. update reloads the text and sets the state to NORMAL. setState and setRelaySubtext then
 * change single fields. subtextRes stays 0 for every entry except MMLT.
 */
package app.drawer;

import app.resources2.ResourceIds2;

public class MenuItem {
  public int textRes = 0;
  public int subtextRes = 0;
  /**
   * Starts as DISABLE, so an item that is built but never updated is ignored when clicked in the
   * drawer.
   */
  public NavigationDrawerController.MenuState state;
  public NavigationDrawerController.MenuId menuId;
  public NavigationDrawerController.MenuLayout layout;

  public MenuItem(NavigationDrawerController.MenuId menuId) {
    this.state = NavigationDrawerController.MenuState.DISABLE;
    this.menuId = menuId;
    this.initFromMenu(menuId);
  }

  /**
   * Resets layout and text on every call. On MMLT this replaces any relay subtext set through
   * setRelaySubtext with the default relay text again.
   */
  private void initFromMenu(NavigationDrawerController.MenuId menuId) {
    this.layout = NavigationDrawerController.MenuLayout.TEXT_ONE_LINE_MENU;
    this.textRes = menuId.getTitleRes();
    this.subtextRes = 0;
    if (NavigationDrawerController.MenuId.MMLT == menuId) {
      this.layout = NavigationDrawerController.MenuLayout.TEXT_TWO_LINE_MENU;
      this.textRes = NavigationDrawerController.MenuId.MMLT.getTitleRes();
      this.subtextRes = ResourceIds2.relayModeDefault;
    }

  }

  /**
   * Sets NORMAL for every MenuId, since each of the thirteen constants has a branch. Any SELECTED
   * or DISABLE state set earlier is overwritten.
   */
  private void applyState() {
    if (NavigationDrawerController.MenuId.SETTINGS_CAMERA == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.SETTINGS_UPLOAD == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.SETTINGS_DEFAULT_SERVICE == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.SETTINGS_FTP == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.SETTINGS_MESSAGE == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.MMLT == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if(NavigationDrawerController.MenuId.ACCOUNT == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.AI_FEATURES == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.FILE_REQUEST_CODE == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.APP_INFORMATION == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.HELP == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.LOGOUT == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    } else if (NavigationDrawerController.MenuId.LOG == this.menuId) {
      this.state = NavigationDrawerController.MenuState.NORMAL;
    }

  }

  /**
   * refreshMenuItems calls this with the item's own menuId. Passing another id changes text and
   * layout but not the menuId field, and the state is still chosen from the stored menuId.
   */
  public void update(NavigationDrawerController.MenuId menuId) {
    this.initFromMenu(menuId);
    this.applyState();
  }

  public NavigationDrawerController.MenuId getMenuId() {
    return this.menuId;
  }

  public void setState(NavigationDrawerController.MenuState state) {
    this.state = state;
  }

  /**
   * DISTRIBUTOR and NLFT get their own texts. FORWARDER, OFF and null fall back to the default
   * relay text.
   */
  public void setRelaySubtext(NavigationDrawerController.RelayMode mode) {
    if (NavigationDrawerController.RelayMode.DISTRIBUTOR == mode) {
      this.subtextRes = ResourceIds2.relayModeDistributor;
    } else if (NavigationDrawerController.RelayMode.NLFT == mode) {
      this.subtextRes = ResourceIds2.relayModeNlft;
    } else {
      this.subtextRes = ResourceIds2.relayModeDefault;
    }

  }
}
