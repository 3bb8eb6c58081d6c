/*
 * Builds the fragment that belongs to the selected cloud service for each of five screens: an
 * application-info view, the group picker, the home screen, the options menu and a settings view.
 * Each factory method calls currentRole(), which loads the selected service again, maps it to the
 * private UserRole, and then switches on that role to choose a concrete fragment subclass. The
 * factory keeps no state of its own, so a change of service shows up in the next view it creates.
 * A role that has no branch in a given switch ends in IllegalArgumentException.
 */
package app.roleview;

import app.info.ApplicationInfoBaseFragment;
import app.info.LogoutFragment;
import app.info.LegacyLogoutFragment;
import app.info.CiDisconnectFragment;
import app.info.SimpleLogoutFragment;

import menu.BaseMenuListFragment;
import menu.C3pMenuListFragment;
import menu.C3pxMenuListFragment;
import menu.CiMenuListFragment;
import menu.GuestMenuListFragment;

import settings.SettingsFragment;
import app.settings.ui.AutoUploadSmartphoneFragment;
import app.settings.ui.AutoUploadSettingFragment;
import app.settings.ui.CiMetaDataUploadFragment;
import app.settings.ui.HiddenItemsSettingFragment;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.fragment.group.GroupSelectFragment;
import com.draratro.promobile.ccpmobile.fragment.group.C3PGroupFragment;
import com.draratro.promobile.ccpmobile.fragment.group.C3PXGroupFragment;
import com.draratro.promobile.ccpmobile.fragment.home_view.HomeViewFragment;
import com.draratro.promobile.ccpmobile.fragment.home_view.C3PHomeViewFragment;
import com.draratro.promobile.ccpmobile.fragment.home_view.CiHomeFragment;
import com.draratro.promobile.ccpmobile.fragment.home_view.CloudServiceSelectFragment;
import com.draratro.promobile.ccpmobile.fragment.home_view.InnerViewBinding;

/**
 * Creates the views that belong to the currently selected cloud service.
 */
public abstract class RoleViewFactory {

    public static ApplicationInfoBaseFragment createPrimaryView() {
        switch (currentRole()) {
            case C3P:
                return new LogoutFragment();
            case Ci:
                return new CiDisconnectFragment();
            case Guest:
                return new SimpleLogoutFragment();
            case C3PX:
                return new LegacyLogoutFragment();
        }
        // Only None or Unknown reach this throw. For example, with no selected service
        // currentRole() returns Unknown, no case matches, and the call fails here.
        throw new IllegalArgumentException();
    }

    /**
     * Only C3P and C3PX get a group fragment. For Ci, Guest, None and Unknown the call throws, so
     * call it only while a C3P or C3PX service is selected.
     */
    public static GroupSelectFragment createGroupFragment() {
        switch (currentRole()) {
            case C3P:
                return new C3PGroupFragment();
            case C3PX:
                return new C3PXGroupFragment();
        }
        throw new IllegalArgumentException();
    }

    public static HomeViewFragment createHomeFragment() {
        switch (currentRole()) {
            case C3P:
                return new C3PHomeViewFragment();
            case Ci:
                return new CiHomeFragment();
            case Guest:
                return new CloudServiceSelectFragment();
            case C3PX:
                return new InnerViewBinding();
        }
        throw new IllegalArgumentException();
    }

    public static BaseMenuListFragment createOptionsView() {
        switch (currentRole()) {
            case C3P:
                return new C3pMenuListFragment();
            case Ci:
                return new CiMenuListFragment();
            case Guest:
                return new GuestMenuListFragment();
            case C3PX:
                return new C3pxMenuListFragment();
        }
        throw new IllegalArgumentException();
    }

    public static SettingsFragment createDataView() {
        switch (currentRole()) {
            case C3P:
                return new AutoUploadSmartphoneFragment();
            case Ci:
                return new AutoUploadSettingFragment();
            case C3PX:
                return new HiddenItemsSettingFragment();
            case Guest:
                return new CiMetaDataUploadFragment();
        }
        throw new IllegalArgumentException();
    }

    /**
     * None stands for a selected service that matches none of the four known services, and Unknown
     * for no selection at all. No factory method has a case for either.
     */
    private enum UserRole {
        C3P,
        Ci,
        Guest,
        C3PX,
        None,
        Unknown
    }

    private static UserRole currentRole() {
        // The selection is loaded again before each read, so every factory call works from a
        // freshly loaded choice rather than one held by this class.
        CloudServiceManager.loadSelectedService(BaseApplication.getInstance());
        CloudServiceManager.CloudService service = CloudServiceManager.getSelectedService();
        if (service == null) {
            return UserRole.Unknown;
        }
        if (service.equals(CloudServiceManager.CloudService.C3P)) {
            return UserRole.C3P;
        }
        if (service.equals(CloudServiceManager.CloudService.CI)) {
            return UserRole.Ci;
        }
        if (service.equals(CloudServiceManager.CloudService.GUEST)) {
            return UserRole.Guest;
        }
        if (service.equals(CloudServiceManager.CloudService.C3PX)) {
            return UserRole.C3PX;
        }
        return UserRole.None;
    }
}
