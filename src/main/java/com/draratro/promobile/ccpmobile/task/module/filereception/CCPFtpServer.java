/*
 * Runs an embedded Apache FtpServer that receives uploads into one home directory. Either start or
 * cameraStart builds a fresh listener with a 20-second data-connection idle time, registers a
 * single user with write permission and the CCPFtplet hook, then starts the server and keeps it in
 * ftpServer for isStopped and stop. start binds the listener to the Wi-Fi address and fails early
 * without one. cameraStart leaves the address unset and, on success, marks FTP enabled on the
 * camera model. The NOTIFICATION_ constants name the channel and the keys CCPFtplet uses to report
 * upload events.
 */
package com.draratro.promobile.ccpmobile.task.module.filereception;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.utilities.NetworkUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ftpserver.DataConnectionConfiguration;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * CCPFtpServerクラス
 */
public class CCPFtpServer {

    private static final Logger log = LoggerFactory.getLogger(CCPFtpServer.class);

    /**
     * Channel name shared by every notification CCPFtplet sends; the message key put inside tells
     * which event happened.
     */
    public static final String NOTIFICATION_NAME_CCPFTPSERVER = "NOTIFICATION_NAME_CCPFTP_SERVER";
    /**
     * uploadFilePath：アップロード済みファイルパス
     * パラメーター型：String
     */
    public static final String NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED = "NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED";
    /**
     * Key for an upload that is refused or aborted while storage is full; CCPFtplet puts the file
     * path or the bare file name under it.
     */
    public static final String NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE = "NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE";
    /**
     * Key for an upload aborted with reply 426 or 551 while storage still reports free space; the
     * value is the file path.
     */
    public static final String NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL = "NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL";

    /**
     * uploadFilePath：アップロード開始するファイルパス
     * パラメーター型：String
     */
    public static final String NOTIFICATION_MSGKEY_CCPFTPSERVER_START_UPLOAD = "NOTIFICATION_MSGKEY_CCPFTPSERVER_START_UPLOAD";

    /**
     * Passed to DataConnectionConfigurationFactory.setIdleTime, so a data connection idle for 20
     * seconds is dropped.
     */
    private static final int DATA_CONNECTION_IDLE_TIME = 20; // sec
    /**
     * Static, so each constructor call replaces the home directory that every instance's next
     * setFtpSetting uses.
     */
    private static String internalMMLTHomePath;

    /**
     * Stays null until start or cameraStart creates a server; start returns before assigning it
     * when no address is found.
     */
    private FtpServer ftpServer;


    /**
     * コンストラクタ
     */
    public CCPFtpServer(String homePath) {
        CCPFtpServer.internalMMLTHomePath = homePath;
        ftpServer = null;
    }

    /**
     * FTP設定処理
     *
     * @param ftpServerFactory
     */
    private void setFtpSetting(FtpServerFactory ftpServerFactory, String user, String pass) throws FtpException {
        log.debug("setFtpSetting");
        // Only one account is created per factory, so a client must log in with exactly these
        // credentials and works inside the shared home directory.
        BaseUser baseUser = new BaseUser();
        baseUser.setName(user);
        baseUser.setPassword(pass);
        baseUser.setHomeDirectory(internalMMLTHomePath);
        // NO need to set enable, default value is true!!
        List<Authority> authorities = new ArrayList<Authority>();
        // Write access is the only authority granted, which is what STOR and APPE need.
        Authority auth = new WritePermission();
        authorities.add(auth);
        baseUser.setAuthorities(authorities);

        Map<String, Ftplet> ftpletMap = new HashMap<String, Ftplet>();
        // Replaces any ftplets on the factory with one CCPFtplet instance, so the command hooks of
        // every session run through it.
        ftpletMap.put("CCPFtplet", new CCPFtplet());
        ftpServerFactory.setFtplets(ftpletMap);
        // Saving can throw FtpException, which both callers catch and turn into EN_STATUS_NG.
        ftpServerFactory.getUserManager().save(baseUser);
    }

    /**
     * Result of start and cameraStart: OK only when both user setup and server start raised no
     * exception.
     */
    public enum EnStatus {
        EN_STATUS_OK,
        EN_STATUS_NG
    }

    public EnStatus cameraStart(int port, String user, String pass) {

        log.debug("cameraStart");
        EnStatus result = EnStatus.EN_STATUS_OK;

        FtpServerFactory ftpServerFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        DataConnectionConfigurationFactory dataConnectionConfigFactory = new DataConnectionConfigurationFactory();

        // The tethering address is only logged; unlike in start, the listener below is not bound
        // to it.
        InetAddress inetAddress = NetworkUtils.getTetheringAddress();
        log.debug("CCPFtpServer start inetAddress=" + inetAddress);

        listenerFactory.setPort(port);
        dataConnectionConfigFactory.setIdleTime(DATA_CONNECTION_IDLE_TIME);

        DataConnectionConfiguration dataConnectionConfig = dataConnectionConfigFactory.createDataConnectionConfiguration();
        listenerFactory.setDataConnectionConfiguration(dataConnectionConfig);
        ftpServerFactory.addListener("default", listenerFactory.createListener());
        // Each call builds a new factory and server and replaces the ftpServer reference, so stop
        // and isStopped act on the latest one.
        ftpServer = ftpServerFactory.createServer();

        try {
            setFtpSetting(ftpServerFactory, user, pass);
        } catch (Exception e) {
            log.error("CCPFtpServer FTP setting error.");
            e.printStackTrace();
            result = EnStatus.EN_STATUS_NG;
        }

        try {
            // Start is attempted even when setFtpSetting failed, so the result can be NG while the
            // server is running.
            ftpServer.start();
        } catch (Exception e) {
            log.error("CCPFtpServer FTP start error.");
            e.printStackTrace();
            result = EnStatus.EN_STATUS_NG;
        }

        // Only a fully successful start enables FTP on the camera model; a failure leaves its flag
        // as it was.
        if (result == EnStatus.EN_STATUS_OK) {
            CameraModel cameraModel = BaseApplication.getInstance().getCameraModel();
            cameraModel.enableFtp(true);
        }

        return result;

    }
    
    public boolean isStopped() {
        // A server that was never created counts as stopped.
        return (ftpServer != null) ? ftpServer.isStopped() : true;
    }

    /**
     * FTPサーバー 開始処理
     */
    public EnStatus start(int port, String user, String pass) {

        log.debug("start");
        EnStatus result = EnStatus.EN_STATUS_OK;

        FtpServerFactory ftpServerFactory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        DataConnectionConfigurationFactory dataConnectionConfigFactory = new DataConnectionConfigurationFactory();

        InetAddress inetAddress = NetworkUtils.getWifiAddress();
        log.debug("CCPFtpServer start inetAddress=" + inetAddress);

        // Without an address this returns NG before any server is created, leaving ftpServer as it
        // was.
        if (inetAddress == null) {
            return EnStatus.EN_STATUS_NG;
        }

        // Binds the control listener to that one interface address.
        listenerFactory.setServerAddress(inetAddress.getHostAddress());
        listenerFactory.setPort(port);
        dataConnectionConfigFactory.setIdleTime(DATA_CONNECTION_IDLE_TIME);

        DataConnectionConfiguration dataConnectionConfig = dataConnectionConfigFactory.createDataConnectionConfiguration();
        listenerFactory.setDataConnectionConfiguration(dataConnectionConfig);
        ftpServerFactory.addListener("default", listenerFactory.createListener());
        ftpServer = ftpServerFactory.createServer();

        try {
            setFtpSetting(ftpServerFactory, user, pass);
        } catch (Exception e) {
            log.error("CCPFtpServer FTP setting error.");
            e.printStackTrace();
            result = EnStatus.EN_STATUS_NG;
        }

        try {
            ftpServer.start();
        } catch (Exception e) {
            log.error("CCPFtpServer FTP start error.");
            e.printStackTrace();
            result = EnStatus.EN_STATUS_NG;
        }

        return result;
    }

    /**
     * FTPサーバー 停止処理
     *
     */
    public void stop() {
        log.debug("stop");
        // Precondition: start or cameraStart must already have assigned ftpServer.
        ftpServer.stop();
    }
}
