/*
 * Supplies the steps that ConnectFTP and ConnectFTPS run in order on a client they create: setup,
 * connect, login, passive mode and binary type. Connect, login, passive mode and binary type each
 * end with a reply check that turns a non-2xx reply into FtpTranslationException carrying a
 * ConnectExceptionCode string. The transfer settings are kept here for subclasses to read.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTranslationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public abstract class ConnectManager {

    private static final Logger log = LoggerFactory.getLogger(ConnectManager.class);

    private static final int CONNECTOR_TIMEOUT_MSEC = 10 * 1000;
    private static final int TRANSFER_TIMEOUT_MSEC = 10 * 1000;
    private static final int NOOP_SEND_TIME_SEC = 60;


    final ClipTransferData mTransferData;

    ConnectManager(final ClipTransferData transferData) {
        super();
        this.mTransferData = transferData;
    }

    /**
     * Any last reply outside 200–299 throws. Codes 425, 452, 550, 552 and 530 get their matching
     * code, and all others get the NONE message; e.g. a login answered 530 throws
     * FtpTranslationException with NOT_LOGGED_IN.
     */
    private void checkReplay(final FTPClient ftpClient) throws FtpTranslationException {
        if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
            String msg = ConnectExceptionCode.NONE.getString();
            final int replyCode = ftpClient.getReplyCode();
            switch (replyCode) {
                case FTPReply.CANNOT_OPEN_DATA_CONNECTION:
                    msg = ConnectExceptionCode.CANNOT_OPEN_DATA_CONNECTION.getString();
                    break;
                case FTPReply.INSUFFICIENT_STORAGE:
                    msg = ConnectExceptionCode.INSUFFICIENT_STORAGE.getString();
                    break;
                case FTPReply.FILE_UNAVAILABLE:
                    msg = ConnectExceptionCode.FILE_UNAVAILABLE.getString();
                    break;
                case FTPReply.STORAGE_ALLOCATION_EXCEEDED:
                    msg = ConnectExceptionCode.STORAGE_ALLOCATION_EXCEEDED.getString();
                    break;
                case FTPReply.NOT_LOGGED_IN:
                    msg = ConnectExceptionCode.NOT_LOGGED_IN.getString();
                    break;
                default:
                    break;
            }
            throw new FtpTranslationException(msg);
        }
    }

    /**
     * Gets the first IPv4 address of the host, or its first address if it has none.
     *
     * @param host domain
     * @return InetAddress
     * @throws UnknownHostException when the IP address of domain cannot be found.
     */
    private static InetAddress getPreferredHostAddressByName(String host) throws UnknownHostException {
        // getAllByName throws UnknownHostException for an unresolved name. The first Inet4Address
        // wins, e.g. [IPv6, IPv4] yields the IPv4 one, and an IPv6-only host falls back to its
        // first address.
        InetAddress[] addressByName = InetAddress.getAllByName(host);
        InetAddress foundInSpecifiedFamily = null;
        for (InetAddress anAddressByName : addressByName) {
            if (anAddressByName instanceof Inet4Address) {
                foundInSpecifiedFamily = anAddressByName;
                break;
            }
        }

        if (foundInSpecifiedFamily == null && addressByName.length > 0) {
            foundInSpecifiedFamily = addressByName[0];
        }

        return foundInSpecifiedFamily;
    }

    public abstract FTPClient connect() throws FtpTranslationException;

    /**
     * Connecting to the chosen address rather than the host string keeps IPv4 preferred;
     * checkReplay then reads the server's greeting.
     */
    void execConnect(final FTPClient ftpClient, final ClipTransferData transferData) throws FtpTranslationException, IOException {
        ftpClient.connect(getPreferredHostAddressByName(transferData.getHost()), transferData.getPort());
        checkReplay(ftpClient);
    }

    /**
     * login's boolean result is unused; success is judged from the reply code, logged here with
     * the user name.
     */
    void execLogin(final FTPClient ftpClient, final ClipTransferData transferData) throws FtpTranslationException, IOException {
        ftpClient.login(transferData.getUser(), transferData.getPass());
        log.info("login result=" + ftpClient.getReplyCode() +  " " + transferData.getUser());
        checkReplay(ftpClient);
    }

    /** Closes a client that a failed connect left connected; a failure to close is only logged. */
    void disconnectQuietly(final FTPClient ftpClient) {
        // The client is null if construction failed and unconnected if connect never finished;
        // neither needs closing.
        if (ftpClient != null && ftpClient.isConnected()) {
            try {
                ftpClient.disconnect();
            } catch (IOException ex) {
                log.warn(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Must run before connect, since the default and connect timeouts (10 s) apply when the socket
     * opens. The data timeout is also 10 s, control commands use UTF-8 for non-ASCII names, and
     * the buffer is 1,048,576 bytes.
     */
    void initClient(final FTPClient ftpClient) {
        ftpClient.setDefaultTimeout(CONNECTOR_TIMEOUT_MSEC);
        ftpClient.setConnectTimeout(CONNECTOR_TIMEOUT_MSEC);
        ftpClient.setDataTimeout(TRANSFER_TIMEOUT_MSEC);
        ftpClient.setControlEncoding("utf-8");
        ftpClient.setBufferSize(1024*1024);
    }

    /**
     * enterLocalPassiveMode only sets a client-side flag and sends nothing, so the reply logged
     * and checked is still the previous command's, normally login's; PASV goes out when a data
     * connection opens.
     */
    void setPasvMode(final FTPClient ftpClient) throws FtpTranslationException {
        // PASVモードへの切り替え
        ftpClient.enterLocalPassiveMode();
        log.info("pasv result=" + ftpClient.getReplyCode());
        checkReplay(ftpClient);
    }

    void setTypeBinary(final FTPClient ftpClient) throws FtpTranslationException, IOException {
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        checkReplay(ftpClient);
    }
}
