/*
 * Operations shared by the CCP manager and the manager returned for other services, so callers of
 * DefaultMetaManager.getInstance() can use either one without checking the service.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

public interface DefaultMetaManagerApi {
    DefaultMetaManager.DefaultMetaInfo getDefaultMetaInfo();

    void setup();

    void tearDown();

    void updateDefaultMeta(PlanningMetaDataAssignment planningMetaDataAssignment);

    void updateDefaultMetaIfDefault(PlanningMetaDataAssignment planningMetaDataAssignment);

    void updateDefaultMetaUnassigned();

    void deleteMetaIfDefault(String assignmentId);
}
