/*
 * Service entity that carries a numeric rowId and a name.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class IdNameEntity extends ServiceEntity {
  public long rowId;

  public String name;
}
