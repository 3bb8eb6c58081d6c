/*
 * Adds a task id, a position number and a name to inherited fields.
 */
package com.draratro.promobile.ccpmobile.database.unify;

public class DestFileNameEntity extends ServiceEntity {
    public long transferTaskInfoId;
    public int num;
    public String name;

}
