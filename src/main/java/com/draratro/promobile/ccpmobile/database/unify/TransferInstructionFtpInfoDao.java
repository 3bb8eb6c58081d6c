/*
 * Declares queries on the transferInstructionFtpInfo table: the public name lookups pass
 * currentServiceTypes() as the service-type filter to abstract queries, one returning a single
 * match and one returning every match, and subclasses supply the delete by name.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.util.List;

public abstract class TransferInstructionFtpInfoDao extends ServiceDao {
    @Override
    public String tableName() {
        return "transferInstructionFtpInfo";
    }

    public TransferInstructionFtpInfo findByName(String name) {
        return findByNameAndType(currentServiceTypes(), name);
    }

    public List<TransferInstructionFtpInfo> findAllByName(String name) {
        return findAllByNameAndType(currentServiceTypes(), name);
    }

    abstract TransferInstructionFtpInfo findByNameAndType(String serviceType, String name);

    abstract List<TransferInstructionFtpInfo> findAllByNameAndType(String serviceType, String name);

    public abstract void deleteByName(String sourceId);
}
