/*
 * Enumerates the app's screens, from home and bottom-navigation tabs to login, EULA, player and
 * endpoint setup.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * アプリ画面
 */
public enum Screen {
    Home,
    BottomNavHome,
    BottomNavClip,
    BottomNavElteVio,
    BottomNavMeta,
    BottomNavMenuList,
    LanmeLix,
    LoginSelect,
    CountrySelect,
    Eula,
    C3PXLogin,
    Player,
    AddEndpoint,
    ;
}
