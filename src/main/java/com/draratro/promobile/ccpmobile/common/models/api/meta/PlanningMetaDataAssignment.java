/*
 * Holds one planning assignment record that Gson fills from JSON, along with its file and assigned
 * users. Lombok supplies the accessors, equals, hashCode and toString. The copy constructor copies
 * the file and its content through their own copy constructors, while the three lists get new
 * containers that hold the same elements. checkAssignedUser scans the users for a matching id.
 */
package com.draratro.promobile.ccpmobile.common.models.api.meta;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
public class PlanningMetaDataAssignment {
    @SerializedName("id")
    private String mId;
    @SerializedName("gatewayId")
    private String mGatewayId;
    @SerializedName("createdOn")
    private String mCreatedOn;
    @SerializedName("modifiedOn")
    private String mModifiedOn;
    @SerializedName("assignedGroup")
    private String mAssignedGroup;
    /**
     * Excluded from equals and hashCode, so two assignments that differ only in the group's
     * display name compare equal.
     */
    @EqualsAndHashCode.Exclude
    @SerializedName("assignedGroupName")
    private String mAssignedGroupName;
    @SerializedName("assignedStatusSummary")
    private String mAssignedStatusSummary;
    @SerializedName("linkedBins")
    private List<Object> mLinkedBins;
    @SerializedName("file")
    private PlanningMetaDataFile mFile;
    @SerializedName("assignedTransmitters")
    private List<Object> mAssignedTransmitters;
    @SerializedName("assignedUsers")
    private List<AssignedUser> mAssignedUsers;

    /**
     * Starts with empty lists and an empty file so that the getters give no null on a new
     * instance. If Gson uses this constructor, fields missing from the JSON keep these defaults.
     */
    public PlanningMetaDataAssignment() {
        this.mLinkedBins = new ArrayList<>();
        this.mFile = new PlanningMetaDataFile();
        this.mAssignedTransmitters = new ArrayList<>();
        this.mAssignedUsers = new ArrayList<>();
    }

    /**
     * The source's three lists and its file must be non-null, because new ArrayList and the file
     * copy constructor both dereference them. The lists are new, but their element objects,
     * including each AssignedUser, are shared with the source.
     */
    public PlanningMetaDataAssignment(PlanningMetaDataAssignment assignment) {
        this.mId = assignment.getId();
        this.mGatewayId = assignment.getGatewayId();
        this.mCreatedOn = assignment.getCreatedOn();
        this.mModifiedOn = assignment.getModifiedOn();
        this.mAssignedGroup = assignment.getAssignedGroup();
        this.mAssignedGroupName = assignment.getAssignedGroupName();
        this.mAssignedStatusSummary = assignment.getAssignedStatusSummary();
        this.mLinkedBins = new ArrayList<>(assignment.getLinkedBins());
        this.mAssignedTransmitters = new ArrayList<>(assignment.getAssignedTransmitters());
        this.mAssignedUsers = new ArrayList<>(assignment.getAssignedUsers());
        this.mFile = new PlanningMetaDataFile(assignment.getFile());
    }

    /**
     * Walks the users in order and returns on the first exact, case-sensitive match. Each stored
     * userId must be non-null, since equals is called on it. A null argument never matches.
     */
    public boolean checkAssignedUser(String userId) {
        for (AssignedUser au: this.mAssignedUsers){
            if (au.getUserId().equals(userId)) {
                return true;
            }
        }
        return false;
    }
    @Data
    public static class AssignedUser {
        @SerializedName("userId")
        private String mUserId;
        @SerializedName("assignedOn")
        private String mAssignedOn;

        /**
         * Copies both string fields, so the new user is independent of the source.
         */
        public AssignedUser(AssignedUser au){
            mUserId = au.getUserId();
            mAssignedOn = au.getAssignedOn();
        }

        public AssignedUser() {
            // デフォルトコンストラクタ
        }
    }
}
