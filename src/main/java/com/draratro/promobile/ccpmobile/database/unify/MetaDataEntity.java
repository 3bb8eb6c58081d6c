/*
 * Service entity carrying a metadata key and value, a number, and two flags.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class MetaDataEntity extends ServiceEntity {
    public String metaKey;
    public String metaValue;
    public long num;
    public boolean readOnlyFlag;
    public boolean requiredFlag;
}
