/*
 * Drives FTP or FTPS sessions with one server: a login, then the download or upload of a single
 * file, with each outcome reported through abstract callback classes. Over Wi-Fi the login runs as
 * an FtpTask on a background executor. Over cellular the code waits for a cellular network
 * callback, takes that network's socket factory and resolved address, and logs in on the callback
 * thread, while a 10-second watchdog reports failure if no factory arrives. A successful login
 * returns an FtpClientInfo holding the connected FTPClient, and that object must be passed back to
 * startDownload, startUpload, logout or disconnect. Task results are posted to a shared handler,
 * where the aborted flag decides whether they are delivered or the session is logged out.
 * Transfers of more than 1 MB record their throughput in bits per second in shared preferences.
 */
package com.draratro.promobile.ccpmobile.smafit.ftp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;

import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.managers.TokenTimer;
import com.draratro.promobile.ccpmobile.common.utilities.StoragePaths;
import com.draratro.promobile.ccpmobile.common.utilities.SharedPreferencesUtils;
import com.draratro.promobile.ccpmobile.task.module.filereception.CCPFtpServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamAdapter;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * サマフィットサーバとのFTPクライアント
 */
public class SmaFtpClient {

    private final static Logger logger = LoggerFactory.getLogger(SmaFtpClient.class);

    /**
     * Selects the login route: WIFI submits the login task directly, while CELLULAR first waits
     * for a cellular network and then uses its socket factory and resolved address.
     */
    public enum ComPathType {
        COM_PATH_TYPE_WIFI,
        COM_PATH_TYPE_CELLULAR,
    }

    /**
     * Outcome passed to LoginCallback.onResult; only OK comes with a non-null FtpClientInfo, and
     * every other status passes null.
     */
    public enum LoginStatus {
        LOGIN_CALLBACK_STATUS_OK,
        LOGIN_CALLBACK_STATUS_CELLULAR_SOCKET_LOST,
        LOGIN_CALLBACK_STATUS_CELLULAR_SOCKET_UNAVAILABLE,
        LOGIN_CALLBACK_STATUS_CERTIFICATION_ERROR,
        LOGIN_CALLBACK_STATUS_UNKNOWN_ERROR,
    }

    /**
     * FAILED is returned for a 550 reply or for any exception, and UNKNOWN_ERROR is returned for
     * any other reply outside 2xx.
     */
    public enum DownloadStatus {
        DOWNLOAD_STATUS_COMPLETE,
        DOWNLOAD_STATUS_FAILED,
        DOWNLOAD_STATUS_UNKNOWN_ERROR,
    }

    /**
     * UPLOADING and UPDATE_THROUGHPUT are progress reports sent through the callback before the
     * final result. COMPLETE and the two FAILED values are task results. The two CANCEL values
     * come from logout and cancelUploadFile.
     */
    public enum UploadStatus {
        UPLOAD_STATUS_COMPLETE,
        UPLOAD_STATUS_UPLOADING,
        UPLOAD_STATUS_CANCEL_UPLOAD,
        UPLOAD_STATUS_FAILED_DATA_CONNECTION,
        UPLOAD_STATUS_FAILED_UNKNOWN,
        UPLOAD_STATUS_CANCEL_FILE_UPLOADED_ALREADY,
        UPLOAD_STATUS_UPDATE_THROUGHPUT,
    }

    /**
     * Job that an FtpTask runs; it is also stored in exeType so that onTaskResult knows which
     * callback and which cast to use.
     */
    public enum FtpExeType {
        EXE_TYPE_LOGIN,
        EXE_TYPE_FILE_DOWNLOAD,
        EXE_TYPE_FILE_UPLOAD,
    }

    /**
     * Holds the connection settings plus the live FTPClient, with static accessors that take the
     * instance as an argument. socketFactory stays null on the Wi-Fi path and is set from the
     * cellular network, and logout checks it to decide whether to unregister the network callback.
     */
    public static class FtpClientInfo {
        /**
         * Null until a login succeeds; logout and disconnect set it back to null.
         */
        private FTPClient ftpClient = null;
        /**
         * A non-null value means a cellular network has already supplied its factory; onAvailable
         * and the watchdog both check it while holding lock.
         */
        public SocketFactory socketFactory = null;
        public final String host;
        public final int port;
        private final String username;
        private final String password;
        private final boolean passiveMode;
        private final boolean useSsl;
        private final boolean trustAllCerts;
        private String extraInfo;

        static void setFtpClient(FtpClientInfo p, FTPClient ftpClient) {
            p.ftpClient = ftpClient;
        }

        static FTPClient getFtpClient(FtpClientInfo p) {
            return p.ftpClient;
        }

        public FtpClientInfo(String host, int port, String username, String password, boolean passiveMode, boolean ssl, boolean trustAllCerts, String param) {
            this.host = host;
            this.port = port;
            this.username = username;
            this.password = password;
            this.passiveMode = passiveMode;
            this.useSsl = ssl;
            this.trustAllCerts = trustAllCerts;
            this.extraInfo = param;
        }

        static boolean isPassiveMode(FtpClientInfo p) {
            return p.passiveMode;
        }

        static boolean isUseSsl(FtpClientInfo p) {
            return p.useSsl;
        }

        static boolean isTrustAllCerts(FtpClientInfo p) {
            return p.trustAllCerts;
        }

        static String getPassword(FtpClientInfo p) {
            return p.password;
        }

        static String getUsername(FtpClientInfo p) {
            return p.username;
        }
    }

    /**
     * Replaced on each login and read by the watchdog, the cellular callback and onTaskResult.
     */
    private LoginCallback loginCallback;

    private UploadCallback uploadCallback;
    private DownloadCallback downloadCallback;

    /**
     * Overwritten by login, startDownload and startUpload; tasks read it when they run, not when
     * they are submitted.
     */
    private FtpClientInfo clientInfo;
    /**
     * Non-null while an upload's file is open. cancelUploadFile closes it to break storeFile, and
     * uploadFile clears it after a completed store or after an exception.
     */
    private FileInputStream uploadStream = null;
    private String uploadFilePath;
    private String remoteFileName;
    /**
     * onTaskResult reads this field, not the task's own type, when it dispatches a result.
     */
    private FtpExeType exeType;
    /**
     * Set by cancelUploadFile, cleared by startUpload, and cleared by logout after it reports
     * CANCEL_UPLOAD; uploadFile checks it to tell a cancel from a failure.
     */
    private boolean cancelRequested = false;
    /**
     * Prefix that uploadFile strips, together with downloadDir, from the upload file's parent
     * path.
     */
    private final static String basePath = StoragePaths.getBasePath();
    /**
     * Root folder for downloads; the remote file's parent folders are recreated beneath it.
     */
    private static final String downloadDir = StoragePaths.getDownloadDir();
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Prevents a second network callback registration while one is active; only
     * teardownNetworkCallback clears it.
     */
    private boolean cellularRegistered = false;
    private ConnectivityManager connectivityManager;
    /**
     * Read on the handler thread when a task finishes: true routes the flow to cancelUpload
     * instead of the callbacks. startDownload and startUpload reset it.
     */
    boolean aborted;
    /**
     * Set by login; CELLULAR makes loginFtp connect to the address resolved through the cellular
     * network.
     */
    ComPathType comPathType;
    private boolean pending = false;
    /**
     * Held by onAvailable for its whole login and by the watchdog for its check, so the watchdog
     * never sees a login attempt that is half done.
     */
    private Object lock = new Object();
    /**
     * Host addresses resolved through the cellular network; on the cellular path loginFtp uses
     * only the first one.
     */
    InetAddress[] cellularAddresses;

    /**
     * These static accessors let the inner and anonymous classes reach private state through an
     * explicit instance.
     */
    static Object getLock(SmaFtpClient p) {
        return p.lock;
    }

    static boolean isCancelRequested(SmaFtpClient p) {
        return p.cancelRequested;
    }

    static LoginCallback getLoginCallback(SmaFtpClient p) {
        return p.loginCallback;
    }

    static FtpClientInfo getClientInfo(SmaFtpClient p) {
        return p.clientInfo;
    }

    static UploadCallback getUploadCallback(SmaFtpClient p) {
        return p.uploadCallback;
    }

    static void setCancelRequested(SmaFtpClient p, boolean cancelRequested) {
        p.cancelRequested = cancelRequested;
    }

    /**
     * Performs a complete new login instead of returning a stored client; the cellular callback
     * relies on this to connect.
     */
    static FTPClient getFtpClient(SmaFtpClient p) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        return p.loginFtp();
    }

    static Logger getLogger() {
        return logger;
    }

    /**
     * Registers a callback for a cellular network with internet capability and starts a 10-second
     * watchdog. It returns at once if a callback is already registered, so repeated logins do not
     * stack registrations. The login itself happens in CellularNetworkCallback.onAvailable. The
     * synchronized modifier guards only this registration, not lock.
     */
    private synchronized void startCellularSocket() {
        logger.debug("Start cellular socket creation.");
        if (cellularRegistered) {
            logger.debug("prev timer is waiting.");
            return;
        }

        Context context = BaseApplication.getInstance();

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        networkCallback = new CellularNetworkCallback();
        connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
        logger.debug("registerNetworkCallback.");
        cellularRegistered = true;

        // After 10 s, if no cellular socket factory has arrived, unregisters the callback and
        // reports UNKNOWN_ERROR. If a factory did arrive, it does nothing, whatever the login
        // result was.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                    synchronized (getLock(SmaFtpClient.this)) {
                        if (getClientInfo(SmaFtpClient.this).socketFactory == null) {
                            getLogger().error("Cellular Socket creation timeout");
                            teardownNetworkCallback();
                            LoginCallback loginCallback = getLoginCallback(SmaFtpClient.this);
                            loginCallback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_UNKNOWN_ERROR, null);
                        }
                    }
                } catch (InterruptedException e) {
                    getLogger().error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Receives cellular network events. Only an onAvailable that finds socketFactory still null
     * performs a login, and losing the network or never getting one is reported to the current
     * login callback.
     */
    public class CellularNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            getLogger().debug("Cellular socket is available.");
            synchronized (getLock(SmaFtpClient.this)) {
                if (getClientInfo(SmaFtpClient.this).socketFactory == null) {
                    // Stored before the login so that loginFtp builds its client on the cellular
                    // network's sockets; it also stops later onAvailable calls from logging in
                    // again.
                    getClientInfo(SmaFtpClient.this).socketFactory = network.getSocketFactory();
                    try {
                        // Resolves the host through the cellular network's DNS; loginFtp then
                        // connects to the first address returned.
                        cellularAddresses = network.getAllByName(getClientInfo(SmaFtpClient.this).host);

                        FTPClient ftpClient = getFtpClient(SmaFtpClient.this);
                        if (ftpClient != null) {
                            FtpClientInfo.setFtpClient(getClientInfo(SmaFtpClient.this), ftpClient);
                            LoginCallback callback = getLoginCallback(SmaFtpClient.this);
                            callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_OK, getClientInfo(SmaFtpClient.this));
                        } else {
                            LoginCallback callback = getLoginCallback(SmaFtpClient.this);
                            callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_UNKNOWN_ERROR, null);
                        }
                    } catch (Exception e) {
                        getLogger().debug("FTP login failed.");
                        getLogger().error(e.getMessage(), e);
                        e.printStackTrace();
                        // Only an exception whose direct cause is a CertificateException maps to
                        // CERTIFICATION_ERROR. A more deeply nested cause, or a certificate
                        // exception thrown directly, falls through to UNKNOWN_ERROR.
                        if (e.getCause() instanceof java.security.cert.CertificateException) {
                            LoginCallback callback = getLoginCallback(SmaFtpClient.this);
                            callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_CERTIFICATION_ERROR, null);
                        } else {
                            LoginCallback callback = getLoginCallback(SmaFtpClient.this);
                            callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_UNKNOWN_ERROR, null);
                        }
                    }
                } else {
                    getLogger().debug("smaFtpClientInfo.cellularSocketFactory is not null.");
                }
            }
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            super.onLosing(network, maxMsToLive);
        }

        /**
         * Reports SOCKET_LOST but leaves the callback registered and socketFactory set, so a later
         * onAvailable on the same FtpClientInfo does not log in again.
         */
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            getLogger().debug("Cellular socket is lost.");
            LoginCallback callback = getLoginCallback(SmaFtpClient.this);
            callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_CELLULAR_SOCKET_LOST, null);
        }

        @Override
        public void onUnavailable() {
            super.onUnavailable();
            getLogger().debug("Cellular socket is unavailable.");
            LoginCallback callback = getLoginCallback(SmaFtpClient.this);
            callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_CELLULAR_SOCKET_UNAVAILABLE, null);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
        }

        @Override
        public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
            super.onLinkPropertiesChanged(network, linkProperties);
        }
    }

    /**
     * Closes the connection on a new thread without sending QUIT and clears the stored client.
     * Unlike logout, it leaves the cellular callback registered. Every failure is only logged,
     * including the case where no client was stored.
     */
    public static void disconnect(FtpClientInfo p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FTPClient ftpClient = FtpClientInfo.getFtpClient(p);
                try {
                    ftpClient.disconnect();
                    FtpClientInfo.setFtpClient(p, null);
                    getLogger().debug("FTP disconnect.");
                } catch (Exception e) {
                    getLogger().error("FTP disconnect exception.");
                    getLogger().error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Unregisters the cellular callback if one is registered. The flag is cleared after a
     * successful unregister or when nothing was registered, which lets startCellularSocket
     * register again.
     */
    public void teardownNetworkCallback() {
        logger.debug("teardownNetworkCallback.");
        try {
            if (cellularRegistered) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                logger.debug("unregisterNetworkCallback.");
            }
            cellularRegistered = false;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Runs one job on the calling thread and returns what onTaskResult expects: an FtpClientInfo
     * or null for a login, and a DownloadStatus or UploadStatus for a transfer. Only params[0] is
     * read. A failed login and an exception both become null.
     */
    Object execute(FtpExeType... params) {
        if (params[0].equals(FtpExeType.EXE_TYPE_LOGIN)) {
            try {
                FTPClient ftpClient = loginFtp();
                if (ftpClient != null) {
                    // Stores the client in clientInfo so that later transfers with this
                    // FtpClientInfo reuse the same connection.
                    FtpClientInfo.setFtpClient(clientInfo, ftpClient);
                    return clientInfo;
                } else {
                    return null;
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                e.printStackTrace();
            }
            return null;
        } else if (params[0].equals(FtpExeType.EXE_TYPE_FILE_DOWNLOAD)) {
            return downloadFile();
        } else if (params[0].equals(FtpExeType.EXE_TYPE_FILE_UPLOAD)) {
            return uploadFile();
        }

        return null;
    }

    /**
     * Builds a new FTP or FTPS client, connects, logs in and sets the session options. It returns
     * null, with the connection closed, if the server refuses the connection or rejects the
     * credentials. An IOException raised after the connect also closes the connection before it is
     * rethrown.
     */
    private FTPClient loginFtp() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        logger.debug("start loginFtp.");
        boolean useSsl = FtpClientInfo.isUseSsl(clientInfo);
        FTPClient ftpClient;
        SocketFactory socketFactory = clientInfo.socketFactory;
        // The TLS context is created even for plain FTP. With trustAllCerts every server
        // certificate is accepted; otherwise the platform's default trust managers apply.
        SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
        if (FtpClientInfo.isTrustAllCerts(clientInfo)) {
            sslContext.init(null, new TrustManager[]{TrustManagerUtils.getAcceptAllTrustManager()}, null);
        } else {
            sslContext.init(null, null, null);
        }
        logger.debug("create FTP Client.");
        if (useSsl) {
            // The false argument selects explicit FTPS: the connection opens in plain text and is
            // then upgraded with AUTH TLS.
            ftpClient = new FTPSClient(false, sslContext);
            if (socketFactory != null) {
                ftpClient.setSocketFactory(socketFactory);
            }
        } else {
            ftpClient = new FTPClient();
            if (socketFactory != null) {
                ftpClient.setSocketFactory(socketFactory);
            }
        }

        String host = clientInfo.host;
        // On the cellular path the cellular-resolved address replaces the host when the two
        // differ. On Wi-Fi, or when no addresses were resolved, clientInfo.host is used as given.
        if (ComPathType.COM_PATH_TYPE_CELLULAR == comPathType) {
            if (cellularAddresses != null && !host.equals(cellularAddresses[0].getHostAddress())) {
                host = cellularAddresses[0].getHostAddress();
            }
        }
        logger.debug("FTP connect start.");
        // Set before connect so that the control channel uses UTF-8 from the server's greeting
        // onward.
        ftpClient.setControlEncoding("utf8");
        ftpClient.connect(host, clientInfo.port);

        // A command that throws after the connect closes the connection, as a refusal does.
        try {
            int replyCode = ftpClient.getReplyCode();
            // Any greeting outside 2xx, for example 421, closes the connection and returns null.
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                logger.error("FTP connecting failed. reply = " + replyCode);
                ftpClient.disconnect();
                return null;
            }
            logger.debug("FTP connect success. FTP login start.");

            if (!ftpClient.login(FtpClientInfo.getUsername(clientInfo), FtpClientInfo.getPassword(clientInfo))) {
                logger.error("FTP login failed.");
                ftpClient.disconnect();
                return null;
            }
            // For FTPS, PBSZ 0 followed by PROT P asks the server to protect the data connections
            // as well as the control connection.
            if (useSsl) {
                ((FTPSClient) ftpClient).execPBSZ(0);
                ((FTPSClient) ftpClient).execPROT("P");
            }
            // The reply to OPTS is not checked, so a server that rejects it still gets a working
            // session.
            ftpClient.sendCommand("OPTS", "UTF8 ON");
            // Binary type keeps the bytes unchanged. The passive or active choice only sets local
            // state, which applies to data connections opened later.
            ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
            if (FtpClientInfo.isPassiveMode(clientInfo)) {
                ftpClient.enterLocalPassiveMode();
            } else {
                ftpClient.enterLocalActiveMode();
            }
        } catch (IOException e) {
            ftpClient.disconnect();
            throw e;
        }

        return ftpClient;
    }

    /**
     * Retrieves remoteFileName into downloadDir and keeps the remote parent folders. For example,
     * "a/b.txt" is saved as downloadDir/a/b.txt, while "b.txt" has a null parent and lands
     * directly in downloadDir. The method uses the client already logged in on clientInfo.
     */
    private DownloadStatus downloadFile() {
        DownloadStatus result = DownloadStatus.DOWNLOAD_STATUS_FAILED;
        try {
            String parentDir = new File(remoteFileName).getParent();
            File fileSaveDir = new File(downloadDir + File.separator + (parentDir != null ? parentDir : ""));
            if (!fileSaveDir.exists()) {
                // If mkdirs fails, opening the output stream throws and the method returns FAILED.
                fileSaveDir.mkdirs();
            }
            String fileName = new File(remoteFileName).getName();
            File file = new File(fileSaveDir, fileName);
            // The local file is created or truncated before the transfer starts, so a failed
            // retrieve can leave an empty or partial file behind.
            FileOutputStream stream = new FileOutputStream(file);
            FTPClient ftpClient = FtpClientInfo.getFtpClient(clientInfo);
            double startTime = System.currentTimeMillis();
            logger.info("FTPClient downloadFileName :" + remoteFileName);
            try {
                // The boolean that retrieveFile returns is ignored; the reply code read afterwards
                // decides the status.
                ftpClient.retrieveFile(remoteFileName, stream);
            } finally {
                stream.close();
            }

            int replyCode = ftpClient.getReplyCode();
            if (replyCode == FTPReply.FILE_UNAVAILABLE) { // ファイルがない
                logger.info("FTP download failed because cannot get file.");
                return result;
            }
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                logger.debug("FTP download unknown error. Reply code:" + replyCode);
                return DownloadStatus.DOWNLOAD_STATUS_UNKNOWN_ERROR;
            }

            double endTime = System.currentTimeMillis();
            // Elapsed time in seconds, so 4,000 ms gives 4.0. Throughput is recorded only for
            // files larger than 1,048,576 bytes.
            double timeSpan = (endTime - startTime) / 1000;
            if (timeSpan > 0 && file.length() > 1024 * 1024) {
                recordDownloadThroughput(file.length(), timeSpan);
            }
            logger.debug("FTP download is completed. " + fileName);
            result = DownloadStatus.DOWNLOAD_STATUS_COMPLETE;
        } catch (Exception e) {
            logger.error("FTP download exception.");
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Runs one job on an executor thread, then posts the result to the shared "ftp_client"
     * handler, so results are delivered on that handler's thread rather than on the worker.
     */
    private class FtpTask implements Runnable {
        public FtpExeType exeType;
        private Object result;
        Handler handler;

        public FtpTask(FtpExeType type) {
            handler = TokenTimer.getInstance().getOrCreateHandler("ftp_client");
            exeType = type;
        }

        @Override
        public void run() {
            result = execute(exeType);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // aborted is read when this runnable runs, not when the job finished, so a
                    // cancel that arrives in between still routes to cancelUpload and the result
                    // is dropped.
                    if (!getOuter().aborted) {
                        onTaskResult(result);
                    } else {
                        // cancel upload when aborted.
                        cancelUpload();
                    }
                }
            });
        }

        final SmaFtpClient getOuter() {
            return SmaFtpClient.this;
        }
    }

    /**
     * Each call gets its own single-thread executor, so jobs from separate calls are not queued
     * behind one another.
     */
    public void submitTask(FtpExeType type) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new FtpTask(type));
    }

    /**
     * The default onResult ignores the result, so subclasses override it. It is called on the
     * handler thread for Wi-Fi, and on the network-callback or watchdog thread for cellular.
     */
    public static abstract class LoginCallback {
        public void onResult(LoginStatus status, FtpClientInfo smaFtpClientInfo) {
        }
    }

    private void setLoginCallback(LoginCallback callback) {
        loginCallback = callback;
    }

    /**
     * Replaces clientInfo and the callback. On WIFI it logs in through a background task; on
     * CELLULAR it first waits for a cellular network. Any other value, including null, does
     * nothing and never calls back.
     */
    public void login(ComPathType comPathType, String ip, int port, String username, String pass, boolean passiveMode, boolean ssl, boolean trustAllCerts, String param, LoginCallback callback) {
        logger.debug("FTP login.");

        clientInfo = new FtpClientInfo(ip, port, username, pass, passiveMode, ssl, trustAllCerts, param);
        setLoginCallback(callback);

        this.comPathType = comPathType;
        if (ComPathType.COM_PATH_TYPE_WIFI == comPathType) {
            exeType = FtpExeType.EXE_TYPE_LOGIN;
            submitTask(exeType);
        } else if (ComPathType.COM_PATH_TYPE_CELLULAR == comPathType) {
            startCellularSocket();
        }
    }

    /**
     * On a new thread, sends QUIT, closes the connection and clears the stored client. A non-null
     * socketFactory marks the cellular path and causes the callback to be unregistered. When a
     * cancel was requested, CANCEL_UPLOAD is reported here and the flag is reset. An exception
     * before that point, such as a missing stored client, is only logged, and CANCEL_UPLOAD is
     * then not sent.
     */
    public void logout(FtpClientInfo p) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                getLogger().debug("FTP logout.");

                FTPClient ftpClient = FtpClientInfo.getFtpClient(p);
                try {
                    ftpClient.logout();
                    ftpClient.disconnect();
                    FtpClientInfo.setFtpClient(p, null);
                    if (p.socketFactory != null) {
                        teardownNetworkCallback();
                    }

                    if (isCancelRequested(SmaFtpClient.this)) {
                        UploadCallback uploadCallback = getUploadCallback(SmaFtpClient.this);
                        uploadCallback.onUploadResult(UploadStatus.UPLOAD_STATUS_CANCEL_UPLOAD, new Object());
                        setCancelRequested(SmaFtpClient.this, false);
                    }
                } catch (Exception e) {
                    getLogger().error("FTP logout exception.");
                    getLogger().error(e.getMessage(), e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static abstract class DownloadCallback {
        public void onDownloadResult(DownloadStatus status) {
        }
    }

    private void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Uses the client already logged in on p; the result reaches the callback on the handler
     * thread.
     */
    public void startDownload(FtpClientInfo p, String remoteFileName, DownloadCallback callback) {
        clientInfo = p;
        this.remoteFileName = remoteFileName;

        setDownloadCallback(callback);

        setAborted(Boolean.FALSE);
        exeType = FtpExeType.EXE_TYPE_FILE_DOWNLOAD;
        submitTask(exeType);
    }

    public static abstract class UploadCallback {
        public void onUploadResult(UploadStatus status, Object params) {
        }
    }

    private void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    /**
     * Clears the cancel state left by any earlier upload before submitting the new one.
     */
    public void startUpload(FtpClientInfo p, String uploadPath, UploadCallback callback) {
        clientInfo = p;
        uploadFilePath = uploadPath;
        setUploadCallback(callback);
        cancelRequested = false;
        setAborted(Boolean.FALSE);

        exeType = FtpExeType.EXE_TYPE_FILE_UPLOAD;
        submitTask(exeType);
    }

    /**
     * Called from the handler when a finished task finds aborted set. Logging out ends the session
     * and, if cancelRequested is still true, sends CANCEL_UPLOAD.
     */
    void cancelUpload() {
        try {
            logger.debug("cancel upload.");
            logout(clientInfo);
        } catch (Exception e) {
            logger.error("FTP Client abort execution error.");
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * The casts assume that execute returned the type that matches the job recorded in exeType.
     */
    void onTaskResult(Object result) {
        if (FtpExeType.EXE_TYPE_LOGIN == exeType) {
            if (result != null) {
                LoginCallback callback = loginCallback;
                callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_OK, (FtpClientInfo) result);
            } else {
                LoginCallback callback = loginCallback;
                callback.onResult(LoginStatus.LOGIN_CALLBACK_STATUS_UNKNOWN_ERROR, null);
            }
        } else if (FtpExeType.EXE_TYPE_FILE_DOWNLOAD == exeType) {
            downloadCallback.onDownloadResult((DownloadStatus) result);
        } else if (FtpExeType.EXE_TYPE_FILE_UPLOAD == exeType) {
            uploadCallback.onUploadResult((UploadStatus) result, new Object());
        }
    }

    void setAborted(Boolean aborted) {
        this.aborted = aborted;
    }

    /**
     * A null uploadPath cancels whatever upload is open. A path that differs from the current
     * upload, or a call with no open stream, reports CANCEL_FILE_UPLOADED_ALREADY with that path.
     * Cancelling closes the stream so that storeFile fails inside uploadFile. Repeating the call
     * for the same path while a cancel is pending does nothing.
     */
    public void cancelUploadFile(String uploadPath) {
        if (uploadStream != null) {
            if (uploadPath == null) {
                try {
                    cancelRequested = true;
                    uploadStream.close();
                    setAborted(Boolean.TRUE);
                } catch (Exception e) {
                    logger.error(e.getMessage(), e);
                    e.printStackTrace();
                }
            } else if (!uploadPath.equals(uploadFilePath)) {
                uploadCallback.onUploadResult(UploadStatus.UPLOAD_STATUS_CANCEL_FILE_UPLOADED_ALREADY, uploadPath);
            } else {
                if (!cancelRequested) {
                    try {
                        cancelRequested = true;
                        uploadStream.close();
                        setAborted(Boolean.TRUE);
                    } catch (Exception e) {
                        logger.error(e.getMessage(), e);
                        e.printStackTrace();
                    }
                }
            }
        } else {
            uploadCallback.onUploadResult(UploadStatus.UPLOAD_STATUS_CANCEL_FILE_UPLOADED_ALREADY, uploadPath);
        }
    }

    /**
     * Stores the file under its own name in the server's current directory, reports progress for
     * each copied chunk, and returns the final UploadStatus.
     */
    private UploadStatus uploadFile() {
        UploadStatus result = UploadStatus.UPLOAD_STATUS_FAILED_UNKNOWN;

        try {
            FTPClient ftpClient = FtpClientInfo.getFtpClient(clientInfo);

            final File file = new File(uploadFilePath);
            String fileName = file.getName();
            // getParent returns null for a bare file name; the replace below then throws, and the
            // upload ends as FAILED_UNKNOWN.
            String parent = file.getParent();
            parent = parent.replace(basePath, "");
            parent = parent.replace(downloadDir, "");
            uploadStream = new FileInputStream(uploadFilePath);

            // Called during storeFile with the size of the last chunk and the running total;
            // file.length() is read again on each event.
            ftpClient.setCopyStreamListener(new CopyStreamAdapter() {
                @Override
                public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                    Map<String, Long> detail = new HashMap<>();
                    detail.put("UPLOADING_STATUS_OPTION_KEY_FILE_SIZE", file.length());
                    detail.put("UPLOADING_STATUS_OPTION_KEY_FILE_TRANSFERRED_SIZE", (long) bytesTransferred);
                    detail.put("UPLOADING_STATUS_OPTION_KEY_FILE_TOTAL_TRANSFERRED_SIZE", totalBytesTransferred);
                    UploadCallback uploadCallback = getUploadCallback(SmaFtpClient.this);
                    uploadCallback.onUploadResult(UploadStatus.UPLOAD_STATUS_UPLOADING, detail);
                }
            });

            double startTime = System.currentTimeMillis();

            // Changes into the directory the session is already in, so the file lands wherever the
            // login left the session.
            String workingDir = ftpClient.printWorkingDirectory();
            ftpClient.changeWorkingDirectory(workingDir);
            logger.debug("FTP upload start. " + fileName);

            // Blocks until the transfer ends. Closing uploadStream from cancelUploadFile makes
            // this call throw, which leads to the catch below.
            ftpClient.storeFile(fileName, uploadStream);
            uploadStream.close();

            int replyCode = ftpClient.getReplyCode();
            if (!FTPReply.isPositiveCompletion(replyCode)) {
                logger.debug("FTP upload unknown error. Reply code:" + replyCode);
                if (FTPReply.CANNOT_OPEN_DATA_CONNECTION == replyCode) { // #425 のエラーが出る
                    return UploadStatus.UPLOAD_STATUS_FAILED_DATA_CONNECTION;
                }
                // Any other reply outside 2xx maps to FAILED_UNKNOWN.
                return UploadStatus.UPLOAD_STATUS_FAILED_UNKNOWN;
            }

            double endTime = System.currentTimeMillis();
            double timeSpan = (endTime - startTime) / 1000;
            // Throughput is sent through the callback before COMPLETE is returned. For example, 8
            // MB in 4 s gives 8,388,608 × 8 / 4 = 16,777,216 bits per second.
            if (timeSpan > 0 && file.length() > 1024 * 1024) {
                double speed = recordUploadThroughput(file.length(), timeSpan);
                uploadCallback.onUploadResult(UploadStatus.UPLOAD_STATUS_UPDATE_THROUGHPUT, speed);
            }

            logger.debug("FTP upload is completed. " + fileName);
            uploadStream = null;
            result = UploadStatus.UPLOAD_STATUS_COMPLETE;
        } catch (Exception e) {
            // A cancel arrives here as an exception. Setting aborted makes the handler call
            // cancelUpload instead of delivering FAILED_UNKNOWN.
            if (cancelRequested) {
                logger.error("FTP upload is cancelled.");
                setAborted(Boolean.TRUE);
            }
            if (uploadStream != null) {
                try {
                    uploadStream.close();
                } catch (IOException ignored) {
                }
                uploadStream = null;
            }
            logger.error("FTP upload exception.");
            logger.error(e.getMessage(), e);
            e.printStackTrace();
        }

        return result;
    }

    // ダウンロードの回線速度を記録
    private void recordDownloadThroughput(double byteSize, double timeSpan) {
        // The anonymous TypeToken subclass captures HashMap<String, List> so that the stored map
        // can be read back with that type.
        Type type = new TypeToken<HashMap<String, List>>() {
        }.getType();
        Map<String, List> stringStringMap = SharedPreferencesUtils.getMap(CCPFtpServer.class.getName(), "SMAFTP_CLIENT_FORWARDER_DOWNLOAD_THROUGHPUT_DIC_STORE_KEY", type);

        // Every download sample goes into one list under a fixed key; the map and list are created
        // together when nothing has been stored yet.
        List<Double> speedList;
        if (stringStringMap == null) {
            stringStringMap = new HashMap<>();
            speedList = new ArrayList<>();
            stringStringMap.put("SMAFTP_CLIENT_FORWARDER_DOWNLOAD_THROUGHPUT_INFO_LIST_KEY", speedList);
        } else {
            speedList = stringStringMap.get("SMAFTP_CLIENT_FORWARDER_DOWNLOAD_THROUGHPUT_INFO_LIST_KEY");
        }

        // Converts to bits per second, so 2,097,152 bytes over 2 s gives 8,388,608.
        double currentSpeed = byteSize * 8 / timeSpan;
        speedList.add(currentSpeed);
        SharedPreferencesUtils.putMap(CCPFtpServer.class.getName(), "SMAFTP_CLIENT_FORWARDER_DOWNLOAD_THROUGHPUT_DIC_STORE_KEY", stringStringMap);
    }

    // アップロードの回線速度を記録
    private double recordUploadThroughput(double byteSize, double timeSpan) {
        Type type = new TypeToken<HashMap<String, List>>() {
        }.getType();
        Map<String, List> stringStringMap = SharedPreferencesUtils.getMap(CCPFtpServer.class.getName(), "SMAFTP_CLIENT_FORWARDER_UPLOAD_THROUGHPUT_DIC_STORE_KEY", type);

        // Samples are grouped by the two-digit local hour; an upload at 14:30, for example, is
        // added to the list under "14".
        Date currentDate = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("HH");
        String currentHour = format.format(currentDate);

        List<Double> speedList = null;
        if (stringStringMap == null) {
            stringStringMap = new HashMap<>();
        }

        if (stringStringMap.containsKey(currentHour)) {
            speedList = stringStringMap.get(currentHour);
        } else {
            speedList = new ArrayList<>();
            stringStringMap.put(currentHour, speedList);
        }

        double currentSpeed = byteSize * 8 / timeSpan;
        speedList.add(currentSpeed);
        // The whole map, with every hour's list, is written back on each call.
        SharedPreferencesUtils.putMap(CCPFtpServer.class.getName(), "SMAFTP_CLIENT_FORWARDER_UPLOAD_THROUGHPUT_DIC_STORE_KEY", stringStringMap);

        // Returned so that uploadFile can send it as UPDATE_THROUGHPUT.
        return currentSpeed;
    }
}
