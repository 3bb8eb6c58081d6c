/*
 * Gson maps a group entry, with its id, name, parent id, direct flag and nested Role, onto this
 * bean, and Lombok makes the accessors.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class Group implements Serializable {

	@SerializedName("id")
	private String mId;

	@SerializedName("name")
	private String mName;

	@SerializedName("parentId")
	private String mParentId;

	@SerializedName("direct")
	private Boolean mDirect;

	@SerializedName("roles")
	private Role mRoles;

	/**
	 * This replaces Lombok's getter, so a missing or null direct flag reads as false.
	 */
	public Boolean getDirect() {
		return mDirect != null ? mDirect : false;
	}
}
