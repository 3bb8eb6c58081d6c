package app.mtp.view;

/**
 * The screen the contents are shown on; MtpTaskQueue orders its tasks by it.
 */
public enum ViewMode {
    LIST_VIEW,
    GRID_VIEW,
    DETAIL_VIEW,
    DOWNLOAD
}
