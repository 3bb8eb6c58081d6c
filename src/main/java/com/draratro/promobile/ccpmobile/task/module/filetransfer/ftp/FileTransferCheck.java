package com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Check process when FileTransferTask. 
 */
class FileTransferCheck {
    private static final int RESPONSE_550 = 550;

    private final ClipTransferData mTransferData;

    FileTransferCheck(ClipTransferData transferData) {
        mTransferData = transferData;
    }

    /**
     * Exist upload file.
     *
     * @throws FileNotFoundException file not found exception
     */
    void existTransferData() throws FileNotFoundException {
        List<String> listSourceFilePath = mTransferData.getSourceFilePath();
        for (String sourceFilePath : listSourceFilePath) {
            File targetFile = new File(sourceFilePath);
            if (!targetFile.exists()) {
                throw new FileNotFoundException();
            }
        }
    }

    /**
     * Is append?
     *
     * @param offset offset at the time of fragmented transfer
     * @param status status at the time of fragmented transfer
     * @return  true: yes, false: no
     */
    boolean isAppend(long offset, FileTransferTaskStatus status) {
        if (status.isError()) {
            return false;
        }

        return offset > 0;
    }

    /**
     * Is exist upload destination on server?
     *
     * @param ftpClient FtpClient
     * @return  true: yes, false: no
     * @throws IOException io exception
     */
    boolean isExistDestDir(final FTPClient ftpClient) throws IOException {
        boolean isExist = false;

        String[] dirUploads = ftpClient.listNames();
        if (dirUploads == null) {
            return isExist;
        }
        String uploadDir = mTransferData.getUploadDir();
        for (String dir : dirUploads) {
            if (dir.equals(uploadDir)) {
                isExist = true;
                break;
            }
        }

        return isExist;
    }

    /**
     * Is permission denied?
     *
     * @param ftpClient ftpClient
     * @return  true: yes, false: no
     */
    boolean isPermissionDenied(final FTPClient ftpClient) {
        return ftpClient.getReplyCode() == RESPONSE_550;
    }

    /**
     * Is transfer now?
     *
     * @param status status at the time of fragmented transfer
     * @return  true: yes, false: no
     */
    boolean isTransfer(FileTransferTaskStatus status) {
        return status == FileTransferTaskStatus.WAITING;
    }
}
