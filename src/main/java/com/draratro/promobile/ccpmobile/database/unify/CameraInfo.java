/*
 * Holds one camera's stored settings as public fields on top of ServiceEntity: model and serial,
 * transfer options, connection and login details, and feature flags. The copy constructor and
 * toString each list the fields one by one, so a new field has to be added to both.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import camera.CameraModel;
import app.camera.ConnectionMethod;
import app.camera2.AutoTransferMode;
import app.camera2.ProxySettingType;

import java.io.Serializable;
import java.util.StringJoiner;

public class CameraInfo extends ServiceEntity implements Serializable {
  public String displayName;

  public String modelName;

  public String serialNo;

  /**
   * These are boxed, so null means no value was set, unlike the primitive ints below, which
   * default to 0.
   */
  public Integer autoTransfer;
  public Integer highResAutoTransfer;
  public String fingerPrint;

  public int serverNumber;

  public AutoTransferMode clipAutoTransfer;

  public ProxySettingType uploadClipType;

  public String btAddress;

  /**
   * This is a boxed Long, so it can be null, and toString then prints null.
   */
  public Long lastUpdatedDate;

  public int isMtp;

  public String loginId;

  public String loginPassword;

  public String groupId;

  public CameraModel cameraModel;

  public ConnectionMethod cameraConnType;

  /**
   * CameraDao copies this value into enableAutoConnect on every insert and save.
   */
  public boolean autoConnect;

  public boolean enableAutoConnect;

  public boolean enableGps;

  public boolean useGps;

  public boolean useUsb;

  public String fwVersion;

  /**
   * Every field starts at its Java default: null, 0 or false.
   */
  public CameraInfo() {
  }

  public CameraInfo(CameraInfo other) {
    // Field-by-field copy after ServiceEntity's own copy; object fields are assigned by reference,
    // not cloned.
    super(other);

    this.displayName = other.displayName;
    this.modelName = other.modelName;
    this.serialNo = other.serialNo;
    this.autoTransfer = other.autoTransfer;
    this.highResAutoTransfer = other.highResAutoTransfer;
    this.fingerPrint = other.fingerPrint;
    this.serverNumber = other.serverNumber;
    this.clipAutoTransfer = other.clipAutoTransfer;
    this.uploadClipType = other.uploadClipType;
    this.btAddress = other.btAddress;
    this.lastUpdatedDate = other.lastUpdatedDate;
    this.isMtp = other.isMtp;
    this.loginId = other.loginId;
    this.loginPassword = other.loginPassword;
    this.groupId = other.groupId;
    this.cameraModel = other.cameraModel;
    this.cameraConnType = other.cameraConnType;
    this.autoConnect = other.autoConnect;
    this.enableAutoConnect = other.enableAutoConnect;
    this.enableGps = other.enableGps;
    this.useGps = other.useGps;
    this.useUsb = other.useUsb;
    this.fwVersion = other.fwVersion;
  }

  @Override
  public String toString() {
    // Joins name=value pairs with commas; loginPassword is the one field that is left out.
    StringJoiner buf = new StringJoiner(",");
    buf.add("displayName=" + displayName);
    buf.add("modelName=" + modelName);
    buf.add("serialNo=" + serialNo);
    buf.add("autoTransfer=" + autoTransfer);
    buf.add("highResAutoTransfer=" + highResAutoTransfer);
    buf.add("fingerPrint=" + fingerPrint);
    buf.add("serverNumber=" + serverNumber);
    buf.add("clipAutoTransfer=" + clipAutoTransfer);
    buf.add("uploadClipType=" + uploadClipType);
    buf.add("btAddress=" + btAddress);
    buf.add("lastUpdatedDate=" + lastUpdatedDate);
    buf.add("isMtp=" + isMtp);
    buf.add("loginId=" + loginId);
    buf.add("groupId=" + groupId);

    buf.add("cameraModel=" + cameraModel);
    buf.add("cameraConnType=" + cameraConnType);
    buf.add("autoConnect=" + autoConnect);
    buf.add("enableAutoConnect=" + enableAutoConnect);
    buf.add("enableGps=" + enableGps);
    buf.add("useGps=" + useGps);
    buf.add("useUsb=" + useUsb);
    buf.add("fwVersion=" + fwVersion);

    // The base class's text comes first, then a comma and the pairs, as in
    // base,displayName=Cam,modelName=...
    return super.toString() + "," + buf;
  }
}
