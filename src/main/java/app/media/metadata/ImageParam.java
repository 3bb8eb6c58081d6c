/*
 * Holds an image's pixel width and height as an immutable value with field-wise equality, built
 * directly or by Companion.parse from two consecutive ints in a ByteBuffer.
 */
package app.media.metadata;

import app.util4.Assertions;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class ImageParam {
    private final int imagePixHeight;

    private final int imagePixWidth;
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgMarker) {
            this();
        }
        /**
         * Reads width then height, because Java evaluates arguments left to right, advancing the
         * position by 8 bytes in the buffer's byte order. With fewer than 8 bytes remaining the
         * underflow goes to Assertions.failThrowable and null is returned if that call returns;
         * with 4 to 7 bytes left, the first int has already been consumed.
         */
        public final ImageParam parse(ByteBuffer data) {
            Intrinsics.checkNotNullParameter(data, "data");
            try {
                return new ImageParam(data.getInt(), data.getInt());
            } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
                Assertions.failThrowable(e);
                return null;
            }
        }
    }
    public static final Companion companion = new Companion(null);
    public ImageParam(int imagePixWidth, int imagePixHeight) {
        this.imagePixWidth = imagePixWidth;
        this.imagePixHeight = imagePixHeight;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ImageParam)) {
            return false;
        }
        ImageParam imageParam = (ImageParam) obj;
        return this.imagePixWidth == imageParam.imagePixWidth && this.imagePixHeight == imageParam.imagePixHeight;
    }

    public int hashCode() {
        // Example: width 2 and height 3 give 2 * 31 + 3 = 65.
        return (Integer.hashCode(this.imagePixWidth) * 31) + Integer.hashCode(this.imagePixHeight);
    }

    public String toString() {
        return "ImageParam(imagePixWidth=" + this.imagePixWidth + ", imagePixHeight=" + this.imagePixHeight + ')';
    }
}
