/*
 * Adds uuid, umid and clipName string fields to a ServiceEntity.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class TransferInstruction extends ServiceEntity {

  public String uuid;

  public String umid;

  public String clipName;

}
