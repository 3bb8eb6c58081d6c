package com.draratro.promobile.ccpmobile.database.unify;

/**
 *
 *  This class provides the entity for the uploadFile table.
 *
 */

public class UploadFile extends ServiceEntity {

    /**
     * JOB ID of the related JOB.
     */
    public long uploadJobId;

    /**
     * sequence number.
     */
    public int num;

    /**
     * May be null; it is then stored as SQL NULL.
     */
    public String name;

}
