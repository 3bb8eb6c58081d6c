/*
 * Holds text layout parameters copied out of a platform PrecomputedText.Params, keeps the original
 * object, and compares parameter sets. equalsParams compares the paint attributes, break strategy
 * and hyphenation frequency; equals adds the text direction by reference; hashCode combines values
 * of the same kind.
 */
package app.text.bidi;

import android.text.PrecomputedText;
import android.text.Spannable;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

public abstract class PrecomputedTextCompat implements Spannable {
    public static final class Params {
        private final TextPaint textPaint;

        private final TextDirectionHeuristic textDirection;

        private final int breakStrategy;

        private final int hyphenationFrequency;

        /**
         * The platform object the copied values came from; it takes no part in equals or hashCode.
         */
        final PrecomputedText.Params params;

        public Params(PrecomputedText.Params params) {
            this.textPaint = params.getTextPaint();
            this.textDirection = params.getTextDirection();
            this.breakStrategy = params.getBreakStrategy();
            this.hyphenationFrequency = params.getHyphenationFrequency();
            this.params = params;
        }

        /**
         * Checks the layout values one by one and returns false at the first difference; the text
         * direction is left out here, and equals adds it.
         */
        public boolean equalsParams(Params params) {
            if (this.breakStrategy != params.getBreakStrategy())
                return false;
            if (this.hyphenationFrequency != params.getHyphenationFrequency())
                return false;
            if (this.textPaint.getTextSize() != params.getTextPaint().getTextSize())
                return false;
            if (this.textPaint.getTextScaleX() != params.getTextPaint().getTextScaleX())
                return false;
            if (this.textPaint.getTextSkewX() != params.getTextPaint().getTextSkewX())
                return false;
            if (this.textPaint.getLetterSpacing() != params.getTextPaint().getLetterSpacing())
                return false;
            if (this.textPaint.isElegantTextHeight() != params.getTextPaint().isElegantTextHeight())
                return false;
            // TextUtils.equals treats two null feature-settings strings as equal.
            if (!TextUtils.equals(this.textPaint.getFontFeatureSettings(), params.getTextPaint().getFontFeatureSettings()))
                return false;
            if (this.textPaint.getFlags() != params.getTextPaint().getFlags())
                return false;
            // LocaleList.equals compares the locales in order, so the same locales in a different
            // order do not match.
            if (!this.textPaint.getTextLocales().equals(params.getTextPaint().getTextLocales()))
                return false;
            // A null typeface matches only another null typeface; otherwise Typeface.equals
            // decides.
            if (this.textPaint.getTypeface() == null) {
                if (params.getTextPaint().getTypeface() != null)
                    return false;
            } else if (!this.textPaint.getTypeface().equals(params.getTextPaint().getTypeface())) {
                return false;
            }
            return true;
        }

        public int getBreakStrategy() {
            return this.breakStrategy;
        }

        public int getHyphenationFrequency() {
            return this.hyphenationFrequency;
        }

        public TextDirectionHeuristic getTextDirection() {
            return this.textDirection;
        }

        public TextPaint getTextPaint() {
            return this.textPaint;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this)
                return true;
            if (!(other instanceof Params))
                return false;
            Params param = (Params)other;
            if (!equalsParams(param))
                return false;
            // Direction heuristics are compared by reference, on top of every value equalsParams
            // checks.
            return (getTextDirection() == param.getTextDirection());
        }

        @Override
        public int hashCode() {
            // Font feature settings are compared in equalsParams but not hashed; leaving a
            // compared value out of the hash still gives equal objects equal hashes.
            return androidx.core.util.ObjectsCompat.hash(Float.valueOf(this.textPaint.getTextSize()), Float.valueOf(this.textPaint.getTextScaleX()), Float.valueOf(this.textPaint.getTextSkewX()), Float.valueOf(this.textPaint.getLetterSpacing()), Integer.valueOf(this.textPaint.getFlags()), this.textPaint.getTextLocales(), this.textPaint.getTypeface(), Boolean.valueOf(this.textPaint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency));
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{");
            builder.append("textSize=" + this.textPaint.getTextSize());
            builder.append(", textScaleX=" + this.textPaint.getTextScaleX());
            builder.append(", textSkewX=" + this.textPaint.getTextSkewX());
            builder.append(", letterSpacing=" + this.textPaint.getLetterSpacing());
            builder.append(", elegantTextHeight=" + this.textPaint.isElegantTextHeight());
            builder.append(", textLocale=" + this.textPaint.getTextLocales());
            builder.append(", typeface=" + this.textPaint.getTypeface());
            // Variation settings appear in the text but are neither compared nor hashed.
            builder.append(", variationSettings=" + this.textPaint.getFontVariationSettings());
            builder.append(", textDir=" + this.textDirection);
            builder.append(", breakStrategy=" + this.breakStrategy);
            builder.append(", hyphenationFrequency=" + this.hyphenationFrequency);
            builder.append("}");
            return builder.toString();
        }
    }
}
