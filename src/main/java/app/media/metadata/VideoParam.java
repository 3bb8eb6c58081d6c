/*
 * Holds nineteen video stream parameters as an immutable value, created by the constructor or by
 * Companion.parse, which decodes nineteen consecutive ints from a ByteBuffer. Enumerated fields
 * are resolved through each type's LOOKUP.fromValue during parsing and must be non-null when
 * constructed. Equality, hashing and the string form each cover every field, walking them in
 * constructor parameter order.
 */
package app.media.metadata;

import app.util4.Assertions;
import camera.video.format.AspectRatio;
import camera.video.format.ChromaSubsampling;
import camera.video.format.Codec;
import camera.video.format.ColorPrimaries;
import camera.video.format.GammaCurve;
import camera.video.format.GopStructure;
import camera.video.format.MatrixCoefficients;
import camera.video.format.ScanType;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public final class VideoParam {
    private final int bitrateMbps;
    private final ChromaSubsampling colorFormat;
    private final int endTimeCode;
    /**
     * Stored exactly as given, with no scaling or range check; the same holds for
     * imageFramesPerThousandSeconds.
     */
    private final int framesPerThousandSeconds;
    private final int height;
    private final int imageBitDepth;
    private final int imageFramesPerThousandSeconds;
    private final GopStructure gopStructure;
    private final AspectRatio aspectRatio;
    private final int profileIndication;
    private final int profileLevel;
    /**
     * True when the raw int parse read for it is nonzero; for example 2 gives true and 0 gives
     * false.
     */
    private final boolean proxyStatus;
    private final ScanType scanType;

    private final int startTimeCode;

    /**
     * These three come from the last three ints of a parsed buffer, in the order gamma, primaries,
     * coding equations, which differs from their declaration order here.
     */
    private final ColorPrimaries rdd18MetaColorPrimaries;

    private final MatrixCoefficients rdd18MetaCodingEquations;
    private final GammaCurve rdd18MetaCaptureGammaEquation;

    private final Codec videoCodec;

    private final int width;
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultArgMarker) {
            this();
        }

        // Fields are read in declaration order from the buffer
        public final VideoParam parse(final ByteBuffer data) {
            Intrinsics.checkNotNullParameter(data, "data");
            // Consumes exactly 76 bytes, nineteen 4-byte ints, in the buffer's byte order. If
            // fewer remain, getInt throws partway, leaving the position after the ints already
            // read, and the catch clause reports the exception through Assertions.failThrowable,
            // returning null if that call returns.
            try {

                // The ints map to constructor parameters in argument order, evaluated left to
                // right: start and end time code, codec, proxy flag, GOP structure, width, height,
                // aspect ratio, chroma subsampling, bit depth, frame rate, scan type, bitrate,
                // image frame rate, profile indication and level, then gamma, primaries and matrix
                // coefficients. A null from any fromValue call makes the constructor throw, and
                // that exception is not among those caught here.
                return new VideoParam(data.getInt(), data.getInt(), Codec.LOOKUP.fromValue(data.getInt()), data.getInt() != 0, GopStructure.LOOKUP.fromValue(data.getInt()), data.getInt(), data.getInt(), AspectRatio.LOOKUP.fromValue(data.getInt()), ChromaSubsampling.LOOKUP.fromValue(data.getInt()), data.getInt(), data.getInt(), ScanType.LOOKUP.fromValue(data.getInt()), data.getInt(), data.getInt(), data.getInt(), data.getInt(), GammaCurve.LOOKUP.fromValue(data.getInt()), ColorPrimaries.LOOKUP.fromValue(data.getInt()), MatrixCoefficients.LOOKUP.fromValue(data.getInt()));
            } catch (IndexOutOfBoundsException | BufferUnderflowException e) {
                Assertions.failThrowable(e);
                return null;
            }
        }
    }
    public static final Companion companion = new Companion(null);

    /**
     * Rejects null for each of the eight object parameters via Intrinsics.checkNotNullParameter
     * before assigning any field; ints and the boolean are stored unchanged.
     */
    public VideoParam(int startTimeCode, int endTimeCode, Codec videoCodec, boolean proxyStatus, GopStructure gopStructure, int width, int height, AspectRatio aspectRatio, ChromaSubsampling colorFormat, int imageBitDepth, int framesPerThousandSeconds, ScanType scanType, int bitrateMbps, int imageFramesPerThousandSeconds, int profileIndication, int profileLevel, GammaCurve rdd18MetaCaptureGammaEquation, ColorPrimaries rdd18MetaColorPrimaries, MatrixCoefficients rdd18MetaCodingEquations) {
        Intrinsics.checkNotNullParameter(videoCodec, "videoCodec");
        Intrinsics.checkNotNullParameter(gopStructure, "gopStructure");
        Intrinsics.checkNotNullParameter(aspectRatio, "aspectRatio");
        Intrinsics.checkNotNullParameter(colorFormat, "colorFormat");
        Intrinsics.checkNotNullParameter(scanType, "scanType");
        Intrinsics.checkNotNullParameter(rdd18MetaCaptureGammaEquation, "rdd18MetaCaptureGammaEquation");
        Intrinsics.checkNotNullParameter(rdd18MetaColorPrimaries, "rdd18MetaColorPrimaries");
        Intrinsics.checkNotNullParameter(rdd18MetaCodingEquations, "rdd18MetaCodingEquations");
        this.startTimeCode = startTimeCode;
        this.endTimeCode = endTimeCode;
        this.videoCodec = videoCodec;
        this.proxyStatus = proxyStatus;
        this.gopStructure = gopStructure;
        this.width = width;
        this.height = height;
        this.aspectRatio = aspectRatio;
        this.colorFormat = colorFormat;
        this.imageBitDepth = imageBitDepth;
        this.framesPerThousandSeconds = framesPerThousandSeconds;
        this.scanType = scanType;
        this.bitrateMbps = bitrateMbps;
        this.imageFramesPerThousandSeconds = imageFramesPerThousandSeconds;
        this.profileIndication = profileIndication;
        this.profileLevel = profileLevel;
        this.rdd18MetaCaptureGammaEquation = rdd18MetaCaptureGammaEquation;
        this.rdd18MetaColorPrimaries = rdd18MetaColorPrimaries;
        this.rdd18MetaCodingEquations = rdd18MetaCodingEquations;
    }

    /**
     * Compares all nineteen fields; the object-typed ones are compared by reference with ==, not
     * with equals.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VideoParam)) {
            return false;
        }
        VideoParam videoParam = (VideoParam) obj;
        return this.startTimeCode == videoParam.startTimeCode && this.endTimeCode == videoParam.endTimeCode && this.videoCodec == videoParam.videoCodec && this.proxyStatus == videoParam.proxyStatus && this.gopStructure == videoParam.gopStructure && this.width == videoParam.width && this.height == videoParam.height && this.aspectRatio == videoParam.aspectRatio && this.colorFormat == videoParam.colorFormat && this.imageBitDepth == videoParam.imageBitDepth && this.framesPerThousandSeconds == videoParam.framesPerThousandSeconds && this.scanType == videoParam.scanType && this.bitrateMbps == videoParam.bitrateMbps && this.imageFramesPerThousandSeconds == videoParam.imageFramesPerThousandSeconds && this.profileIndication == videoParam.profileIndication && this.profileLevel == videoParam.profileLevel && this.rdd18MetaCaptureGammaEquation == videoParam.rdd18MetaCaptureGammaEquation && this.rdd18MetaColorPrimaries == videoParam.rdd18MetaColorPrimaries && this.rdd18MetaCodingEquations == videoParam.rdd18MetaCodingEquations;
    }

    public final boolean getProxyStatus() {
        return this.proxyStatus;
    }

    /**
     * Folds the fields in constructor order as hash = hash * 31 + fieldHash, starting from
     * startTimeCode, with int overflow wrapping silently. Ints hash to themselves, the boolean to
     * 1231 or 1237, and object fields use their own hashCode; for example startTimeCode 1 and
     * endTimeCode 2 give 1 * 31 + 2 = 33 after the first step.
     */
    public int hashCode() {
        int hash = Integer.hashCode(this.startTimeCode) * 31;
        return ((((((((((((((((((((((((((((((((((hash + Integer.hashCode(this.endTimeCode)) * 31) + this.videoCodec.hashCode()) * 31) + Boolean.hashCode(this.proxyStatus)) * 31) + this.gopStructure.hashCode()) * 31) + Integer.hashCode(this.width)) * 31) + Integer.hashCode(this.height)) * 31) + this.aspectRatio.hashCode()) * 31) + this.colorFormat.hashCode()) * 31) + Integer.hashCode(this.imageBitDepth)) * 31) + Integer.hashCode(this.framesPerThousandSeconds)) * 31) + this.scanType.hashCode()) * 31) + Integer.hashCode(this.bitrateMbps)) * 31) + Integer.hashCode(this.imageFramesPerThousandSeconds)) * 31) + Integer.hashCode(this.profileIndication)) * 31) + Integer.hashCode(this.profileLevel)) * 31) + this.rdd18MetaCaptureGammaEquation.hashCode()) * 31) + this.rdd18MetaColorPrimaries.hashCode()) * 31) + this.rdd18MetaCodingEquations.hashCode();
    }

    /**
     * Copies each field into a local, then concatenates them in constructor order, giving text
     * such as VideoParam(startTimeCode=0, endTimeCode=10, ...).
     */
    public String toString() {
        int startCode = this.startTimeCode;
        int endCode = this.endTimeCode;
        Codec code = this.videoCodec;
        boolean proxy = this.proxyStatus;
        GopStructure structure = this.gopStructure;
        int frameWidth = this.width;
        int frameHeight = this.height;
        AspectRatio enumRatio = this.aspectRatio;
        ChromaSubsampling subsampling = this.colorFormat;
        int bitDepth = this.imageBitDepth;
        int frames = this.framesPerThousandSeconds;
        ScanType scanEnum = this.scanType;
        int mbps = this.bitrateMbps;
        int imgFrames = this.imageFramesPerThousandSeconds;
        int indication = this.profileIndication;
        int level = this.profileLevel;
        GammaCurve curve = this.rdd18MetaCaptureGammaEquation;
        ColorPrimaries colorPrimaries = this.rdd18MetaColorPrimaries;
        MatrixCoefficients coeff = this.rdd18MetaCodingEquations;

        return "VideoParam("
                + "startTimeCode=" + startCode + ", "
                + "endTimeCode=" + endCode + ", "
                + "videoCodec=" + code + ", "
                + "proxyStatus=" + proxy + ", "
                + "gopStructure=" + structure + ", "
                + "width=" + frameWidth + ", "
                + "height=" + frameHeight + ", "
                + "aspectRatio=" + enumRatio + ", "
                + "colorFormat=" + subsampling + ", "
                + "imageBitDepth=" + bitDepth + ", "
                + "framesPerThousandSeconds=" + frames + ", "
                + "scanType=" + scanEnum + ", "
                + "bitrateMbps=" + mbps + ", "
                + "imageFramesPerThousandSeconds=" + imgFrames + ", "
                + "profileIndication=" + indication + ", "
                + "profileLevel=" + level + ", "
                + "rdd18MetaCaptureGammaEquation="
                + curve + ", rdd18MetaColorPrimaries=" + colorPrimaries + ", " +
                "rdd18MetaCodingEquations=" + coeff + ')';
    }
}
