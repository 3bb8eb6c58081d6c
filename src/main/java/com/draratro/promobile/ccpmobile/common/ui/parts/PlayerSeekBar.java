/*
 * Draws a horizontal playback bar for one clip and turns touches on it into frame positions.
 * setClipInfo sets the clip length in frames and resets IN/OUT, markers and position, and onLayout
 * supplies the view size; both then run layoutTrack and updateThumbPosition, which turn frame
 * values into the pixel fields that onDraw reads. The player pushes positions in through
 * setCurrentPosition, while a drag goes through onTouch and seekToX and is reported to the
 * SeekListener. The SeekState field links the two paths: while a drag is active, positions pushed
 * by the player are ignored so the thumb follows the finger.
 */
package com.draratro.promobile.ccpmobile.common.ui.parts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draratro.promobile.ccpmobile.common.data.classes.ClipFileData;
import com.draratro.promobile.ccpmobile.common.models.KlvPacket;
import com.draratro.promobile.ccpmobile.common.models.TimeCode;
import com.draratro.promobile.ccpmobile.common.utilities.DrawableBitmapUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.resources2.ColorRes;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Player用のシークバー
 * タッチ操作により再生位置のシークが可能
 * POIマーカーの位置にはマーカー画像が表示される
 */
public class PlayerSeekBar extends View implements View.OnTouchListener {
    private static final Logger logger = LoggerFactory.getLogger(PlayerSeekBar.class);

    /**
     * IDLE lets setCurrentPosition move the thumb. SEEKING is set on a touch down inside the track
     * and kept until up, cancel or outside, and it blocks those external updates.
     */
    private enum SeekState {
        IDLE,
        SEEKING,
    }

    // 現在位置から再生ヘッドとつまみの座標を求める
    private void updateThumbPosition() {
        // With no clip loaded (zero frames) the division below is skipped and every coordinate is
        // parked at 0; onDraw draws nothing but the background in that case.
        if (0.0f < totalFrameCount) {
            // The progress fill stops at the OUT mark: past inFrame + rangeFrames the playhead is
            // pinned to outX, while the thumb below keeps following the real position. Example: a
            // track from 50 to 450 px, 1000 frames and position 250 give playheadX = 50 + 400 *
            // 0.25 = 150.
            if (currentPosition <= inFrame + rangeFrames) {
                playheadX = trackLeft + (trackRight - trackLeft) * (currentPosition / totalFrameCount);
            } else {
                playheadX = outX;
            }
            // thumbX and thumbY are the top-left corner of the thumb bitmap, which is 2 *
            // thumbRadius square, so subtracting the radius centres it on the position and on the
            // track's vertical middle.
            thumbX = trackLeft + (trackRight - trackLeft) * (currentPosition / (float)totalFrameCount) - thumbRadius;
            thumbY = (trackTop + trackBottom) / 2 - thumbRadius;
        } else {
            playheadX = 0.0f;
            thumbX = 0.0f;
            thumbY = 0.0f;
        }
   }


    /**
     * Reads width, totalFrameCount, inFrame and rangeFrames, so it must run again whenever the
     * size or the clip changes; updateThumbPosition reads outX afterwards, so this always runs
     * first.
     */
    private void layoutTrack() {
        // トラックのサイズはコントロール自身のサイズから決めていく
        trackLeft = thumbRadius +  paddingX;
        trackTop = paddingY + paddingX;
        trackRight = width - (thumbRadius + paddingX);
        trackBottom = trackTop + bottomPadding;

        if (0.0f < totalFrameCount) {
            // IN,OUTマーク位置
            inX = trackLeft + (trackRight - trackLeft) * (inFrame / totalFrameCount);
            inTop = trackTop;
            outX = inX + (trackRight - trackLeft) * (rangeFrames / (float) totalFrameCount);
            outBottom = trackBottom;
        } else {
            inX = 0;
            inTop = 0;
            outX = 0;
            outBottom = 0;
        }
    }

    /**
     * コンストラクタ
     * @param context context
     * @param attrs attributeset
     */
    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context);
    }

    // 初期化
    private void initialize(Context context) {
        markPaint = new Paint();
        markPaint.setAntiAlias(true);

        // thumbRadius is read first because the thumb bitmap is scaled to a square of twice its
        // size, and layoutTrack later uses it for the track inset.
        thumbRadius = getResources().getDimensionPixelSize(DimenRes.margin_default);

        Bitmap thumbImage = DrawableBitmapUtils.loadBitmap(context, DrawableIds.seek_bar_button);
        thumbBitmap = Bitmap.createScaledBitmap(thumbImage, thumbRadius * 2, thumbRadius * 2, true);
        thumbImage.recycle();

        thumbX = 0.0f;
        thumbY = 0.0f;

        showInOutImage = true;

        // 画像設定
        int bmpHeight = getResources().getDimensionPixelSize(DimenRes.margin_base);
            Bitmap inImage = DrawableBitmapUtils.loadBitmap(context, DrawableIds.seek_in_icon);
            // The IN and OUT labels are scaled to height bmpHeight while keeping their aspect
            // ratio: a 40 x 20 source with bmpHeight 30 becomes 60 x 30.
            inBitmap = Bitmap.createScaledBitmap(inImage,
                    (int)((float)inImage.getWidth() / (float)inImage.getHeight() * (float)bmpHeight),
                    bmpHeight, true);
            inImage.recycle();
            Bitmap outImage = DrawableBitmapUtils.loadBitmap(context, DrawableIds.seek_out_icon);
            outBitmap = Bitmap.createScaledBitmap(outImage,
                    (int)((float)outImage.getWidth() / (float)outImage.getHeight() * (float)bmpHeight),
                    bmpHeight, true);
            outImage.recycle();

        // サイズ関連
        bottomPadding = getResources().getDimensionPixelSize(DimenRes.margin_medium);
        labelPadding = getResources().getDimensionPixelSize(DimenRes.margin_small);
        paddingX = getResources().getDimensionPixelSize(DimenRes.margin_large);
        paddingY = getResources().getDimensionPixelSize(DimenRes.margin_base);

        backgroundColor = ContextCompat.getColor(getContext(), ColorRes.midnight);

        trackPaint = new Paint();
        trackPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.midnight));
        progressPaint = new Paint();
        progressPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.aqua));

        inPaint = new Paint();
        inPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.yellow));
        outPaint = new Paint();
        outPaint.setColor(ContextCompat.getColor(getContext(), ColorRes.vivid_orange));

        // Geometry and frame values start at zero, so updateThumbPosition and onDraw treat the
        // view as empty until setClipInfo and onLayout have run.
        width = 0.0f;
        height = 0.0f;
        trackLeft = 0.0f;
        trackTop = 0.0f;
        trackRight = 0.0f;
        trackBottom = 0.0f;
        inX = 0.0f;
        inTop = 0.0f;
        outX = 0.0f;
        outBottom = 0.0f;
        playheadX = 0.0f;
        totalFrameCount = 0.0f;
        currentPosition = 0.0f;
        inFrame = 0.0f;
        rangeFrames = 0.0f;
        timeCode = null;
        essenceMarks = new ArrayList<>();

        Bitmap markImage = DrawableBitmapUtils.loadBitmap(context, DrawableIds.poi_marker);
        int md = context.getResources().getDimensionPixelSize(DimenRes.marker_height);
        // The marker width reuses margin_default, the same dimension as thumbRadius, and its
        // height comes from marker_height; the source aspect ratio is not kept.
        markBitmap = Bitmap.createScaledBitmap(markImage, context.getResources().getDimensionPixelSize(DimenRes.margin_default), md, true);
        markImage.recycle();

        state = SeekState.IDLE;
        // A no-op listener is installed so the touch path can call onSeekStart and
        // onPositionChanged before setSeekListener is used.
        listener = new SeekListener() {
            @Override
            public void onPositionChanged(int position) {}
            @Override
            public void onSeekStart() {}
        };
        setOnTouchListener(this);
    }

    /**
     * Converts a touch x on the track to a frame and seeks there. Nothing happens without a clip,
     * outside the track, or before setClipInfo has created timeCode. Example: a track from 50 to
     * 450 px, 1000 frames and x = 250 give (200 / 400) * 1000 = frame 500, truncated to int. The
     * value is passed through timeCode and read back before use, and the listener is notified only
     * when the whole-frame position changes, so moves within one frame do not repeat the callback.
     */
    private void seekToX(float x) {
        if (0.0f < totalFrameCount && trackLeft <= x && x <= trackRight && timeCode != null) {
                // シークポジションを求める（FC値）
                timeCode.setFrameCount((int) ((x - trackLeft) / (trackRight - trackLeft) * totalFrameCount));
                int position = timeCode.getIFrameCount();
                if (position != (int) currentPosition) {
                    currentPosition = position;
                    listener.onPositionChanged(position);
                    updateThumbPosition();
                    postInvalidate();
                }
        }
    }

    /**
     * @return 現在位置
     */
    public int getCurrentPosition() {
        return (int) currentPosition;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 背景描画
        canvas.drawColor(backgroundColor);

        // Nothing but the background is drawn until a clip with frames is set and the view has a
        // size, which also keeps totalFrameCount nonzero for the marker division below.
        if (0.0f < totalFrameCount && 0.0f < width && 0.0f < height) {
            // POIマーカー描画
            for (KlvPacket essenceMark : essenceMarks) {
                // Each marker bitmap is centred on its frame's x and drawn from the top edge of
                // the view, above the track.
                float x = essenceMark.getFrameCount() / totalFrameCount * (trackRight - trackLeft) + trackLeft - markBitmap.getWidth() / 2.0f;
                canvas.drawBitmap(markBitmap, x, 0.0f, markPaint);
            }

            // トラック・進捗描画
            canvas.drawRect(trackLeft, trackTop, trackRight, trackBottom, trackPaint);
            canvas.drawRect(trackLeft, trackTop, playheadX, trackBottom, progressPaint);

            // IN,OUTマーク描画
            canvas.drawLine(inX, inTop, inX, trackBottom, inPaint);
            canvas.drawLine(outX, trackTop, outX, outBottom, outPaint);
            if (showInOutImage) {
                // The IN label sits left of its line, with its right edge at inX, and the OUT
                // label sits right of its line, both labelPadding below the track, so neither
                // covers the range between them.
                canvas.drawBitmap(inBitmap, inX - inBitmap.getWidth(), trackBottom + labelPadding, inPaint);
                canvas.drawBitmap(outBitmap, outX, trackBottom + labelPadding, outPaint);
            }

            // プレイヘッド・つまみ描画
            canvas.drawLine(playheadX, trackTop, playheadX, trackBottom, progressPaint);
            canvas.drawBitmap(thumbBitmap, thumbX, thumbY, markPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Geometry depends only on the size, so it is recomputed only when the bounds change;
        // invalidate is called directly because layout runs on the UI thread.
        if (changed) {

            width = right - left;
            height = bottom - top;

            // 値の補修再計算(window size)
            layoutTrack();
            updateThumbPosition();

            invalidate();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every non-null event is consumed by returning true, which keeps MOVE and UP events
        // coming to this view after the DOWN.
        if (event != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    float x = event.getX();
                    // A drag only starts from a touch inside the track, and the listener gets
                    // onSeekStart before the first position.
                    if (trackLeft <= x && x <= trackRight) {
                        listener.onSeekStart();
                        state = SeekState.SEEKING;
                        seekToX(x);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves outside the track are ignored rather than clamped, so the thumb stays
                    // at the last in-track position.
                    if (trackLeft <= event.getX() && event.getX() <= trackRight) {
                        if (SeekState.SEEKING.equals(state)) {
                            seekToX(event.getX());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    // The final x is applied once more (ignored if off the track), and the bar
                    // returns to IDLE so setCurrentPosition takes effect again.
                    if (SeekState.SEEKING.equals(state)) {
                        seekToX(event.getX());
                        state = SeekState.IDLE;
                    }
                    break;
                default:
            }
        } else {
            return false;
        }

        return true;
    }

    /**
     * シーク位置制御用のイベントリスナ
     */
    public interface  SeekListener {
        /**
         * シーク開始イベント
         */
        void onSeekStart();

        /**
         * ポジション変化イベント
         * @param newPosition 変化後のポジション
         */
        void onPositionChanged(int newPosition);
    }

    /**
     * @param data クリップ単位の情報
     */
    public void setClipInfo(ClipFileData data) {
        // The clip length in frames comes from a TimeCode built from the file's fps and duration.
        // IN is set to frame 0 and the range to the whole clip, so the OUT mark lands at the track
        // end.
        if (data != null) {
            TimeCode tc = new TimeCode(data.getFpsFromXml(), String.valueOf(data.getDurFromXml()));
            int lengthFc = tc.getFrameCount();
            totalFrameCount = lengthFc;
            inFrame = 0;
            currentPosition = 0;
            rangeFrames = lengthFc;
            logger.debug("##### lengthFc :" + lengthFc + " #####");
            // timeCode is the converter used by seekToX, and a non-null timeCode is what allows
            // touch seeking.
            timeCode = new TimeCode(lengthFc, "00000000" ,data.getFpsFromXml());
            // Markers from a previous clip are dropped, so setEssenceMarkList must be called after
            // this method.
            essenceMarks = new ArrayList<>();
        } else {
            // A null clip clears all frame values and timeCode, which limits drawing to the
            // background and disables touch seeking.
            totalFrameCount = 0;
            currentPosition = 0;
            inFrame = 0;
            rangeFrames = 0;
            timeCode = null;
            essenceMarks = new ArrayList<>();
        }

        layoutTrack();
        updateThumbPosition();
        postInvalidate();
    }

    /**
     * current pos
     * @param position player position
     */
    public void setCurrentPosition(int position) {
        // External updates are ignored while the user drags, and a redraw is requested only when
        // the frame changes; postInvalidate lets this be called from a non-UI thread.
        if (SeekState.IDLE.equals(state)) {
            if (currentPosition != (float) position) {
                currentPosition = (float) position;
                updateThumbPosition();
                postInvalidate();
            }
        }
    }

    /**
     * @param list marker data
     */
    public void setEssenceMarkList(List<KlvPacket> list) {
        // The list is kept by reference, and null leaves the current markers in place. No redraw
        // is requested, so new markers appear on the next draw.
        if (list != null) {
            essenceMarks = list;
        }
    }

    /**
     * @param show image show
     */
    public void setInOutImageDisplay(boolean show) {
        // Takes effect on the next draw, because no redraw is requested here.
        showInOutImage = show;
    }

    /**
     * @param listener シーク位置の通知先
     */
    public void setSeekListener(SeekListener listener) {
        this.listener = listener;
    }

    /**
     * Bitmap
     */
    private Bitmap thumbBitmap;
    private Bitmap inBitmap;
    private Bitmap outBitmap;
    private Bitmap markBitmap;

    /**
     * Paintオブジェクト
     */
    private Paint trackPaint;
    private Paint progressPaint;
    private Paint inPaint;
    private Paint outPaint;
    private Paint markPaint;
    /**
     * 状態
     */
    private SeekListener listener;
    private SeekState state;
    private TimeCode timeCode;

    // サイズ系指定(デフォルト独自指定)
    private int thumbRadius; //<! thumbは内部パラメータ
    /**
     * Used as the track height, not as a gap below it.
     */
    private int bottomPadding;
    private int labelPadding;
    private float paddingX;
    private float paddingY;

    private boolean showInOutImage; //<! IN/OUT可視化するか否か

    // 各アイテムのアンカー取得用座標(描画、ヒットチェック)
    // コントロールのwidth,heightは各pivot調整用
    private float width;
    private float height;

    private float trackLeft;
    private float trackTop;
    private float trackRight;
    private float trackBottom;

    private float inX;
    private float inTop;
    private float outX;
    private float outBottom;

    /**
     * 現在再生位置
     */
    private float thumbX;
    private float thumbY;
    /**
     * プレイヘッド
     */
    private float playheadX;
    /**
     * トータルFC
     */
    private float totalFrameCount;

    // 各時刻のframe指定(内部フレームカウント)
    /**
     * 現在位置
     */
    private float currentPosition;
    /**
     * IN位置
     */
    private float inFrame;
    /**
     * OUT位置までのframe
     */
    private float rangeFrames;

    private int backgroundColor;

    // POIマーカ
    private List<KlvPacket> essenceMarks;

}
