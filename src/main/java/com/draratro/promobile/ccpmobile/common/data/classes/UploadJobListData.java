/*
 * Serializable holder for one list of upload jobs whose equality, hash and text form all come from
 * that list.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class UploadJobListData implements Serializable {
    private static final Logger log = LoggerFactory.getLogger(UploadJobListData.class);

    private static final long serialVersionUID = 1L;
    /**
     * Created once and never reassigned, so the null branches in equals and hashCode are never
     * taken; callers change its contents through the getter.
     */
    private final List<JobInfoData.Job> mUploadJobList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so additions made by a caller change this object's
     * equality and hash.
     */
    public List<JobInfoData.Job> getUploadJobList() {
        return this.mUploadJobList;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof UploadJobListData)) return false;
        final UploadJobListData other = (UploadJobListData) o;
        final Object this$mUploadJobList = this.getUploadJobList();
        final Object other$mUploadJobList = other.getUploadJobList();
        if (this$mUploadJobList == null ? other$mUploadJobList != null : !this$mUploadJobList.equals(other$mUploadJobList))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final Object uploadJobList = this.getUploadJobList();
        // An empty list has hash 1, which gives 59 + 1 = 60.
        return 59 + (uploadJobList == null ? 43 : uploadJobList.hashCode());
    }

    @Override
    public String toString() {
        return "UploadJobListData(mUploadJobList=" + this.getUploadJobList() + ")";
    }
}
