/*
 * Holds the chosen cloud service as a single static CloudService value and answers many yes/no
 * questions about it. The select methods write the choice to AppPreferences and then to memory,
 * and loadSelectedService restores it from preferences at startup. Most public queries only
 * delegate to one of the is*Selected checks. Until a select or load call sets the value, it is
 * null: every check returns false except isCloudServiceUnselected. isLoggedOut reads preferences
 * instead, so it can disagree with the in-memory value.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.content.Context;

import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences.ServiceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;


public abstract class CloudServiceManager {
    private static final Logger log = LoggerFactory.getLogger(CloudServiceManager.class);
    /**
     * Null means no service is chosen in this process. Only saveSelectedService and
     * loadSelectedService assign it; removeSelectedService leaves it as it is.
     */
    private static CloudService selectedService = null;
    public static CloudService getSelectedService() {
        return selectedService;
    }
    public static boolean isC3pSelected() {
        log.debug("isSelectCloudServiceC3p:" + selectedService);
        if (selectedService == null) {
            return false;
        }
        // Needed because "C3PX".startsWith("C3P") is true; without this check C3PX would count as
        // C3P. What remains to match the prefix are C3P and C3P_OFFLINE.
        if (CloudService.C3PX.equals(selectedService)) {
            return false;
        }
        // C3P と C3P_OFFLINE を対象とする
        return selectedService.name().startsWith(CloudService.C3P.name());
    }

    public static boolean isC3pXSelected() {
        log.debug("isSelectCloudServiceC3pX:" + selectedService);
        if (selectedService == null) {
            return false;
        }
        // Comparing names here gives the same result as comparing the constants.
        return selectedService.name().equals(CloudService.C3PX.name());
    }

    public static boolean isCiSelected() {
        // CI と CI_OFFLINE を対象とする
        log.debug("isSelectCloudServiceCi:" + selectedService);
        if (selectedService == null) return false;
        // The "CI" prefix matches exactly CI and CI_OFFLINE; no other constant name starts with
        // it.
        return selectedService.name().startsWith(CloudService.CI.name());
    }

    public static boolean isOffLineServiceSelected() {
        log.debug("isSelectOffLineService:" + selectedService);
        // Calling equals on the constants makes this null-safe. GUEST is counted as offline
        // together with the two offline constants.
        return CloudService.C3P_OFFLINE.equals(selectedService) || CloudService.CI_OFFLINE.equals(selectedService)
                || CloudService.GUEST.equals(selectedService);
    }

    public static boolean isC3pOfflineSelected() {
        log.debug("isSelectOffLineServiceC3p:" + selectedService);
        if (selectedService == null) return false;
        // Only C3P_OFFLINE starts with its own name, so this is effectively an identity check; the
        // same holds for CI_OFFLINE below.
        return selectedService.name().startsWith(CloudService.C3P_OFFLINE.name());
    }

    public static boolean isCiOfflineSelected() {
        log.debug("isSelectOffLineServiceCi:" + selectedService);
        if (selectedService == null) return false;
        return selectedService.name().startsWith(CloudService.CI_OFFLINE.name());
    }

    public static boolean isGuestSelected() {
        log.debug("isSelectServiceKbnGuest:" + selectedService);
        if (selectedService == null) return false;

        return CloudService.GUEST.equals(selectedService);
    }

    public static boolean isCloudServiceUnselected() {
        log.debug("isUnselectedCloudService {}", selectedService);
        return (selectedService == null);
    }

    /**
     * C3P が選択されているか
     */
    public static boolean isPrimaryServiceActive() {
        return isC3pSelected();
    }

    /**
     * C3P-X が選択されているか
     */
    public static boolean isSecondaryServiceActive() {
        return isC3pXSelected();
    }

    /**
     * From here on, each method is an alias that returns one of the checks above unchanged.
     */
    public static boolean isCcpMode() {
        return isC3pSelected();
    }

    public static boolean isCcpCloudMode() {
        return isC3pXSelected();
    }

    public static boolean isCcpBasicMode() {
        return isGuestSelected();
    }

    public static boolean isCiMode() {
        return isCiSelected();
    }

    /**
     * プランニングメタデータは C3P で使う
     */
    public static boolean isPlanningMetaMode() {
        return isC3pSelected();
    }

    public static boolean isItccConnected() {
        return isC3pXSelected();
    }

    public static boolean isOfflineMode() {
        return isOffLineServiceSelected();
    }

    public static boolean isVirtual() {
        return isOffLineServiceSelected();
    }

    /**
     * ファイル転送サービスで送るサービス
     */
    public static boolean isPrimaryFileTransfer() {
        return isC3pSelected();
    }

    public static boolean isSecondaryFileTransfer() {
        return isC3pXSelected();
    }

    public static boolean isTertiaryFileTransfer() {
        return isGuestSelected();
    }

    /**
     * CI 転送サービスで送るサービス
     */
    public static boolean isCiTransfer() {
        return isCiSelected();
    }

    /**
     * Guest: a camera connected over Bluetooth is kept in the history without a cloud's word.
     */
    public static boolean isGroupService() {
        return isGuestSelected();
    }

    public static boolean isSavonaService() {
        return isC3pXSelected();
    }

    /**
     * C3P: the camera's connection is confirmed over the cloud's websocket (CreateNotifyData sends
     * the camera's online notice for C3P, and a guest has no websocket).
     */
    public static boolean isSavonaLiteService() {
        return isC3pSelected();
    }

    public static boolean isAccountService() {
        return isCiSelected();
    }

    public static boolean isC3px() {
        return isC3pXSelected();
    }

    /**
     * クラウド（C3P）のホストを使うか
     */
    public static boolean isCloudEnabled() {
        return isC3pSelected();
    }

    /**
     * アプリに必要なサービス選択がないか
     */
    public static boolean isRequiredDataMissing() {
        return isCloudServiceUnselected();
    }

    public static boolean isGuest() {
        return isGuestSelected();
    }

    /**
     * 保存されたサービス選択がない（ログアウト後）か。起動直後、選択がまだメモリに読み込まれていなくても
     * 保存された選択で判定する
     */
    public static boolean isLoggedOut() {
        // This reads the stored choice, not selectedService. Right after removeSelectedService it
        // returns true while the is*Selected checks still report the old service.
        return AppPreferences.getSelectedService() == ServiceType.NONE;
    }

    public static boolean isPlanningAvailable() {
        return isC3pSelected();
    }

    public static boolean isNlftPreviewAvailable() {
        return isCiSelected();
    }

    public static boolean isCiMetaDataAvailable() {
        return isCiSelected();
    }

    public static void loadSelectedService(Context context) {
        ServiceType type = AppPreferences.getSelectedService();
        // NONE returns early, leaving any in-memory value untouched. This also matters because
        // fromServiceType throws for NONE.
        if (type == ServiceType.NONE) {
            return;
        }
        // Any stored type other than C3P, Ci, Guest or C3PX makes fromServiceType throw
        // IllegalArgumentException.
        selectedService = CloudService.fromServiceType(type);
    }

    private static void saveSelectedService(Context context, CloudService service) {
        // The preference is written before memory is updated. The offline constants map to NONE,
        // but no select method passes them, so a saved choice is never stored as NONE.
        AppPreferences.setSelectedService(service.serviceType);
        selectedService = service;
    }

    public static void selectC3p(Context context) {
        log.debug("putSelectCloudServiceC3p");
        saveSelectedService(context, CloudService.C3P);
    }

    public static void selectC3pX(Context context) {
        log.debug("putSelectCloudServiceC3pX");
        saveSelectedService(context, CloudService.C3PX);
    }

    public static void selectCi(Context context) {
        log.debug("putSelectCloudServiceCi");
        saveSelectedService(context, CloudService.CI);
    }

    public static void selectGuest(Context context) {
        log.debug("putServiceKbnGuest");
        saveSelectedService(context, CloudService.GUEST);
    }

    /**
     * Only the stored choice is reset. selectedService keeps its value until another select call
     * or a new process.
     */
    public static void removeSelectedService(Context context) {
        log.debug("removeMemoryCloudService");
        // 保存済みのサービス選択を初期化
        AppPreferences.setSelectedService(ServiceType.NONE);
    }

    /**
     * Ties each in-memory service to the ServiceType kept in preferences. C3P_OFFLINE and
     * CI_OFFLINE both map to NONE, so they can be held in memory but never restored from storage.
     */
    public enum CloudService {
        C3P(ServiceType.C3P),
        CI(ServiceType.Ci),
        GUEST(ServiceType.Guest),
        C3P_OFFLINE(ServiceType.NONE),
        CI_OFFLINE(ServiceType.NONE),
        C3PX(ServiceType.C3PX);

        final ServiceType serviceType;

        CloudService(ServiceType serviceType) {
            this.serviceType = serviceType;
        }

        /**
         * Inverse of serviceType for the four storable services.
         */
        static CloudService fromServiceType(ServiceType type) {
            return switch (type) {
                case C3P -> C3P;
                case Ci -> CI;
                case Guest -> GUEST;
                case C3PX -> C3PX;
                default -> throw new IllegalArgumentException("invalid service");
            };
        }
    }
}
