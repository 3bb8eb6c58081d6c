/*
 * Presents one camera content item, a ContentInfo in a given slot, as a download task, answering
 * id, size, name and format queries from a chosen main file. The content type drives that choice:
 * DCF content prefers RAW and then JPEG or HEIF, M4STYLE content prefers a non-proxy video file,
 * and anything else uses the first file. For M4STYLE content, getPieces and getVideoPieces split
 * the item into child PtpPullItems, each narrowed to one MP4 file by selectFile, proxy before
 * high-resolution. Ids pack the slot and file id into the upper 32 bits and the content id into
 * the lower bits.
 */
package mtp.content;

import app.download.AbstractDownloadTask;
import app.download.DownloadSession;
import app.download.DownloadTask;
import app.download.FileType;

import app.media.StoragePaths;

import app.media.metadata.ContentFile;
import app.media.metadata.ContentInfo;
import app.media.metadata.ContentType;
import app.media.metadata.FileFormat;
import app.media.metadata.VideoParam;

import app.util4.Logger2;

import transfer.MtpContent;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.models.CameraModel;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadHiresSetting;
import com.draratro.promobile.ccpmobile.common.models.mtp.MtpTransferAutoUploadProxySetting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PtpPullItem extends AbstractDownloadTask implements MtpContent {

    /**
     * Slot number; only its low 8 bits reach the object handle, and getState returns it.
     */
    private final int slotId;

    /**
     * Content whose file list must not be empty, since every main-file query goes through
     * getMainFile.
     */
    private final ContentInfo contentInfo;

    /**
     * Returned as the session and passed on to every child item.
     */
    private final PtpContentBrowser browser;

    private final Logger logger;

    public PtpPullItem(int slotId, ContentInfo contentInfo, PtpContentBrowser browser) {
        this.slotId = slotId;
        this.contentInfo = contentInfo;
        this.browser = browser;
        Logger logger = LoggerFactory.getLogger(PtpPullItem.class);
        this.logger = logger;
    }

    /**
     * Returns a child item for the first matching file whose selectFile result is non-null; if
     * selectFile returns null the loop moves on to later files, and the method returns null when
     * none match. For non-M4STYLE content, isProxy is ignored and any file of the type qualifies.
     * For M4STYLE content, the file must also carry video params whose proxy status equals
     * isProxy, so files without video params are skipped.
     */
    private final DownloadTask findPiece(FileType type, boolean isProxy) {
        ContentInfo selectFile;
        for (ContentFile contentFile : this.contentInfo.getFiles()) {
            if (toFileType(contentFile) == type) {
                if (!isPaused()) {
                    selectFile = this.contentInfo.selectFile(contentFile.getFileId());
                    if (selectFile != null) {
                        return new PtpPullItem(this.slotId, selectFile, this.browser);
                    }
                } else {
                    VideoParam videoParam = contentFile.getVideoParam();
                    if (videoParam != null && videoParam.getProxyStatus() == isProxy && (selectFile = this.contentInfo.selectFile(contentFile.getFileId())) != null) {
                        return new PtpPullItem(this.slotId, selectFile, this.browser);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Maps each listed FileFormat to the FileType of the same name; any other enum value throws
     * NoWhenBranchMatchedException, whereas getFormat returns UNSPECIFIED for such values.
     */
    private final FileType toFileType(ContentFile contentFile) {
        FileFormat fileFormat = contentFile.getFileFormat();
        switch (fileFormat) {
            case JPEG:
                return FileType.JPEG;
            case RAW:
                return FileType.RAW;
            case HEIF:
                return FileType.HEIF;
            case WAV:
                return FileType.WAV;
            case MP4:
                return FileType.MP4;
            case XML:
                return FileType.XML;
            case UNSPECIFIED:
                return FileType.UNSPECIFIED;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Throws on an empty file list; a single file is returned without checking its type.
     */
    private final ContentFile getMainFile() {
        if (this.contentInfo.getFiles().isEmpty()) {
            throw new IllegalArgumentException("contentInfo.files is empty.");
        }
        if (this.contentInfo.getFiles().size() == 1) {
            return this.contentInfo.getFiles().get(0);
        }
        // DCF: the loop keeps the last RAW and the last JPEG or HEIF file seen. For example, files
        // [JPEG, RAW] give RAW, [XML, HEIF] give HEIF, and [XML, WAV] fall through to XML, the
        // first file.
        if (isValid()) {
            // Prefer the RAW file, then a JPEG or HEIF one.
            ContentFile rawFile = null;
            ContentFile imageFile = null;
            for (ContentFile file : this.contentInfo.getFiles()) {
                FileType type = toFileType(file);
                if (type == FileType.RAW) {
                    rawFile = file;
                } else if (type == FileType.JPEG || type == FileType.HEIF) {
                    imageFile = file;
                }
            }
            return rawFile != null ? rawFile : imageFile != null ? imageFile : this.contentInfo.getFiles().get(0);
        }
        // M4STYLE: the first file with video params whose proxy status is false wins; if no file
        // qualifies, the first file is used.
        if (isPaused()) {
            Iterator<ContentFile> it = this.contentInfo.getFiles().iterator();
            while (it.hasNext()) {
                ContentFile next = it.next();
                VideoParam videoParam = next.getVideoParam();
                if (videoParam != null && !videoParam.getProxyStatus()) {
                    return next;
                }
            }
        }
        return this.contentInfo.getFiles().get(0);
    }

    // Slot id in the top byte, file id in the low 16 bits.
    private final int getObjectHandle(ContentFile contentFile) {
        return ((this.slotId & 255) << 24) + (contentFile.getFileId() & 65535);
    }

    // Object handle in the upper 32 bits, plus the content id.
    private final long getUniqueId(ContentFile contentFile) {
        return ((long) getObjectHandle(contentFile) << 32) + this.contentInfo.getContentId();
    }

    @Override
    public DownloadSession getSession() {
        return this.browser;
    }

    /**
     * Returns an empty list for non-M4STYLE content. For M4STYLE, it reads the current camera
     * model's auto-transfer settings: proxy ON adds the proxy MP4 piece and hi-res ON adds the
     * non-proxy MP4 piece, in that order, each only if findPiece finds one. With both settings
     * off, the list is empty.
     */
    @Override
    public List<DownloadTask> getPieces() {
        Object[] args = {getName(), Integer.valueOf(this.contentInfo.getFiles().size())};
        Logger2.traceWithArgs(args);
        List<DownloadTask> list = new ArrayList<>();
        if (isPaused()) {
            CameraModel model = BaseApplication.getInstance().getCameraModel();
            boolean isProxy = MtpTransferAutoUploadProxySetting.getByValue(model.getCameraInfo().autoTransfer()) == MtpTransferAutoUploadProxySetting.ON;
            boolean isHiRes = MtpTransferAutoUploadHiresSetting.getByValue(model.getCameraInfo().hiResAutoTransfer()) == MtpTransferAutoUploadHiresSetting.ON;
            this.logger.debug("EXTENDED_MTP_LOG: isProxy:{}, isHiRes:{}", Boolean.valueOf(isProxy), Boolean.valueOf(isHiRes));
            if (isProxy) {
                DownloadTask proxyItem = findPiece(FileType.MP4, true);
                if (proxyItem != null) {
                    list.add(proxyItem);
                }
            }
            if (isHiRes) {
                DownloadTask hiResItem = findPiece(FileType.MP4, false);
                if (hiResItem != null) {
                    list.add(hiResItem);
                }
            }
        }
        return list;
    }

    /**
     * Returns the slot number.
     */
    @Override
    public int getState() {
        return this.slotId;
    }

    /**
     * Depends on which main file getMainFile picks, so a change to that choice changes the id.
     */
    @Override
    public long getId() {
        return getUniqueId(getMainFile());
    }

    /**
     * True only for M4STYLE content; this switches findPiece, getMainFile and the piece splitting
     * to video handling.
     */
    @Override
    public boolean isPaused() {
        return this.contentInfo.getContentType() == ContentType.M4STYLE;
    }

    /**
     * Returns the main file's size in bytes.
     */
    @Override
    public long getOffset() {
        return getMainFile().getFileSize();
    }

    @Override
    public String getName() {
        String fileName = StoragePaths.getFileName(getMainFile().getFilePath());
        return fileName;
    }

    /**
     * True only for DCF content, which selects the RAW-first rule in getMainFile.
     */
    @Override
    public boolean isValid() {
        return this.contentInfo.getContentType() == ContentType.DCF;
    }

    /**
     * True when the main file is MP4, RAW or JPEG; HEIF, WAV, XML and UNSPECIFIED give false.
     */
    @Override
    public boolean isComplete() {
        FileType format = getFormat();
        return format == FileType.MP4 || format == FileType.RAW || format == FileType.JPEG;
    }

    @Override
    public long getDownloaded() {
        return this.contentInfo.getCreationDateTimeLocalTime();
    }

    @Override
    public long getLength() {
        return this.contentInfo.getModificationDateTime();
    }

    @Override
    public FileType getFormat() {
        FileFormat fileFormat = getMainFile().getFileFormat();
        switch (fileFormat) {
            case JPEG:
                return FileType.JPEG;
            case RAW:
                return FileType.RAW;
            case HEIF:
                return FileType.HEIF;
            case WAV:
                return FileType.WAV;
            case MP4:
                return FileType.MP4;
            case XML:
                return FileType.XML;
            default:
                return FileType.UNSPECIFIED;
        }
    }

    /**
     * Like getPieces, but it ignores the auto-transfer settings and adds every proxy and non-proxy
     * MP4 piece it finds.
     */
    public List<DownloadTask> getVideoPieces() {
        ArrayList arrayList = new ArrayList();
        if (isPaused()) {
            DownloadTask proxyItem = findPiece(FileType.MP4, true);
            if (proxyItem != null) {
                arrayList.add(proxyItem);
            }
            DownloadTask hiResItem = findPiece(FileType.MP4, false);
            if (hiResItem != null) {
                arrayList.add(hiResItem);
            }
        }
        return arrayList;
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public String toString() {
        return "PtpPullItem(slotId={" + this.slotId + "}, contentInfo={" + this.contentInfo + "})";
    }
}
