/*
 * Pairs a file request name with its list of metadata fields, and Lombok generates equality,
 * toString and getters from both fields.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import com.draratro.promobile.ccpmobile.common.models.api.filerequest.MetaDataFields;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * CI用のメタデータ情報
 */
@EqualsAndHashCode
@ToString
public final class CiMetaData implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(CiMetaData.class);

    @Getter
    private final String mFileRequestName;
    @Getter
    public final List<MetaDataFields> mMetadata;

    public CiMetaData(String fileRequestName, List<MetaDataFields> metadata) {
        mFileRequestName = fileRequestName;
        // The list reference is kept as passed, so later changes made through the caller's list
        // show here too.
        mMetadata = metadata;
    }

}
