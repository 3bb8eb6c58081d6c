/*
 * Base entity for service-scoped rows. It carries the user keys, the endpoint and a serviceType
 * bit field, and it defines the ServiceType flags that the DAOs use to build and read masks. Both
 * constructors stamp GUEST ids while guest mode is selected. The copy constructor otherwise copies
 * all four fields from the original.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;

import app.brivenex.BaseEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.StringJoiner;

public abstract class ServiceEntity extends BaseEntity {
  public String userId;
  public String fileRequestCode;
  public String endpoint;
  /**
   * Holds OR-ed ServiceType.value bits; ServiceDao refuses to insert an entity whose value is 0,
   * and it reads rows back by ANDing this column with the current mask.
   */
  public int serviceType;

  ServiceEntity() {
    super();

    // In guest mode the entity is marked with GUEST ids.
    if (CloudServiceManager.isGuestSelected()) {
      // Only the two ids are set; endpoint stays null and serviceType stays 0, so the caller must
      // set serviceType before inserting.
      userId = "GUEST";
      fileRequestCode = "GUEST";
    }
  }

  ServiceEntity(ServiceEntity original) {
    super(original);

    // A null original behaves like the no-argument constructor, with guest stamping only;
    // super(original) is still handed the null.
    if (original == null) {
      if (CloudServiceManager.isGuestSelected()) {
        userId = "GUEST";
        fileRequestCode = "GUEST";
      }
      return;
    }

    userId = original.userId;
    fileRequestCode = original.fileRequestCode;
    endpoint = original.endpoint;
    serviceType = original.serviceType;
  }

  @Override
  public String toString() {
    StringJoiner joiner = new StringJoiner(",");
    joiner.add("userId=" + userId);
    joiner.add("fileRequestCode=" + fileRequestCode);
    joiner.add("endpoint=" + endpoint);
    joiner.add("serviceType=" + serviceType);

    return super.toString() + "," + joiner;
  }

  /**
   * Get current selected service type.
   *
   * @return service type
   */
  public static ServiceType currentServiceType() {
    // Same selection order as ServiceDao.getServiceType: guest first, then offline before online.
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
   * Service type mask which can combines several service types.
   *
   */
  public enum ServiceType {
    /**
     * Six single-bit flags (1, 2, 4, 8, 16, 32) come first, and the rest are unions of them. The
     * guest combinations, such as C3P_Guest = 1|4 = 5, can be read back by fromValue. The _ALL
     * constants serve as query masks, and All = 63 bounds forMask.
     */
    C3P(1),
    Ci(1<<1),
    Guest(1<<2),
    C3P_OFFLINE(1<<3),
    Ci_OFFLINE(1<<4),
    C3PX(1<<5),
    C3P_Guest(C3P.value | Guest.value),
    Ci_Guest(Ci.value | Guest.value),
    C3PX_Guest(C3PX.value | Guest.value),
    C3P_Ci_Guest(C3P.value | Ci.value | Guest.value),
    C3P_C3PX_Guest(C3P.value | C3PX.value | Guest.value),
    Ci_C3PX_Guest(Ci.value | C3PX.value | Guest.value),
    C3P_Ci_C3PX_Guest(C3P.value | Ci.value | C3PX.value | Guest.value),
    C3P_ALL(C3P.value | Guest.value | C3P_OFFLINE.value),
    Ci_ALL(Ci.value | Guest.value | Ci_OFFLINE.value),
    C3PX_ALL(C3PX.value | Guest.value),
    C3P_Ci_All(C3P.value | Ci.value | Guest.value | C3P_OFFLINE.value | Ci_OFFLINE.value),
    C3P_C3PX_All(C3P.value | C3PX.value | Guest.value | C3P_OFFLINE.value),
    Ci_C3PX_All(Ci.value | C3PX.value | Guest.value | Ci_OFFLINE.value),
    All(C3P.value | Ci.value | Guest.value | C3PX.value | C3P_OFFLINE.value | Ci_OFFLINE.value);

    public final int value;

    ServiceType(int flag) {
      this.value = flag;
    }

    static Set forMask(int mask) {
      // Only the upper bound is checked; a mask above 63 throws.
      if (mask > ServiceType.All.value) {
        throw new IllegalArgumentException();
      }

      // Get the all values of serviceType from mask
      Set set = new HashSet<>();
      for (ServiceType val : ServiceType.values()) {
        // Aggregates are skipped, so the set holds single flags plus the guest pairs and triples
        // whose bits are all present; mask 5 yields C3P, Guest and C3P_Guest.
        if (val != ServiceType.All
                && val != ServiceType.C3P_ALL
                && val != ServiceType.Ci_ALL
                && val != ServiceType.C3PX_ALL
                && val != ServiceType.C3P_Ci_All
                && val != ServiceType.C3P_C3PX_All
                && val != ServiceType.Ci_C3PX_All
                && val.isIncludedIn(mask)) {
          set.add(val);
        }
      }

      return set;
    }

    public static ServiceType fromValue(int val) {
      // Only single flags and guest combinations map back; a value such as 13 (C3P_ALL) or 9
      // (C3P|C3P_OFFLINE) throws IllegalArgumentException.
      if (val == ServiceType.C3P.value) {
        return ServiceType.C3P;
      } else if (val == ServiceType.Ci.value) {
        return ServiceType.Ci;
      } else if (val == ServiceType.Guest.value) {
        return ServiceType.Guest;
      } else if (val == ServiceType.C3P_OFFLINE.value) {
        return ServiceType.C3P_OFFLINE;
      } else if (val == ServiceType.Ci_OFFLINE.value) {
        return ServiceType.Ci_OFFLINE;
      } else if (val == ServiceType.C3PX.value) {
        return ServiceType.C3PX;
      } else if (val == ServiceType.C3P_Guest.value) {
        return ServiceType.C3P_Guest;
      } else if (val == ServiceType.Ci_Guest.value) {
        return ServiceType.Ci_Guest;
      } else if (val == ServiceType.C3PX_Guest.value) {
        return ServiceType.C3PX_Guest;
      } else if (val == ServiceType.C3P_Ci_Guest.value) {
        return ServiceType.C3P_Ci_Guest;
      } else if (val == ServiceType.C3P_C3PX_Guest.value) {
        return ServiceType.C3P_C3PX_Guest;
      } else if (val == ServiceType.Ci_C3PX_Guest.value) {
        return ServiceType.Ci_C3PX_Guest;
      } else if (val == ServiceType.C3P_Ci_C3PX_Guest.value) {
        return ServiceType.C3P_Ci_C3PX_Guest;
      } else {
        throw new IllegalArgumentException();
      }
    }

    public boolean isIncludedIn(int mask) {
      // True when every bit of this constant is set in mask: C3P_Guest (5) is included in 13 but
      // not in 9.
      return ((mask & this.value) == this.value);
    }

    public boolean hasValue(int value) {
      return this.value == value;
    }
  }
}
