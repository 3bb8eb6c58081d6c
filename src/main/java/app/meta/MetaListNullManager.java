/*
 * No-op MetaListManager: each method only writes a debug log line tagged with the class name and
 * fetches, stores or deletes nothing. The two getters build a new MetaListState on each call
 * instead of returning null. Group ids, refresh flags and assignments passed in are ignored except
 * for the group id echoed by getGroupStoriesMetaInfo.
 */
package app.meta;

import com.draratro.promobile.ccpmobile.common.managers.MetaListManager;
import com.draratro.promobile.ccpmobile.common.managers.MetaListManagerImpl;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetaListNullManager implements MetaListManager
{
    private static final Logger log = LoggerFactory.getLogger(MetaListNullManager.class);

    @Override
    public void tearDown()
    {
        log.debug("[{}] tearDown", "MetaListNullManager");
    }

    @Override
    public void setup()
    {
        log.debug("[{}] setup", "MetaListNullManager");
    }

    @Override
    public synchronized void startGettingGroupStories(String groupId, boolean isRefresh)
    {
        log.debug("[{}] startGetGroupStories", "MetaListNullManager");
    }

    @Override
    public synchronized void startGetMyStories(boolean isRefresh)
    {
        log.debug("[{}] startGetMyStories", "MetaListNullManager");
    }

    @Override
    public void insertMetaInfo(String physicalId, PlanningMetaDataAssignment info)
    {
        log.debug("[{}] insertMetaInfo", "MetaListNullManager");
    }

    @Override
    public synchronized MetaListManagerImpl.MetaListState getMyStoriesMetaInfo()
    {
        log.debug("[{}] getMyStoriesMetaInfo", "MetaListNullManager");
        // My-stories state is built with the string "0" as its argument, as a new object on each
        // call.
        return new MetaListManagerImpl.MetaListState("0");
    }

    @Override
    public void deleteMetaInfo(String physicalId)
    {
        log.debug("[{}] deleteMetaInfo", "MetaListNullManager");
    }

    @Override
    public void updateMetaInfo(PlanningMetaDataAssignment info)
    {
        log.debug("[{}] updateMetaInfo", "MetaListNullManager");
    }

    @Override
    public void confirmedError()
    {
        log.debug("[{}] confirmedError", "MetaListNullManager");
    }

    @Override
    public synchronized MetaListManagerImpl.MetaListState getGroupStoriesMetaInfo(String groupId)
    {
        log.debug("[{}] getGroupStoriesMetaInfo", "MetaListNullManager");
        // Passes the requested groupId through unchanged, null included, so the returned state
        // carries the caller's id.
        return new MetaListManagerImpl.MetaListState(groupId);
    }
}
