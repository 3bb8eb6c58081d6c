/*
 * Holds pairs of Android string resource IDs, a primary and a secondary message text, using -1 to
 * mark a text the preset lacks. Objects come only from the package-private presetOne to
 * presetTwentyThree methods. Each of these hands off to a private factory that builds a new
 * instance on every call, so no preset is cached and two results must be compared by field, not
 * identity. hasSecondaryResId tests the sentinel for the secondary text; the primary ID has no
 * such helper and must be compared with -1 directly.
 */
package app.camera;

import com.draratro.promobile.ccpmobile.R;

/**
 * Immutable: both IDs are final and set once by the private constructor, so no presets exist
 * beyond the twenty-three produced by the factories here.
 */
public class DisplayPreset {
    // -1 when the preset has no such text
    public final int primaryResId;
    /**
     * Follows the same -1 convention as primaryResId; presetTwo is the only preset whose secondary
     * ID is -1.
     */
    public final int secondaryResId;

    private DisplayPreset(int primaryResId, int secondaryResId) {
        this.primaryResId = primaryResId;
        this.secondaryResId = secondaryResId;
    }

    /**
     * The private factories are declared with four through twenty-three first and one through
     * three last; declaration order has no effect on behavior.
     */
    private static DisplayPreset createPresetFour() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_log_off);
    }

    private static DisplayPreset createPresetFive() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_start_ingest_error);
    }

    /**
     * Presets six and seven share the ingest_error primary and differ only in their secondary
     * message.
     */
    private static DisplayPreset createPresetSix() {
        return new DisplayPreset(R.string.ingest_error, R.string.alerts_ingest_cloud_log_fail_network_b);
    }

    private static DisplayPreset createPresetSeven() {
        return new DisplayPreset(R.string.ingest_error, R.string.alerts_ingest_cloud_log_fail_network_b_wla);
    }

    private static DisplayPreset createPresetEight() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_c3px_off);
    }

    private static DisplayPreset createPresetNine() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_c3px_tenant_blocked_deviceid);
    }

    private static DisplayPreset createPresetTen() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_c3px_tenant_blocked);
    }

    private static DisplayPreset createPresetEleven() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_c3px_tenant_not_available);
    }

    private static DisplayPreset createPresetTwelve() {
        return new DisplayPreset(R.string.ingest_failed, R.string.alerts_ingest_cloud_sign_in_start_offline);
    }

    private static DisplayPreset createPresetThirteen() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_cloud_is_offline_error);
    }

    private static DisplayPreset createPresetFourteen() {
        return new DisplayPreset(-1, R.string.alert_ingest_no_configuration);
    }

    /**
     * Fifteen, twenty-two and twenty-three are the presets whose primary text is continue_waiting.
     */
    private static DisplayPreset createPresetFifteen() {
        return new DisplayPreset(R.string.continue_waiting, R.string.alert_cloud_connection_failed_c3px_c3p);
    }

    private static DisplayPreset createPresetSixteen() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_sign_in_error);
    }

    private static DisplayPreset createPresetSeventeen() {
        return new DisplayPreset(-1, R.string.alert_cloud_basic_autoplugin);
    }

    /**
     * Presets one, twelve, eighteen, twenty and twenty-one pair the ingest_failed primary with
     * different secondary messages.
     */
    private static DisplayPreset createPresetEighteen() {
        return new DisplayPreset(R.string.ingest_failed, R.string.alert_ingest_cloud_eula_error);
    }

    private static DisplayPreset createPresetNineteen() {
        return new DisplayPreset(R.string.ingest_error, R.string.alert_ingest_cloud_internal_error_stop_cloud_ingest);
    }

    private static DisplayPreset createPresetTwenty() {
        return new DisplayPreset(R.string.ingest_failed, R.string.alert_ingest_cloud_marks_missing_error);
    }

    private static DisplayPreset createPresetTwentyOne() {
        return new DisplayPreset(R.string.ingest_failed, R.string.alert_ingest_cloud_too_many_not_uploaded_error);
    }

    private static DisplayPreset createPresetTwentyTwo() {
        return new DisplayPreset(R.string.continue_waiting, R.string.metadata_changed_message_registration_refused);
    }

    private static DisplayPreset createPresetTwentyThree() {
        return new DisplayPreset(R.string.continue_waiting, R.string.metadata_changed_message_registration_time_out);
    }

    private static DisplayPreset createPresetOne() {
        return new DisplayPreset(R.string.ingest_failed, R.string.alert_ingest_cloud_no_available_network_error);
    }

    /**
     * Both IDs are -1, so hasSecondaryResId returns false and no text is referenced at all.
     */
    private static DisplayPreset createPresetTwo() {
        return new DisplayPreset(-1, -1);
    }

    /**
     * Carries exactly the same IDs as presetFive, yet each call still returns a separate object.
     */
    private static DisplayPreset createPresetThree() {
        return new DisplayPreset(-1, R.string.alert_ingest_cloud_start_ingest_error);
    }

    /**
     * Each accessor only forwards to its matching private factory, adding no caching or
     * validation.
     */
    static DisplayPreset presetOne() {
        return createPresetOne();
    }

    static DisplayPreset presetTwo() {
        return createPresetTwo();
    }

    static DisplayPreset presetThree() {
        return createPresetThree();
    }

    static DisplayPreset presetFour() {
        return createPresetFour();
    }

    static DisplayPreset presetFive() {
        return createPresetFive();
    }

    static DisplayPreset presetSix() {
        return createPresetSix();
    }

    static DisplayPreset presetSeven() {
        return createPresetSeven();
    }

    static DisplayPreset presetEight() {
        return createPresetEight();
    }

    static DisplayPreset presetNine() {
        return createPresetNine();
    }

    static DisplayPreset presetTen() {
        return createPresetTen();
    }

    static DisplayPreset presetEleven() {
        return createPresetEleven();
    }

    static DisplayPreset presetTwelve() {
        return createPresetTwelve();
    }

    static DisplayPreset presetThirteen() {
        return createPresetThirteen();
    }

    static DisplayPreset presetFourteen() {
        return createPresetFourteen();
    }

    static DisplayPreset presetFifteen() {
        return createPresetFifteen();
    }

    static DisplayPreset presetSixteen() {
        return createPresetSixteen();
    }

    static DisplayPreset presetSeventeen() {
        return createPresetSeventeen();
    }

    static DisplayPreset presetEighteen() {
        return createPresetEighteen();
    }

    static DisplayPreset presetNineteen() {
        return createPresetNineteen();
    }

    static DisplayPreset presetTwenty() {
        return createPresetTwenty();
    }

    static DisplayPreset presetTwentyOne() {
        return createPresetTwentyOne();
    }

    static DisplayPreset presetTwentyTwo() {
        return createPresetTwentyTwo();
    }

    static DisplayPreset presetTwentyThree() {
        return createPresetTwentyThree();
    }

    /**
     * Compares with the -1 sentinel: presetTwo gives false, while presetFour, whose primary is -1
     * but whose secondary is a real ID, gives true.
     */
    public boolean hasSecondaryResId() {
        return this.secondaryResId != -1;
    }
}
