/*
 * No-op DefaultMetaManagerApi: each method only logs its own name at debug level, with the class
 * name as a literal tag, and changes no state.
 */
package app.meta;

import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManager;
import com.draratro.promobile.ccpmobile.common.managers.DefaultMetaManagerApi;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultMetaNullManager implements DefaultMetaManagerApi
{
    private static final Logger log = LoggerFactory.getLogger(DefaultMetaNullManager.class);

    @Override
    public void tearDown()
    {
        log.debug("[{}] tearDown", "DefaultMetaNullManager");
    }

    @Override
    public void setup()
    {
        log.debug("[{}] setup", "DefaultMetaNullManager");
    }

    @Override
    public void deleteMetaIfDefault(String contentPhysicalId)
    {
        log.debug("[{}] deleteMetaIfDefault", "DefaultMetaNullManager");
    }

    @Override
    public DefaultMetaManager.DefaultMetaInfo getDefaultMetaInfo()
    {
        log.debug("[{}] getDefaultMetaInfo", "DefaultMetaNullManager");
        // Returns a new default-constructed DefaultMetaInfo on every call instead of null, so each
        // caller gets its own object.
        return new DefaultMetaManager.DefaultMetaInfo();
    }

    @Override
    public void updateDefaultMetaUnassigned()
    {
        log.debug("[{}] updateDefaultMetaUnassigned", "DefaultMetaNullManager");
    }

    @Override
    public void updateDefaultMeta(PlanningMetaDataAssignment assignments)
    {
        log.debug("[{}] updateDefaultMeta", "DefaultMetaNullManager");
    }

    @Override
    public void updateDefaultMetaIfDefault(PlanningMetaDataAssignment assignments)
    {
        log.debug("[{}] updateDefaultMetaIfDefault", "DefaultMetaNullManager");
    }
}
