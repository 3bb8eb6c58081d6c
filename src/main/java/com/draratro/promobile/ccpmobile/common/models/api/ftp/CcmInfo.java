/*
 * Holds a Gson-parsed FTP server list (items plus a total) and turns its first item into a
 * TransferInstructionFtpInfo entity and into a pair of Info records typed "proxy" and "high-res".
 * CcmInfoToInfoList builds the entity once per Info, so both records share the same connection
 * settings and differ only in type.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ftp;

import app.camera.GlobalData;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.TransferInstructionFtpInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CcmInfo implements Serializable {
    @SerializedName("items")
    private List<Info> mItems;
    @SerializedName("total")
    private Integer mTotal;
    /**
     * Instance list that is never cleared, so each call to CcmInfoToInfoList appends two more
     * entries; a second call returns four.
     */
    List<Info> ftpInfo = new ArrayList<>();

    public List<Info> CcmInfoToInfoList(){

        // The Info constructor copies no type, so setType is what tells the two entries apart.
        Info proxy = new Info(toTransferInstructionFtpInfoEntity());
        proxy.setType("proxy");
        Info highRes = new Info(toTransferInstructionFtpInfoEntity());
        highRes.setType("high-res");

        ftpInfo.add(proxy);
        ftpInfo.add(highRes);

        return ftpInfo;
    }

    public List<Info> getItems() {
        return mItems;
    }

    /**
     * A missing total reads as 0.
     */
    Integer getTotal() {
        return (mTotal != null) ? mTotal : 0;
    }

    public void setItems(List<Info> items) {
        mItems = items;
    }

    public void setTotal(Integer total) {
        mTotal = total;
    }

    @Override
    public String toString() {
        return "Info(mTotal=" + getTotal() + ", mItems=" + getItems() + ")";
    }

    public TransferInstructionFtpInfo toTransferInstructionFtpInfoEntity() {
        TransferInstructionFtpInfo entity = new TransferInstructionFtpInfo();
        // Needs mItems to be non-null and non-empty, or this line throws; only the first item is
        // used.
        Info info = getItems().get(0);
        entity.userId = (String) GlobalData.getData(Key.CCP_USER_ID, null);
        // Unlike the Info version, this sets endpoint and leaves serviceType unset.
        entity.endpoint = AppPreferences.getC3pxAuthDomain();
        entity.name = info.getName();

        entity.hostName = info.getHostname();
        entity.port = info.getPort();
        entity.userName = info.getUserName();
        entity.password = info.getPassword();
        entity.useFtpes = info.getUseFtpes();
        entity.usePasv = info.getUsePasv();
        entity.useTransmitterNameDirectory = info.getUseTransmitterNameDirectory();
        entity.directory = info.getDirectory();
        entity.checkCertificate = info.getCheckCertificate();
        entity.sslCertificate = info.getSslCertificate();
        return entity;
    }
}
