/*
 * Serializable pairing of a job ID with its transfer priority. Lombok @Data generates getters,
 * equals, hashCode and toString, while @Setter(AccessLevel.NONE) on jobId leaves only priority
 * with a setter, so the ID is fixed after construction.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.task.module.filetransfer.FileTransferTaskPriority;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Setter;

@Data
public class JobEditData implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Logger log = LoggerFactory.getLogger(JobEditData.class);

    @Setter(AccessLevel.NONE)
    private String jobId;
    private FileTransferTaskPriority priority;

    public JobEditData(final String jobId, final FileTransferTaskPriority priority) {
        this.jobId = jobId;
        this.priority = priority;
    }
}
