package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipTransferData;

import f9.c_2;
import f9.e_2;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Equality and hashCode use both the setting data and the callback.
 */
@EqualsAndHashCode
@ToString
public abstract class FileTransferTask<FtpTransferTask extends ClipTransferData> {
    private static final c_2 log = e_2.l(FileTransferTask.class);

    @Getter
    private final FtpTransferTask mSettingData;

    @Getter
    private final IFileTransferTaskCallback mICallback;

    public interface IFileTransferTaskCallback {
        void notifyStatusChanged();

        void notifyStatusChangedByBytesTransferred();
    }

    public FileTransferTask(FtpTransferTask settingData, IFileTransferTaskCallback callback){
        mSettingData = settingData;
        mICallback = callback;
    }

    abstract public void abortTask(boolean clearQueue, boolean clearDataSource);

    abstract public void transfer();

    /**
     * These forward straight to the callback given at construction, so it must be non-null.
     */
    protected final void notifyStatusChanged(){
        mICallback.notifyStatusChanged();
    }

    protected final void notifyStatusChangedByBytesTransferred(){
        mICallback.notifyStatusChangedByBytesTransferred();
    }
}
