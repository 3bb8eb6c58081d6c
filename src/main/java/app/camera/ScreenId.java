/*
 * Enum of screen identifiers ending in NONE; entries carry no fields, so only their names and
 * declaration order tell them apart.
 */
package app.camera;

public enum ScreenId {
    EULA,
    HOME,
    GROUP,
    EXO,
    META,
    Clip,
    CAMERA_BROWSER,
    MMLT,
    SETTINGS,
    ACCOUNT,
    APPLICATION_INFO,
    CLOUD_SELECT,
    FILE_REQUEST_CODE_INPUT,
    FILE_REQUEST_CODE_INDICATE,
    JOB_LIST_EDIT,
    INPUT_TENANTID,
    AFTER_SIGNIN,
    FLUTTER_VIEW,
    MENU_LIST,
    AUTO_CONNECT,
    LOGIN_C3PX,
    NONE
}
