package com.draratro.promobile.ccpmobile.common.data.classes;

/**
 * Enum for search target mode.
 */
public enum SearchMode {
    // search target is distributor
    SEARCH_MODE_DISTRIBUTOR,
    // search target is forwarder
    SEARCH_MODE_FORWARDER,
    // search target is sender
    SEARCH_MODE_SENDER,
}
