/*
 * Defines the base for one transfer job that is bound to its settings object, a ClipTransferData
 * subtype, and to a status callback. Subclasses implement transfer and abortTask, and report
 * changes through the protected final notify methods, which forward directly to the callback.
 * Equality and hash code cover both the settings and the callback.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public abstract class FileTransferTask<FtpTransferTask extends ClipTransferData> {
    private static final Logger log = LoggerFactory.getLogger(FileTransferTask.class);

    @Getter
    private final FtpTransferTask mSettingData;

    @Getter
    private final IFileTransferTaskCallback mICallback;

    /**
     * Receives two kinds of change notice: a general status change and a change caused by bytes
     * being transferred.
     */
    public interface IFileTransferTaskCallback {
        void notifyStatusChanged();

        void notifyStatusChangedByBytesTransferred();
    }

    /**
     * The callback is not null-checked here, so a null callback throws at the first notification.
     */
    public FileTransferTask(FtpTransferTask settingData, IFileTransferTaskCallback callback){
        mSettingData = settingData;
        mICallback = callback;
    }

    abstract public void abortTask(boolean clearQueue, boolean clearDataSource);

    abstract public void transfer();

    /**
     * Marked final so that every subclass reports through the same callback path.
     */
    protected final void notifyStatusChanged(){
        mICallback.notifyStatusChanged();
    }

    protected final void notifyStatusChangedByBytesTransferred(){
        mICallback.notifyStatusChangedByBytesTransferred();
    }
}
