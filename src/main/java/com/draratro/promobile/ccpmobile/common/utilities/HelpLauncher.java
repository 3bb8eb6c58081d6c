package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Intent;
import android.net.Uri;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import resources.StringIds;

/** Opens help and information pages by URL in a new task. */
public abstract class HelpLauncher {

    /** The pages that {@link #openHelpPage} can open. */
    public static enum HelpPage {
        /**
         * Each constant names a string resource whose text is parsed directly as the URI of the
         * view intent.
         */
        HELP_GUIDE(StringIds.manual_url),
        DEVICE_SUPPORT_MODELS(StringIds.supported_model_url),
        ABOUT_C3PORTAL(StringIds.c3portal_url),
        NOTICE_INFORMATION(StringIds.notice_info),
        CLIP_UPLOAD_GUIDE(StringIds.upload_guide_url),
        ACCESSIBILITY(StringIds.accessibility_url),
        PRIVACY_POLICY(StringIds.privacy_url),
        SUPPORT_CAMERA_LIST(StringIds.supported_camera_url),
        QR_CODE_CONNECTION_PROCEDURE(StringIds.qr_code_procedure_url),
        BLUETOOTH_CONNECTION_PROCEDURE(StringIds.bluetooth_connection_url),
        REMOTE_SHOOTING_FUNCTION_PROCEDURE(StringIds.camera_remote_procedure_url),
        MANUAL_FTP_CONNECTION_PROCEDURE(StringIds.manual_ftp_procedure_url),
        CAMERA_SUPPORTED_FUNCTIONS(StringIds.camera_supported_functions_url),
        ;
        /** The resource ID of the page URL string. */
        private int resourceId;
        /**
         * Constructor.
         * @param id resource ID of the page URL string
         */
        HelpPage(int id) {
            resourceId = id;
        }
        /** Obtains the resource ID of the page URL string. */
        public int getResourceId() {
            return resourceId;
        }
    }

    /** Opens the specified page in a new task. */
    public static void openHelpPage(HelpPage page) {
        Uri uri = Uri.parse(BaseApplication.getInstance().getString(page.getResourceId()));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // application. Combined with MULTIPLE_TASK, it opens a separate task on each call.
        int newTaskFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        intent.setFlags(newTaskFlag);
        BaseApplication.getInstance().startActivity(intent);
    }

    /** Opens the specified page with a suffix appended to its URL in a new task. */
    public static void openHelpPageWithSuffix(HelpPage page, String suffix) {
        // The suffix is appended to the URL text without any encoding before parsing, so its
        // characters reach the URI exactly as given.
        Uri uri = Uri.parse(BaseApplication.getInstance().getString(page.getResourceId()) + suffix);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        int newTaskFlag = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        intent.setFlags(newTaskFlag);
        BaseApplication.getInstance().startActivity(intent);
    }
}
