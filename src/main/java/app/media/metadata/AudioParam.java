/*
 * Immutable record of one audio track's codec, bit depth, sampling rate and channel layout, with
 * value equality, hashing and a text form. Its Companion reads the four values as consecutive ints
 * from a ByteBuffer. ContentFile.parse calls it after a non-zero presence flag, and a null result
 * makes that whole file parse return null.
 */
package app.media.metadata;

import app.media.audio.AudioCodec;
import app.media.audio.NumberOfChannels;
import app.util4.Assertions;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class AudioParam {
   /**
    * Shared stateless parser instance; the marker constructor only forwards to the private one.
    */
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);
   private final AudioCodec audioCodec;
   private final int audioBitDepth;
   private final int samplingRate;
   private final NumberOfChannels numberOfChannels;

   public AudioParam(AudioCodec audioCodec, int audioBitDepth, int samplingRate, NumberOfChannels numberOfChannels) {
      Intrinsics.checkNotNullParameter(audioCodec, "audioCodec");
      Intrinsics.checkNotNullParameter(numberOfChannels, "numberOfChannels");
      this.audioCodec = audioCodec;
      this.audioBitDepth = audioBitDepth;
      this.samplingRate = samplingRate;
      this.numberOfChannels = numberOfChannels;
   }

   @Override
   public boolean equals(Object obj) {
      if (this != obj) {
         if (!(obj instanceof AudioParam)) {
            return false;
         } else {
            AudioParam other = (AudioParam)obj;
            // Codec and channel layout are compared with ==, by reference, while the two ints are
            // compared by value.
            if (this.audioCodec != other.audioCodec) {
               return false;
            } else if (this.audioBitDepth != other.audioBitDepth) {
               return false;
            } else if (this.samplingRate != other.samplingRate) {
               return false;
            } else {
               return this.numberOfChannels == other.numberOfChannels;
            }
         }
      } else {
         return true;
      }
   }

   @Override
   public int hashCode() {
      // Folds the four fields with multiplier 31 in the same order that equals checks them, so
      // equal values hash alike.
      return ((this.audioCodec.hashCode() * 31 + Integer.hashCode(this.audioBitDepth)) * 31 + Integer.hashCode(this.samplingRate)) * 31 + this.numberOfChannels.hashCode();
   }

   @Override
   public String toString() {
      AudioCodec audioCodec = this.audioCodec;
      int audioBitDepth = this.audioBitDepth;
      int samplingRate = this.samplingRate;
      NumberOfChannels numberOfChannels = this.numberOfChannels;
      return "AudioParam(audioCodec=" + audioCodec + ", audioBitDepth=" + audioBitDepth + ", samplingRate=" + samplingRate + ", numberOfChannels=" + numberOfChannels + ")";
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public final AudioParam parse(ByteBuffer data) {
         Intrinsics.checkNotNullParameter(data, "data");
         try {
            // Consumes 16 bytes in the buffer's current byte order: codec code, bit depth,
            // sampling rate, then channel code. The raw ints are stored without range checks.
            int codecCode = data.getInt();
            AudioCodec audioCodec = AudioCodec.companion.fromCode(codecCode);
            int audioBitDepth = data.getInt();
            int samplingRate = data.getInt();
            int channelsCode = data.getInt();
            NumberOfChannels numberOfChannels = NumberOfChannels.companion.fromCode(channelsCode);
            return new AudioParam(audioCodec, audioBitDepth, samplingRate, numberOfChannels);
         } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
            Assertions.failThrowable(e);
            return null;
         }
      }
   }
}
