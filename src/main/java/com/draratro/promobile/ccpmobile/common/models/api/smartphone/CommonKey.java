/*
 * Gson model of a common key record: an id, a cipher value, the encrypted common key and IV, and a
 * public key, all as strings. CommonKeyRequest and CommonKeyResponse wrap it, and Response embeds
 * it.
 */
package com.draratro.promobile.ccpmobile.common.models.api.smartphone;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CommonKey implements Serializable {
    @SerializedName("id")
    private String mId;
    @SerializedName("cipher")
    private String mCipher;
    @SerializedName("commonkey_enc")
    private String mCommonKeyEnc;
    @SerializedName("publickey")
    private String mPublicKey;
    @SerializedName("iv_enc")
    private String mIvEnc;

    // The public key is not set by this constructor
    public CommonKey(String mId, String mCipher, String mCommonKeyEnc, String mIvEnc) {
        this.mId = mId;
        this.mCipher = mCipher;
        this.mCommonKeyEnc = mCommonKeyEnc;
        this.mIvEnc = mIvEnc;
    }

}
