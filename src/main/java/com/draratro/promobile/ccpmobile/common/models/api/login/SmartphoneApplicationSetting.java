/*
 * Gson reads the autoErase string into this bean, and the three is-methods compare it with the
 * constant values to tell which mode is set.
 */
package com.draratro.promobile.ccpmobile.common.models.api.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(prefix = "m")
public class SmartphoneApplicationSetting implements Serializable {

	public static String AUTO_ERASE_OFF = "force-off";
	public static String AUTO_ERASE_ON = "force-on";
	public static String SMARTPHONE_SETTING = "smartphone-setting";

	@SerializedName("autoErase")
	private String mAutoErase;

	/**
	 * Calling equals on the constant makes all three checks return false, rather than throw, when
	 * autoErase is null or unknown.
	 */
	public boolean isForceOff() {
		return AUTO_ERASE_OFF.equals(mAutoErase);
	}

	public boolean isForceOn() {
		return AUTO_ERASE_ON.equals(mAutoErase);
	}

	public boolean isSmartPhoneSetting() {
		return SMARTPHONE_SETTING.equals(mAutoErase);
	}

}
