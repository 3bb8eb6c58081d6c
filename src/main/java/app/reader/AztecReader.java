/*
 * ZXing Reader that decodes Aztec symbols from a binarized image. It runs ZXing's Aztec detector
 * and decoder on the symbol as printed and, if that fails, again mirrored. It then reports the
 * found points to an optional callback from the hints and wraps text, raw bytes, points and any
 * metadata in a Result stamped with the current time. It keeps no state between calls, so one
 * instance can decode repeatedly.
 */
package app.reader;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;
import com.google.zxing.common.DecoderResult;

import java.util.List;
import java.util.Map;

public final class AztecReader
implements Reader {
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
        return this.decode(image, null);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException, FormatException {
        // One Detector over the image's black matrix serves both attempts; getBlackMatrix can
        // itself throw NotFoundException, which escapes before either attempt.
        Detector detector = new Detector(image.getBlackMatrix());
        ResultPoint[] points = null;
        DecoderResult decoderResult = null;
        NotFoundException firstCaught = null;
        FormatException secondCaught = null;
        try {
            // The argument is ZXing's isMirror flag, so this first pass reads the symbol
            // unmirrored.
            AztecDetectorResult detectorResult = detector.detect(false);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
        }
        catch (NotFoundException caught) {
            firstCaught = caught;
        }
        catch (FormatException caught) {
            secondCaught = caught;
        }
        // decoderResult is null only when the first pass threw NotFoundException or FormatException.
        if (decoderResult == null) {
            // Second attempt; a failure of the first attempt takes precedence
            try {
                AztecDetectorResult detectorResult = detector.detect(true);
                points = detectorResult.getPoints();
                decoderResult = new Decoder().decode(detectorResult);
            }
            catch (NotFoundException | FormatException caught) {
                // Example: first pass NotFoundException, second FormatException, so the caller
                // sees the NotFoundException.
                if (firstCaught != null) throw firstCaught;
                if (secondCaught != null) throw secondCaught;
                throw caught;
            }
        }
        if (hints != null) {
            ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (callback != null) {
                // points is set here, because reaching this line needs a successful detect call in
                // the attempt that produced decoderResult.
                for (ResultPoint point : points) {
                    callback.foundPossibleResultPoint(point);
                }
            }
        }
        // Metadata below is attached only when the decoder supplied it.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
        List byteSegments = decoderResult.getByteSegments();
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Nothing to clear, as detector and decoder are created fresh inside each decode call.
     */
    @Override
    public void reset() {
    }
}
