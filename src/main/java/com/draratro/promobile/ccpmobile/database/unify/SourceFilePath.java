package com.draratro.promobile.ccpmobile.database.unify;

/**
 * Row of the <code>sourceFilePath</code> table.
 */
public class SourceFilePath extends ServiceEntity {
  public long transferTaskInfoId;

  /**
   * Queries sort by transferTaskInfoId, then by num.
   */
  public int num;

  public String path;
}
