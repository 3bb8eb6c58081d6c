/*
 * Gson maps a paged planning metadata list: a total count, a modification time kept as raw text,
 * and the assignment items. Lombok supplies accessors, equals, hashCode and toString.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta.planningmetalist;

import com.google.gson.annotations.SerializedName;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@ToString
@EqualsAndHashCode
@Accessors(prefix = "m")
public class Response {

    /**
     * Primitive int, so a missing total reads as 0, while a missing items key leaves the list
     * null.
     */
    @SerializedName("total")
    @Getter
    @Setter
    private int mTotal;

    @SerializedName("modifiedOn")
    @Getter
    @Setter
    private String mModifiedOn;

    @SerializedName("items")
    @Getter
    @Setter
    private List<PlanningMetaDataAssignment> mItems;
}
