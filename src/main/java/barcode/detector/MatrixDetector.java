/*
 * Finds four corner points of a dark region in a binary image. detect grows a start box one side
 * at a time until each side lies on white just past black, and fails with NotFoundException if a
 * side reaches the image edge. It then walks diagonal lines into each box corner to take the first
 * black pixel there, and expandCorners moves those points one pixel. detect works on local copies
 * of the box bounds, so each call starts from the box the constructor fixed.
 */
package barcode.detector;

import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.MathUtils;

public final class MatrixDetector {

    private final BitMatrix matrix;
    private final int height;
    private final int width;

    /**
     * Inclusive start-box bounds; after the constructor's check, 0 <= left, 0 <= top, right <
     * width and bottom < height all hold.
     */
    private final int left;
    private final int right;
    private final int top;
    private final int bottom;

    public MatrixDetector(BitMatrix matrix) throws NotFoundException {
        // The default box is initSize 10 around the image centre, so a 100x80 matrix starts with x
        // 45..55 and y 35..45.
        this(matrix, 10, matrix.getWidth() / 2, matrix.getHeight() / 2);
    }

    public MatrixDetector(BitMatrix matrix, int initSize, int x, int y) throws NotFoundException {
        this.matrix = matrix;
        this.height = matrix.getHeight();
        this.width = matrix.getWidth();
        // Odd sizes round down: initSize 7 gives halfsize 3 and a box from x-3 to x+3.
        int halfsize = initSize / 2;
        left = x - halfsize;
        right = x + halfsize;
        top = y - halfsize;
        bottom = y + halfsize;

        if (top < 0 || left < 0 || bottom >= height || right >= width) {
            throw NotFoundException.getNotFoundInstance();
        }
    }


    /**
     * Returns the points shifted one pixel, in the order bottomRight, topRight, bottomLeft,
     * topLeft. The direction of each shift depends on whether topLeft lies in the left half of the
     * image: with width 100 and tlx 30, the first branch moves bottomRight by (-1,+1) and topLeft
     * by (+1,-1).
     */
    private ResultPoint[] expandCorners(ResultPoint topLeft, ResultPoint topRight, ResultPoint bottomLeft, ResultPoint bottomRight) {
        float tlx = topLeft.getX();
        float tly = topLeft.getY();

        float trx = topRight.getX();
        float try_plus = topRight.getY();

        float blx = bottomLeft.getX();
        float bly = bottomLeft.getY();

        float brx = bottomRight.getX();
        float bry = bottomRight.getY();


        if (tlx < width / 2.0f) {

            return new ResultPoint[]{new ResultPoint(brx - 1.0f, bry + 1.0f),
             new ResultPoint(trx + 1.0f,
 try_plus + 1.0f), new ResultPoint(blx - 1.0f, bly - 1.0f),
             new ResultPoint(tlx + 1.0f,
 tly - 1.0f),};
        } else {
            return new ResultPoint[]{
					new ResultPoint(brx + 1.0f, bry + 1.0f),
					new ResultPoint(trx + 1.0f, try_plus - 1.0f),
					new ResultPoint(blx - 1.0f, bly + 1.0f),
					new ResultPoint(tlx - 1.0f, tly - 1.0f),
			};

        }

    }


    /**
     * Scans row value (horizontal) or column value from from to to, inclusive, and stops at the
     * first set bit; callers keep all indices inside the matrix.
     */
    private boolean hasBlackOnLine(int from, int to, int value, boolean horizontal) {
        if (horizontal) {
            for (int x = from; x <= to; x++) {
                if (matrix.get(x, value)) {
                    return true;
                }
            }
        } else {
            for (int y = from; y <= to; y++) {
                if (matrix.get(value, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private ResultPoint findBlackPointOnLine(float x1, float y1, float x2, float y2) {

        // Samples count points from (x1,y1) towards (x2,y2), leaving out the end point. From
        // (10,20) to (13,23) the distance 4.24 rounds to 4 and the step is 0.75, so the samples
        // round to (10,20), (11,21), (12,22), (12,22). A count of 0 samples nothing and returns
        // null.
        int count = MathUtils.round(MathUtils.distance(x1, y1, x2, y2));
        float xs = (x2 - x1) / count;
        float ys = (y2 - y1) / count;
        for (int i = 0; i < count; i++) {
            int x = MathUtils.round(i * xs + x1);
            int y = MathUtils.round(i * ys + y1);
            if (matrix.get(x, y)) {
                return new ResultPoint(x, y);
            }
        }

        return null;
    }

    public ResultPoint[] detect() throws NotFoundException {


        int top = this.top;
        int left = this.left;
        int right = this.right;
        int bottom = this.bottom;


        boolean found;
        // A side's flag marks that it has touched black. Before that the side keeps moving over
        // white; afterwards it moves only while its line is black. The flags carry over between
        // passes.
        boolean tFound = false;
        boolean bFound = false;
        boolean lFound = false;
        boolean rFound = false;
        boolean sizeExceeded = false;


        // Set when any side moves over black, since a longer side changes what the other sides'
        // lines cover.
        boolean flag = true;

        // Grow the box outward until none of its sides crosses a black pixel.
        while (flag) {

            flag = false;
            found = true;
            // Trace: if column 55 is white, columns 56 to 60 are black and column 61 is white,
            // right stops at 61, one column past the black.
            while ((found || !rFound) && right < width) {
                found = hasBlackOnLine(top, bottom, right, false);
                if (found) {
                    right++;
                    flag = true;
                    rFound = true;
                } else if (!rFound) {
                    right++;
                }
            }


            if (right >= width) {
                sizeExceeded = true;
                break;
            }


            found = true;
            while ((found || !bFound) && bottom < height) {

                found = hasBlackOnLine(left, right, bottom, true);

                if (found) {
                    bottom++;
                    flag = true;
                    bFound = true;
                } else if (!bFound) {
                    bottom++;
                }
            }


            if (bottom >= height) {
                sizeExceeded = true;
                break;
            }


            found = true;
            while ((found || !lFound) && left >= 0) {

                found = hasBlackOnLine(top, bottom, left, false);

                if (found) {
                    left--;
                    flag = true;
                    lFound = true;
                } else if (!lFound) {
                    left--;
                }
            }


            if (left < 0) {
                sizeExceeded = true;
                break;
            }

            found = true;
            while ((found || !tFound) && top >= 0) {

                found = hasBlackOnLine(left, right, top, true);

                if (found) {
                    top--;
                    flag = true;
                    tFound = true;
                } else if (!tFound) {
                    top--;
                }
            }


            if (top < 0) {
                sizeExceeded = true;
                break;
            }
        }


        if (sizeExceeded) {
            throw NotFoundException.getNotFoundInstance();
        }

        ResultPoint tlBlackPoint = null;
        ResultPoint trBlackPoint = null;
        ResultPoint blBlackPoint = null;
        ResultPoint brBlackPoint = null;

        int tlBlackDistance = 1;
        int trBlackDistnace = 1;
        int blBlackDistance = 1;
        int brBlackDistance = 1;

        // Diagonal offsets 1 to size-1 are tried at each corner, and size is taken from the box
        // width for all four.
        int size = right - left;
        while (tlBlackPoint == null && tlBlackDistance < size) {

            // Searches the corner at (left, bottom): each line joins (left, bottom-d) to (left+d,
            // bottom), so it cuts farther into the box as d grows.
            tlBlackPoint = findBlackPointOnLine(left, bottom - tlBlackDistance, left + tlBlackDistance, bottom);

            tlBlackDistance++;
        }

        if (tlBlackPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        while (blBlackPoint == null && blBlackDistance < size) {

            // Searches the corner at (left, top).
            blBlackPoint = findBlackPointOnLine(left, top + blBlackDistance, left + blBlackDistance, top);

            blBlackDistance++;
        }

        if (blBlackPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        while (trBlackPoint == null && trBlackDistnace < size) {

            // Searches the corner at (right, top).
            trBlackPoint = findBlackPointOnLine(right, top + trBlackDistnace, right - trBlackDistnace, top);

            trBlackDistnace++;
        }

        if (trBlackPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        while (brBlackPoint == null && brBlackDistance < size) {

            // Searches the corner at (right, bottom).
            brBlackPoint = findBlackPointOnLine(right, bottom - brBlackDistance, right - brBlackDistance, bottom);

            brBlackDistance++;
        }

        if (brBlackPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }


        // Arguments bind by position: the point near (right, bottom) becomes topLeft, (left,
        // bottom) becomes topRight, (right, top) becomes bottomLeft and (left, top) becomes
        // bottomRight. The first of these also picks the expandCorners branch.
        return expandCorners(brBlackPoint, tlBlackPoint, trBlackPoint,
 blBlackPoint);
    }
}
