/*
 * Holds the bottom-navigation tab currently shown in a synchronized singleton that starts at HOME.
 * It also maps each tab to and from the label string exchanged with Flutter.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

/**
 * 下部ナビゲーションで表示中のタブ（アプリのモード）を保持する
 */
public final class AppMode {

    /**
     * ランチャーに渡すクラウド種別
     */
    public static final String productC3P = "C3P";
    public static final String productCI = "CI";

    /**
     * 下部ナビゲーションのタブ。label は Flutter 側とやり取りする名前
     */
    public enum Mode {
        HOME("home"),
        CLIP("clip"),
        CAMERA_BROWSER("cameraBrowser"),
        META("meta"),
        SETTING("setting");

        private final String label;

        Mode(String label) {
            this.label = label;
        }

        public static String labelOf(Mode mode) {
            // Throws NullPointerException for a null mode.
            return mode.label;
        }

        /**
         * ラベルに対応するモード。該当しない場合は null
         */
        public static Mode fromLabel(String label) {
            // Matches exactly and case-sensitively; a null or unknown label gives null, so callers
            // check before switching on the result.
            for (Mode mode : values()) {
                if (mode.label.equals(label)) {
                    return mode;
                }
            }
            return null;
        }
    }

    private static final AppMode instance = new AppMode();

    private Mode mode = Mode.HOME;

    private AppMode() {
    }

    public static AppMode getInstance() {
        return instance;
    }

    public synchronized Mode getMode() {
        return mode;
    }

    public synchronized void setMode(Mode mode) {
        // Null is stored as is.
        this.mode = mode;
    }
}
