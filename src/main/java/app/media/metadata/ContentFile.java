package app.media.metadata;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ContentFile {
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final short fileId;
   private final String filePath;
   private final FileFormat fileFormat;
   private final long fileSize;
   private final byte[] umid;
   private final ImageParam imageParam;
   private final VideoParam videoParam;
   private final AudioParam audioParam;

   public ContentFile(short fileId, String filePath, FileFormat fileFormat, long fileSize, byte[] umid, ImageParam imageParam, VideoParam videoParam, AudioParam audioParam) {
      Intrinsics.checkNotNullParameter(filePath, "filePath");
      Intrinsics.checkNotNullParameter(fileFormat, "fileFormat");
      Intrinsics.checkNotNullParameter(umid, "umid");
      this.fileId = fileId;
      this.filePath = filePath;
      this.fileFormat = fileFormat;
      this.fileSize = fileSize;
      this.umid = umid;
      this.imageParam = imageParam;
      this.videoParam = videoParam;
      this.audioParam = audioParam;
   }

   public final FileFormat getFileFormat() {
      return this.fileFormat;
   }

   public final short getFileId() {
      return this.fileId;
   }

   public final String getFilePath() {
      return this.filePath;
   }

   public final long getFileSize() {
      return this.fileSize;
   }

   public final VideoParam getVideoParam() {
      return this.videoParam;
   }

   @Override
   public boolean equals(Object obj) {
      if (this != obj) {
         if (!(obj instanceof ContentFile)) {
            return false;
         } else {
            ContentFile other = (ContentFile)obj;
            if (this.fileId != other.fileId) {
               return false;
            } else if (!Intrinsics.areEqual(this.filePath, other.filePath)) {
               return false;
            } else if (this.fileFormat != other.fileFormat) {
               return false;
            } else if (this.fileSize != other.fileSize) {
               return false;
            } else if (!Intrinsics.areEqual(this.umid, other.umid)) {
               return false;
            } else if (!Intrinsics.areEqual(this.imageParam, other.imageParam)) {
               return false;
            } else if (!Intrinsics.areEqual(this.videoParam, other.videoParam)) {
               return false;
            } else {
               return Intrinsics.areEqual(this.audioParam, other.audioParam);
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      int result = ((((Short.hashCode(this.fileId) * 31 + this.filePath.hashCode()) * 31 + this.fileFormat.hashCode()) * 31 + Long.hashCode(this.fileSize)) * 31 + Arrays.hashCode(this.umid)) * 31;
      ImageParam imageParam = this.imageParam;
      int withImage = (result + (imageParam == null ? 0 : imageParam.hashCode())) * 31;
      VideoParam videoParam = this.videoParam;
      int withVideo = (withImage + (videoParam == null ? 0 : videoParam.hashCode())) * 31;
      AudioParam audioParam = this.audioParam;
      return withVideo + (audioParam != null ? audioParam.hashCode() : 0);
   }

   @Override
   public String toString() {
      short fileId = this.fileId;
      String filePath = this.filePath;
      FileFormat fileFormat = this.fileFormat;
      long fileSize = this.fileSize;
      String umid = Arrays.toString(this.umid);
      ImageParam imageParam = this.imageParam;
      VideoParam videoParam = this.videoParam;
      AudioParam audioParam = this.audioParam;
      return "ContentFile(fileId=" + fileId + ", filePath=" + filePath + ", fileFormat=" + fileFormat + ", fileSize=" + fileSize + ", umid=" + umid + ", imageParam=" + imageParam + ", videoParam=" + videoParam + ", audioParam=" + audioParam + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final ContentFile parse(ByteBuffer data) {
         Intrinsics.checkNotNullParameter(data, "data");
         short fileId = data.getShort();
         // skip two bytes
         data.get(new byte[2]);
         int pathLength = data.getInt();
         if (pathLength < 0 || pathLength > data.remaining()) {
            throw new IndexOutOfBoundsException("path length " + pathLength + " exceeds remaining " + data.remaining());
         }
         byte[] pathBytes = new byte[pathLength];
         data.get(pathBytes);
         Charset charset = StandardCharsets.UTF_8;
         Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
         String filePath = StringsKt.trimEnd(new String(pathBytes, charset), '\u0000');
         int formatCode = data.getInt();
         FileFormat fileFormat = FileFormat.companion.fromCode(formatCode);
         long fileSize = data.getLong();
         byte[] umid = new byte[32];
         data.get(umid);

         // each optional parameter block is preceded by a non-zero presence flag
         ImageParam imageParam;
         if (data.getInt() != 0) {
            imageParam = ImageParam.companion.parse(data);
            if (imageParam == null) {
               return null;
            }
         } else {
            imageParam = null;
         }

         VideoParam videoParam;
         if (data.getInt() != 0) {
            videoParam = VideoParam.companion.parse(data);
            if (videoParam == null) {
               return null;
            }
         } else {
            videoParam = null;
         }

         AudioParam audioParam;
         if (data.getInt() != 0) {
            audioParam = AudioParam.companion.parse(data);
            if (audioParam == null) {
               return null;
            }
         } else {
            audioParam = null;
         }

         return new ContentFile(fileId, filePath, fileFormat, fileSize, umid, imageParam, videoParam, audioParam);
      }
   }
}
