/*
 * Paints a strip in the background color with an IN marker and an OUT marker placed by frame
 * position over a clip of frameCount frames. The constructor loads and scales the bitmaps.
 * onLayout and updateInOutMarker recompute the marker x positions through updateMarkers and then
 * request a redraw. onDraw paints the markers only when a frame count, a nonzero size and the
 * display flag are all present, and it notifies the draw listener each time. The two getters turn
 * the marker positions into offsets plus an anchor taken from the caller.
 */
package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ccpmobile.common.utilities.DrawableBitmapUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;

public class ElteVioPlayerSeekBar extends View {
    private static final Logger logger = LoggerFactory.getLogger(ElteVioPlayerSeekBar.class);

    public interface SeekBarDrawListener {
        void onDrawn();
    }

    private SeekBarDrawListener listener;

    private Bitmap leftMarkerBitmap;
    private Bitmap rightMarkerBitmap;
    private Bitmap thumbBitmap;
    private Paint bitmapPaint;
    // 背景色
    private int backgroundColor;
    private Paint fillPaint;
    // 枠色
    private Paint borderPaint;
    private boolean inOutDisplayEnabled;

    private float viewWidth;
    private float viewHeight;
    private float seekLeft;
    private float seekRight;
    private float leftInOutX;
    private float rightInOutX;
    private float bitmapY;
    private int margin;
    private float leftOffset;
    private float rightOffset;
    private float defaultOffset;
    private float padding;
    /**
     * Clip length in frames. While it is zero or less, updateMarkers resets the positions to 0 and
     * onDraw paints only the background.
     */
    private float frameCount;
    /**
     * Frame index of the IN point. updateMarkers places both markers from this one value.
     */
    private float inPoint;

    /**
     * Each getter latches its offset here on the first call made while the anchor is still 0. An
     * offset of 0 leaves the anchor unlatched, so a later call latches again.
     */
    private float leftAnchor = 0;
    private float rightAnchor = 0;

    /**
     * For a hidden side, updateMarkers does not recompute the position from inPoint, but the
     * overlap guard of the other side can still move it.
     */
    boolean showLeftInOut = true;
    boolean showRightInOut = true;

    public ElteVioPlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmaps(context);
    }

    private void initBitmaps(Context context) {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);

        Bitmap b;

        // シークバー
        int size = getResources().getDimensionPixelSize(DimenRes.seek_bar_thumb_size);
        // The thumb is never painted. Its width is used only for spacing in updateMarkers and in
        // the getters.
        b = DrawableBitmapUtils.loadBitmap(context, DrawableIds.seek_bar_thumb);
        thumbBitmap =
                        Bitmap.createScaledBitmap(b, size, size, true);
        b.recycle();

        inOutDisplayEnabled = true;

        // IN マーク
        size = getResources().getDimensionPixelSize(DimenRes.in_out_marker_height);
        b = DrawableBitmapUtils.loadBitmap(context, DrawableIds.marker_in);
        // The width keeps the source aspect ratio at the marker height. For example, a 60x30
        // source at height 20 gives (int)(2.0 * 20) = 40, so the marker is 40x20.
        leftMarkerBitmap = Bitmap.createScaledBitmap(b, (int) ((float) b.getWidth() / b.getHeight() * size), size, true);
        b.recycle();

        // OUT マーク
        b = DrawableBitmapUtils.loadBitmap(context, DrawableIds.marker_out);
        rightMarkerBitmap = Bitmap.createScaledBitmap(b, (int) ((float) b.getWidth() / b.getHeight() * size), size, true);
        b.recycle();

        margin = getResources().getDimensionPixelSize(DimenRes.seek_bar_margin);
        padding = getResources().getDimensionPixelSize(DimenRes.seek_bar_padding);
        // updateMarkers uses this as bitmapY, the y where the bottom edges of the markers sit.
        defaultOffset = getResources().getDimensionPixelSize(DimenRes.seek_bar_margin);

        backgroundColor = ContextCompat.getColor(getContext(), ColorRes.seek_bar_background);

        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.seek_bar_background));
        borderPaint = new Paint();
        borderPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.seek_bar_border));

        viewWidth = 0;
        viewHeight = 0;
        seekLeft = 0;
        leftOffset = 0;
        seekRight = 0;
        rightOffset = 0;
        leftInOutX = 0;
        bitmapY = 0;
        rightInOutX = 0;
        frameCount = 0;
        inPoint = 0;
    }

    /**
     * The first ret is computed before latching, and it is replaced whenever leftInOutX is
     * nonzero. With leftInOutX at 0, the first call returns 0 and later calls return the anchor.
     * Otherwise the quarter thumb width uses integer division. Example: leftInOutX 100, thumb 40
     * and a first offset of 20 give round(100 + 20 - 10) = 110.
     */
    public int getLeftInOutX(int offset){
        int ret = Math.round(leftInOutX + leftAnchor);;
        if(leftAnchor == 0) {
            leftAnchor = (float) offset;
        }
        if (leftInOutX != 0) {
            ret = Math.round(leftInOutX + leftAnchor - thumbBitmap.getWidth() / 4);
        }
        return ret;
    }
    /**
     * Returns the gap between the right edge of the OUT marker and seekRight, plus the anchor.
     * Away from the far-right rest position, a quarter of the thumb width is also taken off.
     * Example: seekRight 1000, marker 20, rightInOutX 500, thumb 40 and anchor 10 give 1000 - 500
     * + 10 - 20 - 10 = 480.
     */
    public int getRightInOutX(int offset){
        int ret = Math.round(seekRight - rightInOutX + rightAnchor - rightMarkerBitmap.getWidth()) ;
        if(rightAnchor == 0) {
            rightAnchor = (float) offset;
        }
        if (rightInOutX != seekRight - rightMarkerBitmap.getWidth()) {
            ret =  Math.round(seekRight - rightInOutX + rightAnchor - rightMarkerBitmap.getWidth() - thumbBitmap.getWidth() / 4);
        }
        return ret;
    }

    public void setOnDrawnListener(SeekBarDrawListener listener) {
        this.listener = listener;
    }

    /**
     * Only in and the two flags are stored; out reaches only the log line. postInvalidate allows
     * the call from a thread other than the UI thread.
     */
    public void updateInOutMarker(int in, int out, boolean displayLeftInOut, boolean displayRightInOut) {
        inPoint = in;
        showLeftInOut = displayLeftInOut;
        showRightInOut = displayRightInOut;

        logger.debug("in:" + in + " duration:" + out);

        updateMarkers();
        postInvalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(backgroundColor);
        // The listener is called without a null check, so setOnDrawnListener must run before a frame
        // count and a layout make this branch reachable.
        if (0 < frameCount) {
            if((0 < viewWidth)
                    && (0 < viewHeight)
                    && inOutDisplayEnabled) {
                // in-out
                canvas.drawBitmap(leftMarkerBitmap, leftInOutX, bitmapY - leftMarkerBitmap.getHeight(), bitmapPaint);
                canvas.drawBitmap(rightMarkerBitmap, rightInOutX, bitmapY - rightMarkerBitmap.getHeight(), bitmapPaint);
                listener.onDrawn();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size and markers are recomputed only when the bounds changed.
        if (changed) {
            viewWidth = right - left;
            viewHeight = bottom - top;
            updateMarkers();

            invalidate();
        }
    }

    /**
     * This resets inPoint but does not recompute the markers. They move on the next updateInOutMarker
     * or layout change.
     */
    public void setFrameCount(int lengthFc) {
        frameCount = lengthFc;
        inPoint = 0;
        logger.debug("##### lengthFc :" + lengthFc + " #####");
        postInvalidate();
    }

    public void setMIsInOutDisplay(boolean isDisplay) {
        inOutDisplayEnabled = isDisplay;
    }

    /**
     * The usable track is the view width minus both markers and the thumb, split evenly per frame.
     * Example: width 1000, markers 20, thumb 40 and 100 frames give 920 px and onePoint 9.2.
     * inPoint 50 then puts IN at 460 and OUT at 1000 - 50 * 9.2 - 20 - 20 = 500.
     */
    private void updateMarkers() {
        int thumb_width = thumbBitmap.getWidth();
        seekLeft = 0;
        leftOffset = defaultOffset;
        seekRight = viewWidth;
        rightOffset = margin + defaultOffset;
        bitmapY = defaultOffset;

        if (0 < frameCount) {
            float width = seekRight - seekLeft - leftMarkerBitmap.getWidth() - rightMarkerBitmap.getWidth() - thumb_width;

            float onePoint = width / frameCount;

            // IN点
            if (showLeftInOut) {
                leftInOutX = (float) onePoint * inPoint;
                // On the last frame the IN marker moves one more frame plus half its own width to
                // the right; the half width uses integer division.
                if (inPoint == frameCount - 1) {
                    leftInOutX += onePoint + (leftMarkerBitmap.getWidth() / 2);
                }
                // This compares with rightInOutX from the previous update, before the OUT branch
                // recomputes it.
                if (leftInOutX >= rightInOutX) {
                    rightInOutX = leftInOutX + rightMarkerBitmap.getWidth() + thumb_width / 2;
                }
            }
            // OUT点
            if (showRightInOut) {
                // With inPoint 0, the OUT marker rests at the far right only while the IN side is
                // shown; otherwise it keeps its previous x.
                if (inPoint == 0) {
                    if(showLeftInOut) {
                        rightInOutX = viewWidth - rightMarkerBitmap.getWidth();
                    }
                } else if (inPoint == frameCount) {
                    rightInOutX = viewWidth - rightMarkerBitmap.getWidth();
                } else {
                    rightInOutX = (float) (seekRight - (frameCount - inPoint) * onePoint) - rightMarkerBitmap.getWidth() - thumb_width / 2;
                }
                if (rightInOutX <= leftInOutX) {// 逆転対策
                    // If OUT ends at or left of IN, IN is pulled back to the OUT x minus its own
                    // width and half a thumb, so OUT keeps its computed place.
                    leftInOutX = rightInOutX - leftMarkerBitmap.getWidth() - thumb_width / 2;
                }
            }
        } else {
            // Without a frame count every position returns to 0, and onDraw skips the markers.
            leftInOutX = 0;
            bitmapY = 0;
            rightInOutX = 0;
        }

        logger.debug("mLength:" + frameCount + " mWidth:" + viewWidth + " mInPoint:" + inPoint + " mLeftInOut:" + leftInOutX + " mRightInOut:" + rightInOutX
                        + " mSeekRight:" + seekRight + " mSeekLeft:" + seekLeft);

    }
}
