/*
 * Builds a read-only view of a device from two XML documents fetched over HTTP. The first is the
 * device description at the given URL. The second is fetched only when the description's service
 * list names the DigitalImaging service, from that service's SCPDURL. fromUrl is the only place
 * that calls the private constructor, and the constructor derives the Scalar WEB API and
 * remote-control flags once from the parsed elements. The public getters walk fixed element paths
 * through the stored elements, with XmlElement.NULL_ELEMENT standing in for a document that is
 * absent or failed to load. The scpd-based getters return an empty string or false when their path
 * cannot be read.
 */
package app.devicedesc;

import com.draratro.promobile.ccpmobile.task.module.device.SsdpHttpClient;
import com.draratro.promobile.ccpmobile.task.module.device.XmlElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

/**
 * ディスクリプション要素です。
 */
public final class DeviceDescription {

    /** ロガー。 */
    private static final Logger logger = LoggerFactory.getLogger(DeviceDescription.class);

    /**
     * ディスクリプションURL。
     */
    private final String url;

    /**
     * ルート要素。
     */
    private final XmlElement rootElement;

    /**
     * DID XMLのscpd要素。
     */
    private final XmlElement scpdElement;

    /**
     * Scalar WEB API 対応。
     */
    private final boolean scalarWebApi;

    /**
     * リモコン対応。
     */
    private final boolean remoteControl;

    /**
     * コンストラクタ。
     * @param url URL
     * @param rootElement ルート要素
     * @param scpdElement DID XMLのscpd要素
     */
    private DeviceDescription(final String url, final XmlElement rootElement, final XmlElement scpdElement) {
        // Fields are assigned before the flag checks because hasScalarWebApiService,
        // findPtpInformation and getServerType read rootElement and scpdElement.
        this.url = url;
        this.rootElement = rootElement;
        this.scpdElement = scpdElement;
        this.scalarWebApi = hasScalarWebApiService();

        boolean enableRemoteControl = false;
        // Remote control needs the X_PTP_Information element in the second document and a server
        // type equal to one of the two keywords. Without PTP information the server type is not
        // read at all.
        if (this.hasDigitalImagingInfo()) {
            enableRemoteControl = this.isProCameraRemote() || this.isSmartphoneControl();
        }

        this.remoteControl = enableRemoteControl;
    }

    /**
     * ディスクリプション要素を取得します。
     * @param url URL
     * @return ディスクリプション要素
     */
    public static DeviceDescription fromUrl(final String url) {
        DeviceDescription deviceDescription;

        // The whole fetch-and-parse sequence sits in one try. An IOException from either request,
        // or a MalformedURLException from new URL, discards both documents.
        try {
            String deviceXml = SsdpHttpClient.httpGet(url);
            logger.debug("------ DD XML ------ \n" + deviceXml);
            logger.debug("fetch () httpGet done.");

            XmlElement rootElement = XmlElement.parse(deviceXml);

            // Stays NULL_ELEMENT when the root tag is not root or no DigitalImaging service is
            // listed, so every scpd-based getter falls back to its empty default.
            XmlElement scpdElement = XmlElement.NULL_ELEMENT;

            if ("root".equals(rootElement.getTagName())) {

                List<XmlElement> services = rootElement.findChild("device").findChild("serviceList")
                        .findChildren("service");

                // PTP情報取得 URL
                String didUrl = "";
                // Only the first service whose serviceType matches is used; the loop stops there.
                for (XmlElement service : services) {
                    XmlElement serviceType = service.findChild("serviceType");
                    if (serviceType != null
                            && "urn:schemas-sony-com:service:DigitalImaging:1".equals(serviceType.getValue())) {
                        URL _url = new URL(url);
                        didUrl = _url.getProtocol() + "://" + _url.getAuthority()
                                + service.findChild("SCPDURL").getValue();
                        break;
                    }
                }
                logger.info("DID XML URL=" + didUrl);

                // PTP情報取得
                if (!didUrl.isEmpty()) {
                    // Reached only when a matching service was found; an empty didUrl skips the
                    // second request.
                    String didXml = SsdpHttpClient.httpGet(didUrl);
                    scpdElement = XmlElement.parse(didXml);
                    logger.debug("------ DID XML ------ \n" + didXml);
                }
            }

            deviceDescription = new DeviceDescription(url, rootElement, scpdElement);

        } catch (IOException e) {
            logger.warn(e.getMessage(), e);
            // On failure an instance is still returned, built on NULL_ELEMENT for both documents,
            // so fromUrl does not pass the IOException to its caller.
            deviceDescription = new DeviceDescription(url, XmlElement.NULL_ELEMENT, XmlElement.NULL_ELEMENT);
        }

        return deviceDescription;
    }

    /**
     * サービスタイプに対応したURLを取得します。
     * @param serviceType サービスタイプ
     * @return URL
     */
    private String getServiceUrl(final String serviceType) {
        // Find Service URL
        for (XmlElement serviceInfo : findChildrenPath("device", "X_ScalarWebAPI_DeviceInfo",
                "X_ScalarWebAPI_ServiceList", "X_ScalarWebAPI_Service")) {
            // The type string must match exactly. The result is the service's ActionList URL plus
            // a slash and the type, so ActionList URL base with type camera gives base/camera.
            if (serviceType.equals(serviceInfo.findChild("X_ScalarWebAPI_ServiceType").getValue())) {
                return serviceInfo.findChild("X_ScalarWebAPI_ActionList_URL").getValue() + "/" + serviceType;
            }
        }
        // An empty string means no Scalar WEB API service of that type is listed.
        return "";
    }

    /**
     * PTP情報要素を求めます。
     * @return PTP情報要素
     */
    private XmlElement findPtpInformation() {
        // NULL_ELEMENT is the not-found result that hasDigitalImagingInfo compares against by
        // identity, including when the lookup throws.
        XmlElement xmlElement = XmlElement.NULL_ELEMENT;
        try {
            if ("scpd".equals(this.scpdElement.getTagName())) {
                xmlElement = this.scpdElement.findChild("X_DigitalImagingDeviceInfo").findChild("X_PTP_Information");
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
        return xmlElement;
    }

    /**
     * パスに対応した要素を取得します。
     * @param paths パス
     * @return XML要素
     */
    private XmlElement findChildPath(final String... paths) {
        // Starts at the description root and descends one child per name; with no names it returns
        // the root itself.
        XmlElement targetElement = this.rootElement;
        for (String path : paths) {
            targetElement = targetElement.findChild(path);
        }

        return targetElement;
    }

    /**
     * パスに対応した複数の要素を取得します。
     * @param paths パス
     * @return XML要素
     */
    private XmlElement[] findChildrenPath(final String... paths) {
        // All names but the last select the parent element, and the last names the repeated
        // children. For device, serviceList, service, the parent is device/serviceList and the
        // result holds its service children. An empty path yields an empty array.
        XmlElement elements = paths.length >= 1 ? findChildPath(Arrays.copyOf(paths, paths.length - 1)) : null;

        return elements != null ? elements.findChildren(paths[paths.length - 1]).toArray(new XmlElement[] {}) : new XmlElement[] {};
    }

    /**
     * パスの要素の値を取得します。
     * @param paths パス
     * @return 値
     */
    private String getValueAt(final String... paths) {

        return findChildPath(paths).getValue();
    }

    /**
     * Smartphone Control 対応判定。
     * @return 結果
     */
    private boolean isSmartphoneControl() {
        // Exact, case-sensitive comparison; an unreadable server type is the empty string and
        // never matches.
        final String keyword = "Control with Smartphone";
        return getServerType().equals(keyword);
    }

    /**
     * Scalar WEB API サービス対応判定。
     * @return 結果
     */
    private boolean hasScalarWebApiService() {
        logger.debug("------ CHECK SERVICE TYPE ------ ");

        try {
            // Only a document whose root tag is root is scanned; any exception during the scan is
            // logged and counts as no service.
            if ("root".equals(this.rootElement.getTagName())) {
                XmlElement[] services = findChildrenPath("device", "serviceList", "service");
                for (XmlElement service : services) {
                    XmlElement typeElement = service.findChild("serviceType");
                    if (typeElement != null) {
                        logger.debug("ServiceType:" + typeElement.getValue());
                        // Returns true on the first service whose type equals the Scalar WEB API
                        // URN; later services are not inspected.
                        if (typeElement.getValue().equals("urn:schemas-sony-com:service:ScalarWebAPI:1")) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Pro Camera Remote 対応判定。
     * @return 結果
     */
    private boolean isProCameraRemote() {
        // Same exact comparison as isSmartphoneControl, against a different keyword.
        final String keyword = "Pro Camera Remote Control";
        return getServerType().equals(keyword);
    }

    /**
     * デジタルイメージング対応判定。
     * @return 結果
     */
    private boolean hasDigitalImagingInfo() {
        // Identity comparison works because findPtpInformation returns the NULL_ELEMENT constant
        // itself when nothing was found.
        return findPtpInformation() != XmlElement.NULL_ELEMENT;
    }

    /**
     * IPアドレスを求めます。
     * @param url URL
     * @return IPアドレス
     */
    private static String extractHost(final String url) {
        String host = "";
        int start = url.indexOf("://");
        int end = start >= 0 ? url.indexOf(":", start + 3) : -1;
        if (start >= 0 && end >= 0) {
            host = url.substring(start + 3, end);
        }

        return host;
    }

    /**
     * Scalar WEB API Service URLを取得します。
     * @return URL
     */
    public String getCameraUrl() {
        // Looks up the Scalar WEB API service of type camera; empty when the description lists
        // none.
        return getServiceUrl("camera");
    }

    /**
     * ファームウェアバージョンを取得します。
     * @return ファームウェアバージョン
     */
    public String getFirmwareVersion() {
        String firmwareVersion = "";

        try {
            // The scpd tag check keeps a missing or failed second document from being walked.
            // Lookup exceptions are logged and leave the empty default.
            if ("scpd".equals(this.scpdElement.getTagName())) {
                XmlElement xmlElement = this.scpdElement.findChild("X_DigitalImagingDeviceInfo")
                        .findChild("X_DeviceInfo").findChild("X_FirmwareVersion");
                if (xmlElement != null) {
                    firmwareVersion = xmlElement.getValue();
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }

        logger.info("firmware Version=" + firmwareVersion);
        return firmwareVersion;
    }

    /**
     * Friendly Nameを取得します。
     * @return 名前
     */
    public String getFriendlyName() {

        // Read from the description document at device/friendlyName, not from the second document.
        return getValueAt("device", "friendlyName");
    }

    /**
     * IPアドレスを取得します。
     * @return IPアドレス
     */
    public String getHost() {
        // Null only for an instance built with a null URL; otherwise the host part as parsed by
        // extractHost.
        if (this.url != null) {
            return extractHost(this.url);
        }
        return null;
    }

    /**
     * モデル名を取得します。
     * @return モデル名
     */
    public String getModelName() {
        String modelName = "";

        try {
            // Same path and fallback as getFirmwareVersion, ending at X_ModelName.
            if ("scpd".equals(this.scpdElement.getTagName())) {
                XmlElement xmlElement = this.scpdElement.findChild("X_DigitalImagingDeviceInfo")
                        .findChild("X_DeviceInfo").findChild("X_ModelName");
                if (xmlElement != null) {
                    modelName = xmlElement.getValue();
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }

        logger.info("model name=" + modelName);
        return modelName;
    }

    /**
     * シリアル番号を取得します。
     * @return シリアル番号
     */
    public String getSerialNumber() {
        String serialNumber = "";

        try {
            // Same path and fallback as getFirmwareVersion, ending at the X_SerialVersion element.
            if ("scpd".equals(this.scpdElement.getTagName())) {
                XmlElement xmlElement = this.scpdElement.findChild("X_DigitalImagingDeviceInfo")
                        .findChild("X_DeviceInfo").findChild("X_SerialVersion");
                if (xmlElement != null) {
                    serialNumber = xmlElement.getValue();
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }

        logger.info("serial Number=" + serialNumber);
        return serialNumber;
    }

    /**
     * サーバータイプを取得します。
     * @return サーバータイプ
     */
    public String getServerType() {
        String serverType = "";

        try {
            // The last element has no null check here. Any exception along the chain is caught
            // below and leaves the empty string.
            if ("scpd".equals(this.scpdElement.getTagName())) {
                serverType = this.scpdElement.findChild("X_DigitalImagingDeviceInfo").findChild("X_DeviceInfo")
                        .findChild("X_ServerType").getValue();
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }

        // Logged at info on every call, including up to two calls made by the constructor.
        logger.info("server Type=" + serverType);
        return serverType;
    }

    /**
     * UDNを取得します。
     * @return UDN
     */
    public String getUdn() {
        // Read from the description document at device/UDN.
        return getValueAt("device", "UDN");
    }

    /**
     * Scalar WEB API 対応判定します。
     * @return 結果
     */
    public boolean isScalarWebApi() {
        // Computed once at construction; later calls do not refetch or reparse.
        return this.scalarWebApi;
    }

    /**
     * リモコン対応か否かを判定します。
     * @return 結果
     */
    public boolean isRemoteControl() {
        return this.remoteControl;
    }

    /**
     * X_SSH_QRSetupSupport要素がEnableか否か
     *
     * @return true Enable
     */
    public boolean isSshQrSetupSupported() {
        try {
            if ("scpd".equals(this.scpdElement.getTagName())) {
                XmlElement xmlElement = this.scpdElement.findChild("X_DigitalImagingDeviceInfo")
                        .findChild("X_ConnectionInfo").findChild("X_SSH_QRSetupSupport");
                if (xmlElement != null) {
                    // Case-sensitive: only the exact value Enable counts as supported.
                    return xmlElement.getValue().equals("Enable");
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
        return false;
    }

    /**
     * X_WirelessTcLink要素の有無を判定します。
     *
     * @return true 要素が空でない。
     */
    public boolean hasWirelessTcLink() {
        try {
            if ("scpd".equals(this.scpdElement.getTagName())) {
                XmlElement xmlElement = this.scpdElement.findChild("X_DigitalImagingDeviceInfo")
                        .findChild("X_DeviceCapability").findChild("X_WirelessTcLink");
                // Presence is judged by XmlElement.isEmpty rather than a null check; an exception
                // along the path gives false.
                if (!xmlElement.isEmpty()) {
                    return true;
                }
            }
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
        return false;
    }
}
