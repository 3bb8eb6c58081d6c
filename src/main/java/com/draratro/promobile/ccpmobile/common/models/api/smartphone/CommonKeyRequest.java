/*
 * Request body that nests a single CommonKey under the JSON key commonkey; the all-args
 * constructor takes that key directly.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class CommonKeyRequest implements Serializable {
    @SerializedName("commonkey")
    private CommonKey mCommonKey;
}
