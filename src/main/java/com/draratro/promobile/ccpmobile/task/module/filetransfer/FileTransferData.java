/*
 * Holds the source paths of one transfer, destination names derived from the first two paths, the
 * total byte count and a settable count of bytes sent so far.
 */
package com.draratro.promobile.ccpmobile.task.module.filetransfer;

import com.draratro.promobile.ccpmobile.common.utilities.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;

@Data
public class FileTransferData implements Serializable {
    private static final long serialVersionUID = -2277244770805219477L;

    private static final Logger log = LoggerFactory.getLogger(FileTransferData.class);
    @Getter
    private final List<String> mDestFileName;
    @Getter
    private final List<String> mSourceFilePath;
    @Getter
    private final long mTotalSize;
    @Setter
    @Getter
    private long mSentSize;

    /**
     * sourceFiles must hold at least two entries, or get(1) throws IndexOutOfBoundsException. The
     * list reference is stored as given.
     */
    public FileTransferData(List<String> sourceFiles, long totalSize) {
        this.mSourceFilePath = sourceFiles;
        this.mDestFileName = new ArrayList<>();
        // Each destination name is the file-name part of a path, with StringUtils.stripExtension
        // applied. Index 0 and index 1 are kept in the same order as the sources.
        this.mDestFileName.add(StringUtils.stripExtension(new File(sourceFiles.get(0)).getName()));
        this.mDestFileName.add(StringUtils.stripExtension(new File(sourceFiles.get(1)).getName()));
        this.mTotalSize = totalSize;
        // Every transfer starts with nothing sent. Callers advance the count through setSentSize.
        this.mSentSize = 0;
    }
}
