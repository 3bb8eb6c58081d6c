/*
 * Opens an FTPS session. Certificate and hostname checking are configured first. The client then
 * connects, requests protected data connections, drops TLSv1.3 from its protocols and logs in,
 * optionally enters passive mode, and switches to binary. Trust settings must precede connect
 * because that call opens the secured control channel. Failures disconnect the client and become
 * FtpTranslationException, except IllegalStateException, which stays that type.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection;

import android.system.ErrnoException;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;
import com.draratro.promobile.ccpmobile.common.utilities.PrivateCaSslUtil;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.FtpsHostnameVerifier;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTranslationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPSClient;
import org.apache.commons.net.io.CopyStreamException;
import org.apache.commons.net.util.TrustManagerUtils;

/**
 * Controller of connection by FTPS (FTP Security).
 */
public class ConnectFTPS extends ConnectManager {

    private static final Logger log = LoggerFactory.getLogger(ConnectFTPS.class);

    public ConnectFTPS(ClipTransferData transferData) {
        super(transferData);
    }

    /**
     * Removes only TLSv1.3 and keeps the rest; with no protocol list or no TLSv1.3 entry nothing
     * changes. Because it runs after connect, it affects sockets the client opens later, such as
     * data connections.
     */
    private void execDisableTLS13(final FTPSClient ftpsClient) {
        String[] enabledProtocols = ftpsClient.getEnabledProtocols();
        if (enabledProtocols == null) {
            return;
        }

        List<String> protocolsList = new ArrayList<>(Arrays.asList(enabledProtocols));
        if (protocolsList.contains("TLSv1.3")) {
            protocolsList.remove("TLSv1.3");
            ftpsClient.setEnabledProtocols(protocolsList.toArray(new String[protocolsList.size()]));
        }
    }

    /**
     * Sends PBSZ 0 then PROT P, asking the server to encrypt data connections as well; a refused
     * reply throws and is translated by connect.
     */
    private void execTLSHandshake(final FTPSClient ftpsClient) throws IOException {
        ftpsClient.execPBSZ(0);
        ftpsClient.execPROT("P");
    }

    private X509TrustManager getTrustManager() throws KeyStoreException, NoSuchAlgorithmException {
        return PrivateCaSslUtil.createCompositeTrustManager();
    }

    /**
     * With checking on, the composite trust manager checks the chain and FtpsHostnameVerifier
     * matches the configured host; with it off, any certificate and any host name pass.
     */
    private void setServerAUTH(final FTPSClient ftpsClient, final ClipTransferData transferData) throws KeyStoreException, NoSuchAlgorithmException {

        if(transferData.isCheckCertificate()) {
            ftpsClient.setTrustManager(getTrustManager());
            HostnameVerifier hostnameVerifier = new FtpsHostnameVerifier(transferData.getHost());
            ftpsClient.setHostnameVerifier(hostnameVerifier);
        } else {
            log.info("FTPS certificate verification is disabled for host: {}", transferData.getHost());
            // 検証スキップのための設定
            ftpsClient.setTrustManager(TrustManagerUtils.getAcceptAllTrustManager());
            ftpsClient.setHostnameVerifier((hostname, session) -> true);
        }
    }

    @Override
    public FTPClient connect() throws FtpTranslationException {
        // Typed as FTPSClient for the TLS calls, but returned as a plain FTPClient.
        FTPSClient ftpClient = null;

        try {
            ftpClient = new FTPSClient();
            initClient(ftpClient);
            setServerAUTH(ftpClient, mTransferData);
            execConnect(ftpClient, mTransferData);
            execTLSHandshake(ftpClient);
            execDisableTLS13(ftpClient);
            execLogin(ftpClient, mTransferData);
            if (mTransferData.isPsvMode()) {
                setPasvMode(ftpClient);
            }
            setTypeBinary(ftpClient);
        }
        catch (IllegalStateException e) {
            log.error(e.getMessage(), e);
            disconnectQuietly(ftpClient);
            throw new IllegalStateException(e.getMessage());
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            disconnectQuietly(ftpClient);
            // The mapping matches plain FTP, except that a closed control connection
            // (FTPConnectionClosedException as cause) also yields CANNOT_OPEN_DATA_CONNECTION;
            // other failures keep their message.
            if((e instanceof SocketTimeoutException) || (e.getCause() instanceof SocketTimeoutException) || (e.getCause() instanceof CopyStreamException)) {
                throw new FtpTranslationException(ConnectExceptionCode.CONNECTION_TIMEOUT.getString());
            }
            else if((e instanceof ConnectException) || (e.getCause() instanceof ConnectException) || (e.getCause() instanceof ErrnoException) || (e.getCause() instanceof FTPConnectionClosedException)) {
                throw new FtpTranslationException(ConnectExceptionCode.CANNOT_OPEN_DATA_CONNECTION.getString());
            }

            throw new FtpTranslationException(e.getMessage());
        }

        return ftpClient;
    }
}
