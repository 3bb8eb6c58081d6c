/*
 * Entity holding a crypt type and a before/crypt string pair, stamped on creation with the current
 * service type. Equality compares id, the three strings and serviceType, and canEqual keeps equals
 * symmetric when subclasses override it.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class CryptManagerEntity extends ServiceEntity {

    public CryptManagerEntity() {
        super();
        serviceType = ServiceEntity.currentServiceType().value;
    }

    public enum CryptTargetType {
        USER_ID,
        FIXED_FOLDER,
        FOLDER,
        FILE
    }

    public String cryptType;
    public String before;
    public String crypt;

    /**
     * A subclass that adds fields overrides this so that a base instance and a subclass instance
     * never compare equal in one direction only.
     */
    protected boolean canEqual(Object other) {
        return other instanceof CryptManagerEntity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CryptManagerEntity)) {
            return false;
        }
        CryptManagerEntity other = (CryptManagerEntity) o;
        if (!other.canEqual(this)) {
            return false;
        }
        if (id != other.id) {
            return false;
        }
        if (cryptType == null ? other.cryptType != null : !cryptType.equals(other.cryptType)) {
            return false;
        }
        if (before == null ? other.before != null : !before.equals(other.before)) {
            return false;
        }
        if (crypt == null ? other.crypt != null : !crypt.equals(other.crypt)) {
            return false;
        }
        if (serviceType != other.serviceType) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // serviceType is not mixed in; this stays consistent with equals, because equal objects
        // still match on every hashed field.
        int result = 1;
        // The long id is folded into 32 bits by XORing its two halves. Starting from 1, each step
        // multiplies by 59 and adds the next part, with 43 for a null string: id 5 with all
        // strings null gives 64, then 3819, 225364 and 13296519.
        result = result * 59 + (int) (id ^ (id >>> 32));
        result = result * 59 + (cryptType == null ? 43 : cryptType.hashCode());
        result = result * 59 + (before == null ? 43 : before.hashCode());
        result = result * 59 + (crypt == null ? 43 : crypt.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "CryptManagerEntity(id=" + id + ", cryptType=" + cryptType + ", before=" + before + ", crypt=" + crypt + ")";
    }
}
