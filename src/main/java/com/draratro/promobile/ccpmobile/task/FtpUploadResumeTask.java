/*
 * Checks a set of FTP destination entries and pushes the one that matches a clip's kind into the
 * file transfer service. process scans every entry and returns false at the first one missing a
 * name, host, user or password. Otherwise it remembers the last "high-res" entry and the last
 * "proxy" entry it saw. It then picks the high-res entry for STORE_MAIN_CLIP clips and the proxy
 * entry for any other type. It wraps that entry with the task's context, updates the service's
 * destination settings and returns true.
 */
package com.draratro.promobile.ccpmobile.task;

import android.util.Pair;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.models.api.ftp.Info;
import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;
import com.draratro.promobile.ccpmobile.lib.nrtMeta.ClipDataType;
import com.draratro.promobile.ccpmobile.task.module.filetransfer.ftp.model.FtpTransferData;
import com.draratro.promobile.ccpmobile.task.module.task.BaseTask;
import com.draratro.promobile.ccpmobile.task.module.task.TaskResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class FtpUploadResumeTask extends BaseTask<Pair<ClipFileData, List<Info>>, Boolean> {

    /** Logger */
    private static final Logger log = LoggerFactory.getLogger(FtpUploadResumeTask.class);

    /**
     * {@inheritDoc}
     */
    @Override
    protected Boolean process(final Pair<ClipFileData, List<Info>> pair) {
        ClipFileData clip = pair.first;
        List<Info> infoList = pair.second;
        Info highResInfo = null;
        Info proxyInfo = null;

        // An empty list passes every check and leaves both entries null, so the destination handed
        // on below is null.
        for (Info info: infoList) {
            if (!isDestinationEffectiveness(info)) {
                log.error("Incorrect FTP settings");
                return false;
            }

            // A later entry of the same type overwrites an earlier one; types other than these two
            // strings are checked but otherwise ignored.
            if (info.getType().equals("high-res")) {
                highResInfo = info;
            } else if (info.getType().equals("proxy")) {
                proxyInfo = info;
            }
        }

        final ClipDataType clipDataType = clip.getClipDataType();
        if (clipDataType == null) {
            // A clip of unknown kind becomes an exception out of process instead of quietly
            // falling through to the proxy entry.
            throw new NullPointerException("ClipDataType is null");
        }
        final Info selectedInfo;
        switch (clipDataType) {
            case STORE_MAIN_CLIP:
                selectedInfo = highResInfo;
                break;
            default:
                selectedInfo = proxyInfo;
        }

        FtpTransferData.TransferSettingData transferSettingData = new FtpTransferData.TransferSettingData(selectedInfo, getContext());
        TaskManager.getInstance().getFileTransferManagerService().updateDestinationSettings(transferSettingData);
        return true;
    }

    /**
     * Returns true only when name, hostname, user name and password are all non-null and
     * non-empty. It has no side effects, so it can be called apart from process.
     */
    public boolean isDestinationEffectiveness(final Info info) {
        return !(StringUtils.isNullOrEmpty(info.getName())
                || StringUtils.isNullOrEmpty(info.getHostname())
                || StringUtils.isNullOrEmpty(info.getUserName())
                || StringUtils.isNullOrEmpty(info.getPassword()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinish(final TaskResult<Boolean> result) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancel(final TaskResult<Boolean> result) {
    }

}
