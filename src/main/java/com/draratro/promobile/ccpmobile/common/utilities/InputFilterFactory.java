package com.draratro.promobile.ccpmobile.common.utilities;

import android.text.InputFilter;
import android.text.Spanned;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input filter Factory Helper
 */
public abstract class InputFilterFactory {

    private static final Logger logger = LoggerFactory.getLogger(InputFilterFactory.class);

    public static class PatternInputFilter implements InputFilter {

        private final String[] patterns;

        public PatternInputFilter(final String... patterns) {
            this.patterns = patterns;
        }

        @Override
        public CharSequence filter(final CharSequence source, final int start, final int end,
                                   final Spanned dest, final int dstart, final int dend) {
            if (StringUtils.matchesAll(source.toString(), patterns)) {
                return source;
            }
            return "";
        }
    }

    /**
     * Create an InputFilter that accepts only the allowed characters
     *
     * @return InputFilter
     */
    public static InputFilter createSafeTextFilter() {
        return new PatternInputFilter("^[\\x20-\\x7E\\uFF01-\\uFF5E\\uFFE5\\w\\s\\p{P}&&[^\\u005C\\uFE0E\\uFE0F\\u20E3]]+$");
    }
}
