package camera;

import camera.deviceinfo.DigitalImagingDeviceInfo;

/**
 * What a camera control knows of the camera it talks to: the description files the camera gave
 * (DD XML as text, DID XML parsed) and its names.
 */
public class CameraSession {
    private final DigitalImagingDeviceInfo didDocument = new DigitalImagingDeviceInfo();
    private String ddXml;

    public boolean isDdXmlAvailable() {
        return ddXml != null;
    }

    public void setDdXml(String ddXml) {
        this.ddXml = ddXml;
    }

    public DigitalImagingDeviceInfo getDidDocument() {
        return didDocument;
    }

    /**
     * The model name the DID XML gives; empty until it is parsed.
     */
    public String getModelName() {
        String modelName = didDocument.getParsed() ? didDocument.getDeviceInfo().getModelName() : null;
        return modelName != null ? modelName : "";
    }

    /**
     * Empty: the camera gives no name of its own over this link, and the control makes one.
     */
    public String getDeviceName() {
        return "";
    }
}
