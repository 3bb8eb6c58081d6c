/*
 * Contract for a per-group cache of planning meta assignments, where setup and tearDown bracket
 * use, fetches are started per group or for the user's own list, and the cached lists can be
 * edited locally.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

public interface MetaListManager  {

    void tearDown();

    void setup();

    void startGettingGroupStories(String subGropuId, boolean force);
    void startGetMyStories(boolean force);
    void insertMetaInfo(String groupId, PlanningMetaDataAssignment item);
    MetaListManagerImpl.MetaListState getMyStoriesMetaInfo();
    void deleteMetaInfo(String storyId);

    void updateMetaInfo(PlanningMetaDataAssignment item);


    void confirmedError();

    MetaListManagerImpl.MetaListState getGroupStoriesMetaInfo(String subGropuId);

}
