/*
 * Top-level result of parsing a content list: management information, database information and the
 * ordered list of ContentInfo items. Companion.parse reads the three parts in that order from one
 * buffer, delegates each item to ContentInfo.parse, and returns null if any part fails.
 */
package app.media.metadata;

import app.util4.Assertions;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContentInfoList {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final ManagementInformation managementInformation;
   private final DbInfo dbInfo;
   /**
    * Raw list of ContentInfo, stored as given and returned uncopied by getContents.
    */
   private final List contents;

   public ContentInfoList(ManagementInformation managementInformation, DbInfo dbInfo, List contents) {
      Intrinsics.checkNotNullParameter(managementInformation, "managementInformation");
      Intrinsics.checkNotNullParameter(dbInfo, "dbInfo");
      Intrinsics.checkNotNullParameter(contents, "contents");
      this.managementInformation = managementInformation;
      this.dbInfo = dbInfo;
      this.contents = contents;
   }

   public final List<ContentInfo> getContents() {
      return this.contents;
   }

   public final DbInfo getDbInfo() {
      return this.dbInfo;
   }

   @Override
   public boolean equals(Object obj) {
      if (this != obj) {
         if (!(obj instanceof ContentInfoList)) {
            return false;
         } else {
            ContentInfoList other = (ContentInfoList)obj;
            if (!Intrinsics.areEqual(this.managementInformation, other.managementInformation)) {
               return false;
            } else if (!Intrinsics.areEqual(this.dbInfo, other.dbInfo)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.contents, other.contents);
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Uses the same fields and order as equals, with multiplier 31.
      return (this.managementInformation.hashCode() * 31 + this.dbInfo.hashCode()) * 31 + this.contents.hashCode();
   }

   @Override
   public String toString() {
      ManagementInformation managementInformation = this.managementInformation;
      DbInfo dbInfo = this.dbInfo;
      List contents = this.contents;
      return "ContentInfoList(managementInformation=" + managementInformation + ", dbInfo=" + dbInfo + ", contents=" + contents + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * Each nested parse starts at the buffer position the previous one left. A null from the
       * management or database information stops the parse before the item count is read.
       */
      public final ContentInfoList parse(ByteBuffer data) {
         Intrinsics.checkNotNullParameter(data, "data");
         try {
            ManagementInformation managementInformation = ManagementInformation.companion.parse(data);
            if (managementInformation == null) {
               return null;
            }
            DbInfo dbInfo = DbInfo.companion.parse(data);
            if (dbInfo == null) {
               return null;
            }
            // The count is read as an int right after DbInfo. Zero or negative yields an empty
            // list, and a count of 2 calls ContentInfo.parse twice back to back.
            int count = data.getInt();
            ArrayList contents = new ArrayList<>();
            for (int index = 0; index < count; index++) {
               ContentInfo content = ContentInfo.companion.parse(data);
               if (content == null) {
                  // One bad item discards the items parsed so far; there is no partial list.
                  return null;
               }
               contents.add(content);
            }
            return new ContentInfoList(managementInformation, dbInfo, contents);
         } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
            Assertions.failThrowable(e);
            return null;
         }
      }
   }
}
