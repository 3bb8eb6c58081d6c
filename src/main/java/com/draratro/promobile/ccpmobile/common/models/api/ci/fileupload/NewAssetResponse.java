/*
 * Reply to asset creation, giving the new asset's id and its part count.
 */
package com.draratro.promobile.ccpmobile.common.models.api.ci.fileupload;

import lombok.Data;

@Data
public class NewAssetResponse {
    private String assetId;
    private int partCount;
}
