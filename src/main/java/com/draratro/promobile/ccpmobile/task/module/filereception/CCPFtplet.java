/*
 * Hooks into every FTP command of the server to guard and report file transfers. beforeCommand
 * checks STOR and APPE against the transfer job list and refuses with 452 when storage is short,
 * then announces the upload start. It also records RETR clients with FileListController and
 * rejects PORT or EPRT requests whose address differs from the client's or whose port is below
 * 1024. afterCommand reports each finished or aborted upload through NotificationManager2, first
 * moving XML files into a numbered subdirectory when the connected camera's model name matches,
 * and tells FileListController whether a RETR completed. Returning SKIP stops the server from
 * running the command, while DEFAULT lets it proceed.
 */
package com.draratro.promobile.ccpmobile.task.module.filereception;

import app.camera.GlobalData;

import com.draratro.promobile.ccpmobile.common.data.classes.JobInfoData;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2;
import com.draratro.promobile.ccpmobile.common.managers.NotificationManager2.NotificationMessage;
import com.draratro.promobile.ccpmobile.common.utilities.ObjectConverter;
import com.draratro.promobile.ccpmobile.smafit.file.FileListController;
import com.draratro.promobile.ccpmobile.task.module.storage.StorageManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.FtpletResult;

/* package */
class CCPFtplet extends DefaultFtplet {

    private static final Logger log = LoggerFactory.getLogger(CCPFtplet.class);

    

    private boolean senderFilterFunctionEnable = true;

    private ArrayList<String> transferAllowedIpList;
    private double senderUploadStartTime = 0;
    private final static String CCPFTP_SERVER_DISTRIBUTOR_THROUGHPUT_DIC_STORE_KEY = "CCPFTP_SERVER_DISTRIBUTOR_THROUGHPUT_DIC_STORE_KEY";
    private final static String CCPFTP_SERVER_DISTRIBUTOR_THROUGHPUT_INFO_LIST_KEY = "CCPFTP_SERVER_DISTRIBUTOR_THROUGHPUT_INFO_LIST_KEY";

    /**
     * Name prefix of the numbered folders that moveXmlToUniqueSubdirectory creates under the guest
     * root.
     */
    public static final String XML_SUBDIR_PREFIX = "xml_";
    /**
     * Static, so one counter is shared by every CCPFtplet in the process; it starts at 0, so the
     * first move uses 1.
     */
    private static final AtomicLong xmlSequenceNumber = new AtomicLong(0);

    /**
     * コンストラクタ
     */
    /* package */CCPFtplet() {
        senderFilterFunctionEnable = true;
        transferAllowedIpList = new ArrayList<>();

    }

    

    /**
     * after Command
     *
     * @param ftpSession
     * @return
     */
    @Override
    public FtpletResult afterCommand(FtpSession ftpSession, FtpRequest ftpRequest, FtpReply ftpReply) {
        log.info("afterCommand start");
        // Both upload commands are handled alike; the reply is already set by now, so its code
        // separates aborts from completed uploads.
        if (ftpRequest.getCommand().equals("STOR") || ftpRequest.getCommand().equals("APPE")) {
            try {
                // This is the path in the FTP user's virtual file system, and it is what the
                // notifications carry.
                String uploadFile = ftpSession.getFileSystemView().getFile(ftpRequest.getArgument()).getAbsolutePath();
                // Only 426 and 551 count as aborts; any other reply code goes to the
                // completed-upload branch.
                if (ftpReply.getCode() == 426 || ftpReply.getCode() == 551) {
                    log.error("ftp reply is aborted. uploadFilePath: " + uploadFile + " reply code: " + ftpReply.getCode());
                    NotificationMessage notification = new NotificationMessage(CCPFtpServer.NOTIFICATION_NAME_CCPFTPSERVER);
                    long availableSize = StorageManager.getAvailableSize();
                    log.info("ftp reply is aborted. availableSize:" + availableSize);
                    // Only a free size of exactly zero is reported as out of space; any remaining
                    // space is reported as a cancel.
                    if (0L == availableSize) {
                        log.error("out of space error.");
                        notification.putObject(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE, uploadFile);
                    } else {
                        log.error("unexpected error");
                        notification.putObject(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_CANCEL, uploadFile);
                    }
                    NotificationManager2.getInstance().send(notification);
                } else {
                    System.currentTimeMillis();
                    log.debug("afterCommand: uploadFile=" + uploadFile);

                    // Z280 camera가 업로드한 XML을 GUEST root에서 하위 디렉토리로 자동 이동
                    if (isZ280Connected() && isXmlFile(uploadFile)) {
                        // When the move fails it returns null and the original path is kept, so
                        // the uploaded notification is still sent.
                        String movedPath = moveXmlToUniqueSubdirectory(uploadFile);
                        if (movedPath != null) {
                            // The new path is relative to the guest root, for example
                            // /xml_0011/a.XML.
                            uploadFile = movedPath;
                            log.info("RX1-8293: XML moved to unique subdirectory: " + uploadFile);
                        }
                    }

                    NotificationMessage notification = new NotificationMessage(CCPFtpServer.NOTIFICATION_NAME_CCPFTPSERVER);
                    notification.putObject(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED, uploadFile);
                    NotificationManager2.getInstance().send(notification);
                }
            } catch (Exception e) {
                // Any failure in this branch, including the path lookup, is logged, and the method
                // still returns DEFAULT, so the client's reply is unchanged.
                log.info("afterCommand Exception");
                e.printStackTrace();
            }
        } else if (ftpRequest.getCommand().equals("RETR")) {
            analyzeRetrCommand(ftpSession, ftpRequest, ftpReply);
        } else {
            // Do Nothing
        }
        return FtpletResult.DEFAULT;
    }

    /**
     * Tells FileListController whether a forwarder's download finished: a 226 reply registers the
     * file and client address with a 20000 timeout and the label uploadtimeout, and any other
     * reply removes the forwarder for that file.
     */
    private void analyzeRetrCommand(FtpSession ftpSession, FtpRequest ftpRequest, FtpReply ftpReply) {
        Integer replyCode = ftpReply.getCode();
        FileListController fileListController = FileListController.getInstance();
        String downloadFile;
        try {
            downloadFile = ftpSession.getFileSystemView().getFile(ftpRequest.getArgument()).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // Falls back to an empty path so the controller is still called after a lookup
            // failure.
            downloadFile = "";
        }

        if (replyCode.equals(226)) {
            // The client's IP text identifies the forwarder, the same value beforeCommand's RETR
            // branch passes to updateForwarderThroughput.
            String forwarderAddress = ftpSession.getClientAddress().getAddress().getHostAddress();
            fileListController.addRegisteredForwarderTimeout(downloadFile, forwarderAddress, 20000, "uploadtimeout");
            log.debug("Forwarder file download complete. forwarderAddress:" + forwarderAddress + " fileName:" + downloadFile);
        } else {
            fileListController.removeForwarder(downloadFile, false);
            log.error("File download command is invalid. reply:" + ftpReply.getMessage());
        }
    }

    private void saveSenderThroughput(double uploadFileSize, double uploadTime) {
    }

    /**
     * before Command
     *
     * @param ftpSession
     * @return
     */
    @Override
    public FtpletResult beforeCommand(FtpSession ftpSession, FtpRequest ftpRequest) throws FtpException, IOException {
        log.debug("beforeCommand request.getCommand():" + ftpRequest.getCommand());

        if (ftpRequest.getCommand().equals("STOR") || ftpRequest.getCommand().equals("APPE")) {
            try {
                senderFilterFunctionEnable = false;
                // Only the bare file name is matched against jobs, so the same name in any
                // directory matches.
                String uploadFileName = ftpSession.getFileSystemView().getFile(ftpRequest.getArgument()).getName();
                log.info("Receive uploadFileName:" + uploadFileName);
                // Jobs come from GlobalData with an empty list as the default, and each job is
                // identified by its first file name, which must be present.
                ArrayList<JobInfoData.Job> jobList = ObjectConverter.castUnchecked(GlobalData.getData(Key.TRANSFER_JOB_LIST, new ArrayList<JobInfoData.Job>()));
                for (JobInfoData.Job job : jobList) {
                    if (job.getFiles().get(0).equals(uploadFileName)) {
                        long fileTotalSize = job.getTotal();
                        long availableSize = StorageManager.getAvailableSize();
                        log.info("availableSize:" + availableSize + " fileTotalSize:" + fileTotalSize);
                        // Example: 500 bytes free against a job total of 800 refuses the upload,
                        // while equal sizes are allowed.
                        if (availableSize < fileTotalSize) {
                            log.error("ftp reply is out of space error. uploadFileName: " + uploadFileName);
                            NotificationMessage notification = new NotificationMessage(CCPFtpServer.NOTIFICATION_NAME_CCPFTPSERVER);
                            notification.putObject(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_UPLOADED_OUT_OF_SPACE, uploadFileName);
                            NotificationManager2.getInstance().send(notification);

                            // The 452 reply is written here, and SKIP keeps the server from
                            // running the STOR or APPE itself.
                            ftpSession.write(new DefaultFtpReply(452, "Requested action not taken."));
                            log.debug("452 Requested action not taken." + ftpSession.getClientAddress().toString());
                            return FtpletResult.SKIP; // bypassing to FTP server
                        }
                    }
                }

                senderUploadStartTime = System.currentTimeMillis();
                String uploadFile = ftpSession.getFileSystemView().getFile(ftpRequest.getArgument()).getAbsolutePath();
                log.debug("beforeCommand: uploadFile=" + uploadFile);
                NotificationMessage notification = new NotificationMessage(CCPFtpServer.NOTIFICATION_NAME_CCPFTPSERVER);
                notification.putObject(CCPFtpServer.NOTIFICATION_MSGKEY_CCPFTPSERVER_START_UPLOAD, uploadFile);
                // START_UPLOAD is sent only after the space check passes; a refused upload gets
                // only the out-of-space notification, keyed by file name rather than path.
                NotificationManager2.getInstance().send(notification);

            } catch (Exception e) {
                // An exception here is logged and the upload then proceeds, because the method
                // falls through to DEFAULT.
                log.info("beforeCommand Exception");
                e.printStackTrace();
            }
        } else if (ftpRequest.getCommand().equals("RETR")) {
            log.debug("beforeCommand: RETR from " + ftpSession.getClientAddress().getAddress().getHostAddress());
            FileListController fileListController = FileListController.getInstance();
            // Passes the client address with 0 and true to FileListController before the transfer
            // begins.
            fileListController.updateForwarderThroughput(ftpSession.getClientAddress().getAddress().getHostAddress(), 0, true);
        } else if (ftpRequest.getCommand().equals("PORT")) {
            // 192.168.100.1 , 1234
            log.debug("### PORT Command ###");
            log.debug("### REQUEST IP ADDRESS : " + ftpSession.getClientAddress().getHostName() + " ###");
            log.debug("### Argument : " + ftpRequest.getArgument() + " ###");

            // The argument has the form h1,h2,h3,h4,p1,p2, so at least six numeric tokens are
            // expected.
            String[] tokens = ftpRequest.getArgument().split(",");
            StringJoiner ip = new StringJoiner(".");
            for (int i = 0; i < 4; i++) {
                ip.add(tokens[i]);
            }

            String port_ip = ip.toString();
            log.debug("### Argument IP ADDRESS : " + port_ip + " ###");

            int port = Integer.parseInt(tokens[4]) * 256 + Integer.parseInt(tokens[5]);

            log.debug("### Argument PORT : " + port + " ###");

            // The data address must equal the string from getHostName of the client address, and
            // the port must be 1024 or above; otherwise a 500 reply is written and SKIP stops the
            // server from using it.
            if (!port_ip.equals(ftpSession.getClientAddress().getHostName()) // port_ip is not correct
                    || port < 1024) { // port is not correct
                ftpSession.write(new DefaultFtpReply(500, "Illegal PORT command."));
                log.debug("500 Illegal PORT command." + ftpSession.getClientAddress().toString());
                return FtpletResult.SKIP; // bypassing to ftp server
            }
        } else if (ftpRequest.getCommand().equals("EPRT")) {
            // |1|192.168.100.1|1234|
            log.debug("### EPRT Command ###");
            log.debug("### REQUEST IP ADDRESS : " + ftpSession.getClientAddress().getHostName() + " ###");
            log.debug("### Argument : " + ftpRequest.getArgument() + " ###");

            String deli = ftpRequest.getArgument().substring(0, 1);
            log.debug("### Argument delimiter : " + deli + " ###");

            List<String> fields = new ArrayList<>();
            boolean isDelimiterStart = false;
            StringBuilder field = new StringBuilder();
            char[] ch = ftpRequest.getArgument().toCharArray();
            for (char c : ch) {

                if (deli.equals(String.valueOf(c))) {
                    if (isDelimiterStart) {
                        fields.add(field.toString());
                        field = new StringBuilder();
                    } else {
                        isDelimiterStart = true;
                    }
                } else {
                    field.append(c);
                }
            }

            // Field 1 is the address and field 2 is the port; field 0, the protocol number, is not
            // checked.
            String port_ip = fields.get(1);
            int port = Integer.parseInt(fields.get(2));

            log.debug("### Argument IP ADDRESS : " + port_ip + " ###");
            log.debug("### Argument PORT : " + port + " ###");

            // Same rule as PORT: the address must equal the client's host name and the port must
            // be at least 1024.
            if (!port_ip.equals(ftpSession.getClientAddress().getHostName()) // port_ip is not correct
                    || port < 1024) { // port is not correct
                ftpSession.write(new DefaultFtpReply(500, "Illegal EPRT command."));
                log.debug("500 Illegal EPRT command." + ftpSession.getClientAddress().toString());
                return FtpletResult.SKIP; // bypassing to ftp server
            }
        }
        // Every other command, and any accepted one, goes on to the server unchanged.
        return FtpletResult.DEFAULT;
    }

    /**
     * Client Connect handling
     *
     * @param ftpSession [IF Data Source] FtpSession
     * @return ftpResult
     */
    @Override
    public FtpletResult onConnect(FtpSession ftpSession) {
        // Logging only; every connection is accepted.
        log.info("onConnect " + ftpSession.getClientAddress().toString());
        return FtpletResult.DEFAULT;
    }

    /**
     * Client Login handling
     *
     * @param ftpSession [IF Data Source] FtpSession
     * @param ftpRequest [IF Data Source] FtpRequest
     * @return ftpResult
     */
    @Override
    public FtpletResult onLogin(FtpSession ftpSession, FtpRequest ftpRequest) {
        // Logging only; the credentials themselves are checked by the server's user manager.
        log.info("onLogin " + ftpSession.getClientAddress().toString());
        return FtpletResult.DEFAULT;
    }
    
    // 접속 중인 camera의 모델명에 Z280이 포함되는지 확인
    private boolean isZ280Connected() {
        try {
            com.draratro.promobile.ccpmobile.common.models.CameraModel cameraModel =
                com.draratro.promobile.ccpmobile.common.application.BaseApplication.getInstance().getCameraModel();
            // No camera model means no match, and any exception also yields false, so XML files
            // then stay where they were uploaded.
            if (cameraModel == null) return false;
            com.draratro.promobile.ccpmobile.common.models.CameraModel.CameraInfo info = cameraModel.getCameraInfo();
            if (info != null && info.modelName != null) {
                // A substring check, so any model name that contains the text matches.
                boolean isZ280 = info.modelName.contains("Z280");
                log.debug("isZ280Connected: modelName=" + info.modelName + ", isZ280=" + isZ280);
                return isZ280;
            }
        } catch (Exception e) {
            log.warn("isZ280Connected: Exception checking camera model", e);
        }
        return false;
    }

    // 확장자가 .XML(대소문자 무시)인지 확인
    private boolean isXmlFile(String filePath) {
        // Null returns false; .xml, .Xml and .XML endings all match.
        return filePath != null && filePath.toUpperCase().endsWith(".XML");
    }

    // GUEST root의 XML 파일을 zero-padded sequence 번호의 하위 디렉토리(xml_NNNN)로 이동
    // 주의: 반환값은 GUEST root 기준 상대 경로 (예: "/xml_0011/xxx.XML"), 실패 시 null
    private String moveXmlToUniqueSubdirectory(String originalFilePath) {
        try {
            // The virtual path from afterCommand is appended directly to this guest root to form
            // the real file path.
            String guestRoot = com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.getDirForType(
                com.draratro.promobile.ccpmobile.common.utilities.StoragePaths.ServiceType.Guest);
            String fullPath = guestRoot + originalFilePath;
            File originalFile = new File(fullPath);

            log.debug("moveXmlToUniqueSubdirectory filePath:{}", fullPath);

            // A missing file returns null, so afterCommand keeps reporting the original path.
            if (!originalFile.exists()) {
                log.warn("moveXmlToUniqueSubdirectory: Original file does not exist: " + originalFilePath);
                return null;
            }

            // incrementAndGet gives each call its own number even across concurrent sessions, and
            // a number is used up even if the move later fails.
            long seq = xmlSequenceNumber.incrementAndGet();
            // %04d pads to four digits: 11 becomes xml_0011, while 12345 stays xml_12345.
            String subDirName = XML_SUBDIR_PREFIX + String.format("%04d", seq);
            File guestRootDir = new File(guestRoot);
            File subDir = new File(guestRootDir, subDirName);

            // An existing folder of that name is reused, which can happen once the counter
            // restarts from 0 in a new process.
            if (!subDir.exists()) {
                if (!subDir.mkdirs()) {
                    log.error("moveXmlToUniqueSubdirectory: Failed to create subdirectory: " + subDir.getAbsolutePath());
                    return null;
                }
            }

            File destFile = new File(subDir, originalFile.getName());

            // renameTo reports failure by returning false rather than throwing, and that case
            // returns null here.
            if (originalFile.renameTo(destFile)) {
                log.info("moveXmlToUniqueSubdirectory: Moved " + originalFilePath + " -> " + destFile.getAbsolutePath());
                // The result uses the platform separator and is relative to the guest root, not an
                // absolute file system path.
                return File.separator + subDirName + File.separator + destFile.getName();
            } else {
                log.error("moveXmlToUniqueSubdirectory: Failed to move file: " + originalFilePath);
                return null;
            }

        } catch (Exception e) {
            log.error("moveXmlToUniqueSubdirectory: Exception", e);
            return null;
        }
    }
}
