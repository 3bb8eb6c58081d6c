/*
 * Holds the metadata of one content item (its timestamps, flags, per-shot marks and the files that
 * make it up) and parses it from a binary record. Companion.parse reads a fixed header, a counted
 * run of one-byte shot marks and a counted run of records handed to ContentFile.parse, all from
 * the same buffer, so each nested read starts where the previous one stopped.
 * ContentInfoList.parse calls it once per item. Any failure, whether a nested null or an exception
 * from a short buffer, makes the result null. selectFile derives a narrowed copy holding a single
 * file.
 */
package app.media.metadata;

import app.util4.Assertions;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContentInfo {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final ContentType contentType;
   private final int contentId;
   private final int dirNumber;
   private final int fileNumber;
   private final DriveMode groupType;
   private final int groupId;
   /**
    * Decoded from a full 4-byte int and true for any non-zero value; protectionStatus and
    * dummyContent follow the same rule.
    */
   private final boolean representative;
   /**
    * The four timestamps are raw 8-byte values kept as read; no unit or zone conversion happens
    * here.
    */
   private final long creationDateTime;
   private final long modificationDateTime;
   private final long creationDateTimeLocalTime;
   private final long modificationDateTimeLocalTime;
   private final Rating rating;
   private final boolean protectionStatus;
   private final boolean dummyContent;
   /**
    * Holds Boolean values, one per byte read in parse; the raw type lets the constructor accept
    * any list.
    */
   private final List shotMarks;
   /**
    * Holds ContentFile records in stream order; selectFile and getFiles cast it to
    * List<ContentFile> without checking.
    */
   private final List files;

   public ContentInfo(ContentType contentType, int contentId, int dirNumber, int fileNumber, DriveMode groupType, int groupId, boolean representative, long creationDateTime, long modificationDateTime, long creationDateTimeLocalTime, long modificationDateTimeLocalTime, Rating rating, boolean protectionStatus, boolean dummyContent, List shotMarks, List files) {
      Intrinsics.checkNotNullParameter(contentType, "contentType");
      Intrinsics.checkNotNullParameter(groupType, "groupType");
      Intrinsics.checkNotNullParameter(rating, "rating");
      Intrinsics.checkNotNullParameter(shotMarks, "shotMarks");
      Intrinsics.checkNotNullParameter(files, "files");
      this.contentType = contentType;
      this.contentId = contentId;
      this.dirNumber = dirNumber;
      this.fileNumber = fileNumber;
      this.groupType = groupType;
      this.groupId = groupId;
      this.representative = representative;
      this.creationDateTime = creationDateTime;
      this.modificationDateTime = modificationDateTime;
      this.creationDateTimeLocalTime = creationDateTimeLocalTime;
      this.modificationDateTimeLocalTime = modificationDateTimeLocalTime;
      this.rating = rating;
      this.protectionStatus = protectionStatus;
      this.dummyContent = dummyContent;
      this.shotMarks = shotMarks;
      this.files = files;
   }

   // returns a copy that holds only the file with the given id, or null if there is none
   public final ContentInfo selectFile(short fileId) {
      // Linear scan: with duplicate ids, the first file in list order is the one kept. The copy
      // shares the same shotMarks list and every other field with this instance.
      for (ContentFile file : (List<ContentFile>) this.files) {
         if (file.getFileId() == fileId) {
            return new ContentInfo(this.contentType, this.contentId, this.dirNumber, this.fileNumber, this.groupType, this.groupId, this.representative, this.creationDateTime, this.modificationDateTime, this.creationDateTimeLocalTime, this.modificationDateTimeLocalTime, this.rating, this.protectionStatus, this.dummyContent, this.shotMarks, CollectionsKt.listOf(file));
         }
      }
      // Also reached when files is empty.
      return null;
   }

   public final int getContentId() {
      return this.contentId;
   }

   public final ContentType getContentType() {
      return this.contentType;
   }

   public final long getCreationDateTimeLocalTime() {
      return this.creationDateTimeLocalTime;
   }

   /**
    * Returns the stored list itself, so for a parsed instance it is the mutable ArrayList built by
    * parse.
    */
   public final List<ContentFile> getFiles() {
      return this.files;
   }

   @Override
   public boolean equals(Object obj) {
      if (this != obj) {
         if (!(obj instanceof ContentInfo)) {
            return false;
         } else {
            ContentInfo other = (ContentInfo)obj;
            // contentType, groupType and rating are compared with ==, by reference; the two lists
            // are compared element by element through their equals.
            if (this.contentType != other.contentType) {
               return false;
            } else if (this.contentId != other.contentId) {
               return false;
            } else if (this.dirNumber != other.dirNumber) {
               return false;
            } else if (this.fileNumber != other.fileNumber) {
               return false;
            } else if (this.groupType != other.groupType) {
               return false;
            } else if (this.groupId != other.groupId) {
               return false;
            } else if (this.representative != other.representative) {
               return false;
            } else if (this.creationDateTime != other.creationDateTime) {
               return false;
            } else if (this.modificationDateTime != other.modificationDateTime) {
               return false;
            } else if (this.creationDateTimeLocalTime != other.creationDateTimeLocalTime) {
               return false;
            } else if (this.modificationDateTimeLocalTime != other.modificationDateTimeLocalTime) {
               return false;
            } else if (this.rating != other.rating) {
               return false;
            } else if (this.protectionStatus != other.protectionStatus) {
               return false;
            } else if (this.dummyContent != other.dummyContent) {
               return false;
            } else if (!Intrinsics.areEqual(this.shotMarks, other.shotMarks)) {
               return false;
            } else {
               // List equality delegates to ContentFile.equals, which compares ids, paths,
               // formats, sizes and the nested parameter records.
               return Intrinsics.areEqual(this.files, other.files);
            }
         }
      } else {
         return true;
      }
   }

   public final long getModificationDateTime() {
      return this.modificationDateTime;
   }

   @Override
   public int hashCode() {
      // Combines all sixteen fields with multiplier 31 in declaration order, matching the fields
      // that equals compares; overflow simply wraps.
      return ((((((((((((((this.contentType.hashCode() * 31 + Integer.hashCode(this.contentId)) * 31 + Integer.hashCode(this.dirNumber)) * 31 + Integer.hashCode(this.fileNumber)) * 31 + this.groupType.hashCode()) * 31 + Integer.hashCode(this.groupId)) * 31 + Boolean.hashCode(this.representative)) * 31 + Long.hashCode(this.creationDateTime)) * 31 + Long.hashCode(this.modificationDateTime)) * 31 + Long.hashCode(this.creationDateTimeLocalTime)) * 31 + Long.hashCode(this.modificationDateTimeLocalTime)) * 31 + this.rating.hashCode()) * 31 + Boolean.hashCode(this.protectionStatus)) * 31 + Boolean.hashCode(this.dummyContent)) * 31 + this.shotMarks.hashCode()) * 31 + this.files.hashCode();
   }

   @Override
   public String toString() {
      ContentType contentType = this.contentType;
      int contentId = this.contentId;
      int dirNumber = this.dirNumber;
      int fileNumber = this.fileNumber;
      DriveMode groupType = this.groupType;
      int groupId = this.groupId;
      boolean representative = this.representative;
      long creationDateTime = this.creationDateTime;
      long modificationDateTime = this.modificationDateTime;
      long creationDateTimeLocalTime = this.creationDateTimeLocalTime;
      long modificationDateTimeLocalTime = this.modificationDateTimeLocalTime;
      Rating rating = this.rating;
      boolean protectionStatus = this.protectionStatus;
      boolean dummyContent = this.dummyContent;
      List shotMarks = this.shotMarks;
      List files = this.files;
      return "ContentInfo(contentType={" + contentType + "}, contentId={" + contentId + "}, dirNumber={" + dirNumber + "}, fileNumber={" + fileNumber + "}, groupType={" + groupType + "}, groupId={" + groupId + "}, representative={" + representative + "}, creationDateTime={" + creationDateTime + "}, modificationDateTime={" + modificationDateTime + "}, creationDateTimeLocalTime={" + creationDateTimeLocalTime + "}, modificationDateTimeLocalTime={" + modificationDateTimeLocalTime + "}, rating={" + rating + "}, protectionStatus={" + protectionStatus + "}, dummyContent={" + dummyContent + "}, shotMarks={" + shotMarks + "}, files={" + files + "})";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Record layout, in the buffer's byte order: seven ints (type code, id, directory number,
       * file number, group type code, group id, representative flag), four longs, three ints
       * (rating code, protection, dummy), a shot-mark count, that many bytes, a file count, and
       * then that many file records. The part before the marks is 76 bytes, so a record with 3
       * marks and no files takes 76 + 3 + 4 = 83 bytes.
       */
      public final ContentInfo parse(ByteBuffer data) {
         Intrinsics.checkNotNullParameter(data, "data");
         try {
            int typeCode = data.getInt();
            // Type, group type and rating codes are mapped through their fromCode helpers; how an
            // unknown code is treated depends on those helpers.
            ContentType contentType = ContentType.companion.fromCode(typeCode);
            int contentId = data.getInt();
            int dirNumber = data.getInt();
            int fileNumber = data.getInt();
            int groupTypeCode = data.getInt();
            DriveMode groupType = DriveMode.companion.fromCode(groupTypeCode);
            int groupId = data.getInt();
            boolean representative = data.getInt() != 0;
            long creationDateTime = data.getLong();
            long modificationDateTime = data.getLong();
            long creationDateTimeLocalTime = data.getLong();
            long modificationDateTimeLocalTime = data.getLong();
            int ratingCode = data.getInt();
            Rating rating = Rating.companion.fromCode(ratingCode);
            boolean protectionStatus = data.getInt() != 0;
            boolean dummyContent = data.getInt() != 0;

            // A zero or negative count leaves the loop unrun and the list empty. A count larger
            // than the remaining bytes ends in BufferUnderflowException.
            int shotMarkCount = data.getInt();
            ArrayList shotMarks = new ArrayList<>();
            for (int index = 0; index < shotMarkCount; index++) {
               shotMarks.add(Boolean.valueOf(data.get() != 0));
            }

            int fileCount = data.getInt();
            ArrayList files = new ArrayList<>();
            for (int index = 0; index < fileCount; index++) {
               // ContentFile.parse returns null only when an image, video or audio block it reads
               // fails. Its own short-buffer and path-length exceptions are not caught there, but
               // here.
               ContentFile file = ContentFile.companion.parse(data);
               if (file == null) {
                  // Bytes already consumed for this record stay consumed, so the buffer position
                  // is not restored before null is returned.
                  return null;
               }
               files.add(file);
            }

            return new ContentInfo(contentType, contentId, dirNumber, fileNumber, groupType, groupId, representative, creationDateTime, modificationDateTime, creationDateTimeLocalTime, modificationDateTimeLocalTime, rating, protectionStatus, dummyContent, shotMarks, files);
         } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
            Assertions.failThrowable(e);
            return null;
         }
      }
   }
}
