/*
 * Pairs each mode's stored int with a label resource. fromValue maps an int back to a mode, and
 * getLabels gives the label strings in declaration order. The values are 0, 1 and 2, so a label's
 * list index equals its mode's value.
 */
package app.camera;

import android.content.Context;

import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ProxyMode {
    ALL(0, ResourceIds2.labelAll),
    PROXY_ONLY(1, ResourceIds2.labelProxyOnly),
    HIRES_ONLY(2, ResourceIds2.labelHiresOnly);

    final int value;
    final int labelResId;

    ProxyMode(final int value, final int labelResId) {
        this.value = value;
        this.labelResId = labelResId;
    }

    /**
     * An unknown value falls back to ALL, so 5 gives ALL.
     */
    public static ProxyMode fromValue(final int value) {
        ProxyMode ret = ALL;
        for (final ProxyMode m : values()) {
            if (m.value == value) {
                ret = m;
            }
        }
        return ret;
    }

    public int getValue() {
        return value;
    }

    /**
     * Index 1 of the result is the PROXY_ONLY label.
     */
    public static List getLabels(final Context context) {
        final List modes = new ArrayList(Arrays.asList(values()));
        final List ret = new ArrayList();
        for (final ProxyMode m : (List<ProxyMode>) modes) {
            ret.add(context.getString(m.labelResId));
        }
        return ret;
    }
}
