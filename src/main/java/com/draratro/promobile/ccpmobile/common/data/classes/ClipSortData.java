/*
 * Immutable pair of a sort target name and an integer sort condition, with a default of "Order
 * Created" and condition 1 that the no-argument ClipDirData.sort() uses.
 */
package com.draratro.promobile.ccpmobile.common.data.classes;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public final class ClipSortData implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter
    private final String mSortTarget;
    @Getter
    private final int mSortCondition;

    public ClipSortData(String sortTarget, int sortCondition) {
        mSortTarget = sortTarget;
        mSortCondition = sortCondition;
    }

    public static ClipSortData getDefault() {
        return new ClipSortData("Order Created", 1);
    }

}
