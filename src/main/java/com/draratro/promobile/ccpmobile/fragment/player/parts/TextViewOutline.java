/*
 * Draws text with an outline by painting it twice: first a black round-joined stroke, then a fill
 * in the current text color. Both paints are copied from the view's paint at construction and
 * resynced with size, typeface, flags and color on every draw. Two StaticLayouts wrap the text to
 * the padded width. onDraw never calls the superclass, so only these two layers appear.
 */
package com.draratro.promobile.ccpmobile.fragment.player.parts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewOutline extends AppCompatTextView {
    private TextPaint outlinePaint;
    private TextPaint fillPaint;

    public TextViewOutline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        outlinePaint = new TextPaint(getPaint());
        outlinePaint.setStyle(Paint.Style.STROKE);
        // The width is in pixels and is not scaled for density. The stroke is centered on the
        // glyph outline, so half of it extends outside each glyph.
        outlinePaint.setStrokeWidth(10);
        outlinePaint.setColor(Color.BLACK);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new TextPaint(getPaint());
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CharSequence text = getText();
        // Empty text draws nothing at all, because the superclass drawing is never called.
        if (TextUtils.isEmpty(text))
            return;

        outlinePaint.setTextSize(getTextSize());
        outlinePaint.setTypeface(getTypeface());
        // Copying the view's flags on each draw replaces the anti-alias setting made in initPaints
        // with the view's own flags.
        outlinePaint.setFlags(getPaint().getFlags());

        fillPaint.setTextSize(getTextSize());
        fillPaint.setTypeface(getTypeface());
        // The fill color is read on each draw, so state-dependent text colors are followed.
        fillPaint.setColor(getCurrentTextColor());
        fillPaint.setFlags(getPaint().getFlags());

        int paddingStart = getPaddingLeft();
        int paddingTop = getPaddingTop();
        // Only horizontal padding narrows the wrap width; for example, a width of 300 with 16
        // padding on each side gives layouts 268 px wide.
        int contentWidth = getMeasuredWidth() - paddingStart - getPaddingRight();

        // Each paint needs its own layout because a StaticLayout draws with the paint it was built
        // with. ALIGN_NORMAL here means the view's gravity is not applied.
        Layout outlineLayout = new StaticLayout(text, outlinePaint, contentWidth,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                getLineSpacingExtra(), true);

        Layout fillLayout = new StaticLayout(text, fillPaint, contentWidth,
                Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(),
                getLineSpacingExtra(), true);

        // Stroke first, then fill on top to get outlined text
        canvas.save();
        // Translating by the padding puts the layout origin at the content's top-left corner, and
        // save/restore keeps the translation from affecting later drawing.
        canvas.translate(paddingStart, paddingTop);
        outlineLayout.draw(canvas);
        fillLayout.draw(canvas);
        canvas.restore();
    }
}
