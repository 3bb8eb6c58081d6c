/*
 * Carries two boolean flags on a ServiceEntity; the copy constructor copies both flags unless the
 * source is null.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class AutoSettings extends ServiceEntity {

  public boolean enabledFlagOne;

  public boolean enabledFlagTwo;

  public AutoSettings(AutoSettings other) {
    super(other);
    if (other == null) {
      return;
    }
    enabledFlagOne = other.enabledFlagOne;
    enabledFlagTwo = other.enabledFlagTwo;
  }

  public AutoSettings() {
  }

}
