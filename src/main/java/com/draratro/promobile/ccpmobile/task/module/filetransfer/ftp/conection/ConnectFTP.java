/*
 * Opens a plain FTP session by building a client, applying timeouts, connecting, logging in,
 * optionally entering passive mode and switching to binary, in that order, then returns the ready
 * client. Any failure disconnects the client and is rethrown as FtpTranslationException.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.conection;

import android.system.ErrnoException;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTranslationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.io.CopyStreamException;

/**
 * Controller of connection by FTP.
 */
public class ConnectFTP extends ConnectManager {

    private static final Logger log = LoggerFactory.getLogger(ConnectFTP.class);

    public ConnectFTP(ClipTransferData transferData) {
        super(transferData);
    }

    @Override
    public FTPClient connect() throws FtpTranslationException {
        FTPClient ftpClient = null;
        try {
            ftpClient = new FTPClient();
            initClient(ftpClient);
            execConnect(ftpClient, mTransferData);
            execLogin(ftpClient, mTransferData);
            if (mTransferData.isPsvMode()) {
                setPasvMode(ftpClient);
            }
            setTypeBinary(ftpClient);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            // Runs before translation so a half-open socket is closed whichever exception follows.
            disconnectQuietly(ftpClient);
            // Timeouts, thrown directly or as a cause, and copy-stream failures map to
            // CONNECTION_TIMEOUT. Refused connections or errno failures map to
            // CANNOT_OPEN_DATA_CONNECTION. Anything else, including checkReplay's own exception,
            // keeps its original message.
            if((e instanceof SocketTimeoutException) || (e.getCause() instanceof SocketTimeoutException) || (e.getCause() instanceof CopyStreamException)) {
                throw new FtpTranslationException(ConnectExceptionCode.CONNECTION_TIMEOUT.getString());
            }
            else if((e instanceof ConnectException) || (e.getCause() instanceof ConnectException) || (e.getCause() instanceof ErrnoException)) {
                throw new FtpTranslationException(ConnectExceptionCode.CANNOT_OPEN_DATA_CONNECTION.getString());
            }

            throw new FtpTranslationException(e.getMessage());
        }

        return ftpClient;
    }
}
