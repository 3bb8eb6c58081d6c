package app.brivenex;

/**
 * A file attached to an assignment, stored in table attachmentFile. The id, job and user fields
 * are inherited from JobEntity.
 */
public class AttachmentFile extends com.draratro.promobile.ccpmobile.database.unify.JobEntity {
  /**
   * The assignment id which this AttachmentFile belongs.
   */
  public String assignmentId;

  /**
   * uri of this file.
   */
  public String uri;

  /**
   * Name of this file.
   */
  public String fileName;

  /**
   * File size.
   */
  public long fileSize;

  /**
   * whether this file is uploading.
   */
  public boolean uploading;
}
