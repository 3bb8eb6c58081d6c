/*
 * Scopes reads, counts and deletes on a subclass's table to the cloud service currently chosen in
 * CloudServiceManager, using a bit-flag serviceType column. The selection becomes a ServiceType or
 * an int mask. ServiceType.forMask expands the mask into flags, and toBitmask ORs them back into a
 * decimal string. That string is pasted into SQL as "serviceType & mask", so a row matches when it
 * shares any bit with the mask. The subclass supplies tableName(), the raw query runners and the
 * entity insert, update and delete calls that the public methods forward to.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;
import com.draratro.promobile.ccpmobile.common.utilities.AppPreferences;
import com.draratro.promobile.ccpmobile.database.unify.ServiceEntity.ServiceType;

import app.camera.GlobalData;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

public abstract class ServiceDao extends EntityDao {
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(ServiceDao.class);

  /**
   * Get the current selected service type.
   * @return the current selected service type
   */
  protected static ServiceType getServiceType() {
    // Checks run in this order, so guest mode wins over everything and an offline selection wins
    // over its online counterpart if both report true; no selection at all throws.
    if (CloudServiceManager.isGuestSelected()) {
      return ServiceType.Guest;
    } else if (CloudServiceManager.isC3pOfflineSelected()) {
      return ServiceType.C3P_OFFLINE;
    } else if (CloudServiceManager.isCiOfflineSelected()) {
      return ServiceType.Ci_OFFLINE;
    } else if (CloudServiceManager.isC3pSelected()) {
      return ServiceType.C3P;
    } else if (CloudServiceManager.isCiSelected()) {
      return ServiceType.Ci;
    } else if (CloudServiceManager.isC3pXSelected()) {
      return ServiceType.C3PX;
    } else {
      throw new UnsupportedOperationException("unknown selected service");
    }
  }

  /**
   * Get the current selected serviceType mask.
   * @return the serviceType mask
   */
  protected int currentServiceMask() {
    // Guest and offline selections map to their own single flag, while each online selection
    // widens to its _ALL mask: C3P reads 1|4|8 = 13, Ci reads 2|4|16 = 22 and C3PX reads 32|4 =
    // 36, so guest rows are included too.
    if (CloudServiceManager.isGuestSelected()) {
      return ServiceType.Guest.value;
    } else if (CloudServiceManager.isC3pOfflineSelected()) {
      return ServiceType.C3P_OFFLINE.value;
    } else if (CloudServiceManager.isCiOfflineSelected()) {
      return ServiceType.Ci_OFFLINE.value;
    } else if (CloudServiceManager.isC3pSelected()) {
      return ServiceType.C3P_ALL.value;
    } else if (CloudServiceManager.isCiSelected()) {
      return ServiceType.Ci_ALL.value;
    } else if (CloudServiceManager.isC3pXSelected()) {
      return ServiceType.C3PX_ALL.value;
    } else {
      throw new UnsupportedOperationException("unknown selected service");
    }
  }

  /**
   * Returns the matched service types for the current selected service.
   *
   * @return the OR-ed bits of the service types as a decimal string
   */
  protected String currentServiceTypes() {
    // For C3P the mask 13 expands to C3P, Guest, C3P_OFFLINE and C3P_Guest, whose OR is again 13,
    // returned as "13".
    return toBitmask(ServiceType.forMask(currentServiceMask()));
  }

  protected String currentUserId() {
    ServiceType serviceType = getServiceType();
    // C3P-family and guest sessions are identified by the CCP_USER_ID global, defaulting to an
    // empty string when unset; Ci sessions use the file request code instead.
    switch (serviceType) {
      case C3P:
      case C3PX:
      case C3P_OFFLINE:
        return (String) GlobalData.getData(Key.CCP_USER_ID, "");

      case Ci:
      case Ci_OFFLINE:
        return AppPreferences.getFileRequestCode();

      case Guest:
        return (String) GlobalData.getData(Key.CCP_USER_ID, "");

      default:
        throw new UnsupportedOperationException("unknown service");
    }
  }

  private String toBitmask(Set set) {
    // An empty set would leave the mask at 0, and "serviceType & 0" matches no row, so it is
    // rejected; find with mask 0 ends here.
    if (set.isEmpty()) {
      throw new IllegalArgumentException();
    }

    int out = 0;
    Iterator iter = set.iterator();
    while (iter.hasNext()) {
      out = out | ((ServiceType) iter.next()).value;
    }

    return Integer.toString(out);
  }

  void applyServiceType(ServiceType serviceType) {
    String conds;

    StringJoiner joiner = new StringJoiner(",", "(", ")");
    // Unlike the reads, deletion matches exact serviceType values with IN rather than a bit test:
    // C3P removes rows stored as 1 or 1|8 = 9, Ci removes 2 or 2|16 = 18, C3PX removes only 32, so
    // rows carrying the guest bit stay. Any other type throws before SQL is built.
    if (serviceType == ServiceType.C3P) {
      joiner.add(Integer.toString(ServiceType.C3P.value));
      joiner.add(Integer.toString(ServiceType.C3P.value | ServiceType.C3P_OFFLINE.value));
    } else if (serviceType == ServiceType.Ci) {
      joiner.add(Integer.toString(ServiceType.Ci.value));
      joiner.add(Integer.toString(ServiceType.Ci.value | ServiceType.Ci_OFFLINE.value));
    } else if (serviceType == ServiceType.C3PX) {
      joiner.add(Integer.toString(ServiceType.C3PX.value));
    } else {
      throw new UnsupportedOperationException("unsupported type");
    }

    conds = "serviceType IN " + joiner;
    conds = " WHERE " + conds;

    String query = "DELETE FROM " + tableName() + conds;
    logger.debug("deleteAllViaServiceType: sql={}", query);
    // The DELETE is issued through queryFirstLong and the number it returns is discarded.
    queryFirstLong(new androidx.sqlite.db.SimpleSQLiteQuery(query));
  }

  public void delete(ServiceEntity entity) {
    logger.debug("ServiceDao: deleteEntity: serviceType={}", entity.serviceType);

    deleteEntity(entity);
  }

  public long countAll() {
    String conds = "";
    {
      String bitmask = toBitmask(ServiceType.forMask(currentServiceMask()));
      // Same bit test as the reads, so for a Ci session the count covers "serviceType & 22".
      conds = " WHERE serviceType & " + bitmask;
    }

    String query = "SELECT COUNT(*) FROM " + tableName() + conds;
    return queryFirstLong(new androidx.sqlite.db.SimpleSQLiteQuery(query));
  }

  public long insert(ServiceEntity entity) {
    logger.debug("ServiceDao: insertEntity: serviceType={}, cls={}",
            entity.serviceType, this.getClass().getName());

    // A zero serviceType could never satisfy any "serviceType & mask" filter, so such a row could
    // not be read back here.
    if (entity.serviceType == 0) {
      throw new IllegalArgumentException("no connectionType");
    }

    // A nonzero id is logged with a stack trace and forced to 0 rather than rejected, then the
    // insert goes ahead.
    if (entity.id != 0) {
      logger.debug("insertEntity: id not 0({}), class={}", entity.id, entity.getClass());
      logger.error("invalid usage, check id", new IllegalArgumentException("insert invalid entity"));
      entity.id = 0;
    }

    return insertEntity(entity);
  }

  public List find(int serviceMask, Map wheres, Map orderMap) {
    // forMask throws for any mask above All (63).
    return loadEntities(ServiceType.forMask(serviceMask), wheres, orderMap);
  }

  public void update(ServiceEntity entity) {
    logger.debug("ServiceDao: updateEntity: serviceType={}", entity.serviceType);

    updateEntity(entity);
  }

  /**
   * Query all records from service based on current selected service.
   *
   * @return List of records
   */
  public List getAll() {
    return findByMask(currentServiceMask());
  }

  private List loadEntities(Set serviceTypes, Map wheres, Map orders) {
    StringBuilder whereCondition = new StringBuilder();
    StringBuilder orderCondition = new StringBuilder();

    String serviceTypesStr = toBitmask(serviceTypes);
    whereCondition.append(" WHERE");
    whereCondition.append(" serviceType & " + serviceTypesStr);

    if (wheres != null && !wheres.isEmpty()) {
      Iterator iter = wheres.entrySet().iterator();
      while (iter.hasNext()) {
        whereCondition.append(" AND ");
        Map.Entry entry = (Map.Entry) iter.next();
        if (entry.getValue() instanceof String) {
          // Escape quotes so the value stays inside the SQL string literal
          String value = ((String) entry.getValue()).replace("'", "''");
          // Keys are pasted in unquoted as column names; for {jobId: "a'b"} under mask 13 the
          // clause is " WHERE serviceType & 13 AND jobId='a''b'".
          whereCondition.append((String) entry.getKey() + "='" + value + "'");
        } else {
          // Non-string values are written in their toString form, so an Integer 5 becomes col=5.
          whereCondition.append((String) entry.getKey() + "=" + entry.getValue());
        }
      }
    }

    if (orders != null && !orders.isEmpty()) {
      orderCondition.append(" ORDER BY ");
      StringJoiner joiner = new StringJoiner(",");
      Iterator iter = orders.entrySet().iterator();
      while (iter.hasNext()) {
        Map.Entry entry = (Map.Entry) iter.next();
        // Each entry becomes "key value", so {_id: "ASC"} gives " ORDER BY _id ASC"; the map's
        // iteration order sets sort precedence.
        joiner.add((String) entry.getKey() + " " + (String) entry.getValue());
      }

      orderCondition.append(joiner);
    }

    String query = "SELECT * FROM " + tableName() + whereCondition + orderCondition;
    logger.debug("loadEntity: sql={}", query);

    return queryList(new androidx.sqlite.db.SimpleSQLiteQuery(query));
  }

  /**
   * Query all records from service based on specified service mask.
   *
   * @return List of records
   */
  public List findByMask(int mask) {
    return find(mask, null, null);
  }

  /**
   * Result of a lookup that does not apply to the current service type: no rows.
   *
   * @return an empty, unmodifiable list
   */
  protected List emptyResult() {
    return Collections.emptyList();
  }
}
