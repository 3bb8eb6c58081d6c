/*
 * Lombok data holder for creating an asset: its name, total size, workspace, folder, upload method
 * and part size.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import java.util.Map;

import lombok.Data;

@Data
public class NewAssetRequest {
    private String name;
    private long size;
    private String workspaceId;
    private String folderId;
    private String uploadMethod;
    private long partSize;
    /**
     * The wildcard value type lets any map be assigned, but put accepts only null through this
     * type.
     */
    private Map<String, ?> metadata;
}
