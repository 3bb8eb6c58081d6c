/*
 * Serializable service entity that holds a preset's name, its id and whether it is assigned.
 */
package com.draratro.promobile.ccpmobile.database.unify;

import java.io.Serializable;

public class TransferPreset2 extends ServiceEntity implements Serializable {

  public String name;

  public String presetId;

  public boolean isAssigned;

}
