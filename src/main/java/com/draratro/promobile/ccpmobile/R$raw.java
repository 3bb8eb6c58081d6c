package com.draratro.promobile.ccpmobile;

public final class R$raw {

    /**
     * The identifiers are plain static ints, not constants.
     */
    public static int ccsroot = 0x7f120000;
    public static int license_info = 0x7f120001;

    /**
     * The constructor is private, so this class only holds static IDs and cannot be instantiated
     * from other classes.
     */
    private R$raw() {
    }
}
