/*
 * Static accessors that read, write, test and remove app settings. Most settings live in one
 * private SharedPreferences file named "unified_preference", which is fetched from the application
 * context on every call. A few settings live in GlobalData under Key constants instead: last boot
 * connect mode, grant metadata, selected group and the CI access token. Setters open an editor,
 * put one value and call apply, so the write is queued in the background; setMessageFlag is the
 * one setter that calls commit instead. Enums and objects are stored as names, int codes or Gson
 * JSON strings and are rebuilt on read, with a default when the key is absent. The clear...Info
 * methods bundle removals of related keys into single calls.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draratro.promobile.ccpmobile.common.application.BaseApplication;
import com.draratro.promobile.ccpmobile.common.data.classes.CiFileRequestCodeSet;
import com.draratro.promobile.ccpmobile.common.data.classes.Key;
import com.draratro.promobile.ccpmobile.common.data.classes.SaveTo;
import com.draratro.promobile.ccpmobile.common.models.PresetFtpSettings;
import com.draratro.promobile.ccpmobile.common.models.api.meta.PlanningMetaDataAssignment;

import app.camera.TransferMode;
import app.camera.GlobalData;
import app.camera.ProxyMode;
import app.camera.Region;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Provides accessors to the Preference attributes here.
 */
public abstract class AppPreferences {

	/**
	 * Used only by setGpsTransferSetting, to log the new value at debug level.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AppPreferences.class);

	/** Service types. */
	public enum ServiceType {
		/**
		 * Each constant carries the int persisted under KEY_SELECTED_SERVICE. Stored values are
		 * mapped back through fromCode, so changing a code makes previously saved selections read
		 * as a different service or as NONE.
		 */
		NONE(0), C3P(1), Ci(2), Guest(3), C3PX(4);

		final int code;

		ServiceType(int code) {
			this.code = code;
		}

		/**
		 * Linear scan over values(). A stored code that matches no constant, for example 7, falls
		 * through to NONE rather than throwing.
		 */
		static ServiceType fromCode(int code) {
			for (ServiceType type : values()) {
				if (type.code == code) return type;
			}
			return NONE;
		}
	}

	/** 表示状態を管理します. */
	public enum MessageFlag {
		/**
		 * Each constant pairs its preference key with a default. All nine defaults are true, so
		 * isMessageShown reports true for any flag that has never been written.
		 */
		EssenceMark("KEY_MSG_ESSENCE_MARK", true),
		NoAsset("KEY_MSG_NO_ASSET", true),
		SdCardCaution("KEY_MSG_SDCARD_CAUTION", true),
		Information("KEY_MSG_INFORMATION", true),
		MoveJobList("KEY_MSG_MOVE_JOB_LIST", true),
		MoveMetaGroup("KEY_MSG_MOVE_META_GROUP", true),
		HomeAutoUpload("KEY_MSG_HOME_AUTO_UPLOAD", true),
		AppFinish("KEY_MSG_APP_FINISH", true),
		MMLTForwarder("KEY_MSG_MMLT_FORWARDER", true);

		private final String key;

		private final boolean defaultValue;

		MessageFlag(String key, boolean defaultValue) {
			this.key = key;
			this.defaultValue = defaultValue;
		}

		/**
		 * Static lookups that take the flag as a parameter. They are package-private and are what
		 * the outer class uses to reach the key and default.
		 */
		static boolean getDefaultValue(MessageFlag flag) {
			return flag.defaultValue;
		}

		static String getKey(MessageFlag flag) {
			return flag.key;
		}
	}

	/** FTP Info. */
	public static class FtpInfo {
		/**
		 * Public and mutable. The values are only persisted when the object is passed to
		 * setFtpInfo.
		 */
		public String loginId;
		public String password;
		public int port;

		/** Constructor. */
		public FtpInfo(String loginId, String password, int port) {
			this.loginId = loginId;
			this.password = password;
			this.port = port;
		}

		/**
		 * Rebuilds an instance from the JSON written by toJson. The port comes back as a decimal
		 * string: a missing "port" entry makes requireNonNull throw NullPointerException, and a
		 * non-numeric one makes parseInt throw NumberFormatException.
		 */
		private FtpInfo(String serialized) {
			Map<String, String> map = new Gson().fromJson(serialized, new TypeToken<HashMap<String, String>>(){}.getType());
			loginId = map.get("loginId");
			password = map.get("password");
			port = Integer.parseInt(Objects.requireNonNull(map.get("port")));
		}

		static String serialize(FtpInfo ftpInfo) {
			return ftpInfo.toJson();
		}

		/**
		 * Writes all three fields as strings in a flat map. For example, port 21 becomes "21",
		 * which is the form the parsing constructor expects.
		 */
		private String toJson() {
			Map<String, String> map = new HashMap<>();
			map.put("loginId", loginId);
			map.put("password", password);
			map.put("port", Integer.toString(port));
			return new Gson().toJson(map);
		}
	}

	/**
	 * Tests only whether the key is present. A token stored as "" still counts as present.
	 */
	public static boolean hasRefreshToken() {
		return containsKey("KEY_REFRESH_TOKEN");
	}

	public static boolean hasAccessToken() {
		return containsKey("KEY_ACCESS_TOKEN");
	}

	public static boolean hasDeviceId() {
		return containsKey("KEY_DEVICE_ID");
	}

	/**
	 * The selected service.
	 * @return
	 * 		Service type
	 */
	public static ServiceType getSelectedService() {
		// When the key is absent, the fallback is NONE's code 0, which fromCode turns back into
		// NONE.
		return ServiceType.fromCode(getPreferences().getInt("KEY_SELECTED_SERVICE", ServiceType.NONE.code));
	}

	/**
	 * The selected service.
	 *
	 * @param type
	 *            service type
	 */
	public static void setSelectedService(ServiceType type) {
		// type must be non-null; a null throws NullPointerException at type.code before anything
		// is written.
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("KEY_SELECTED_SERVICE", type.code);
		editor.apply();
	}

	/**
	 * The default service.
	 *
	 * @return
	 * 		default service
	 */
	public static TransferMode getDefaultService() {
		// Stored as the constant's name. When the key is absent, ALWAYS_ASK is used, and a stored
		// name that matches no constant makes valueOf throw IllegalArgumentException.
		return TransferMode.valueOf(getPreferences().getString("KEY_DEFAULT_SERVICE", TransferMode.ALWAYS_ASK.name()));
	}

	/**
	 * The default service.
	 *
	 * @param service
	 *            default service
	 */
	public static void setDefaultService(TransferMode service) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Saving name() means renaming a TransferMode constant breaks reading values saved
		// earlier.
		editor.putString("KEY_DEFAULT_SERVICE", service.name());
		editor.apply();
	}

	/** Clear the default service. */
	public static void clearDefaultService() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Removing the key makes getDefaultService fall back to ALWAYS_ASK.
		editor.remove("KEY_DEFAULT_SERVICE");
		editor.apply();
	}

	/**
	 * The refresh token.
	 *
	 * @param refreshToken
	 *            String
	 */
	public static void setRefreshToken(String refreshToken) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_REFRESH_TOKEN", refreshToken);
		editor.apply();
	}

	/**
	 * The refresh token.
	 *
	 * @return
	 * 		refresh token
	 */
	public static String getRefreshToken() {
		// An absent key yields "", so callers cannot tell a missing token from an empty one
		// without hasRefreshToken.
		return getPreferences().getString("KEY_REFRESH_TOKEN", "");
	}

	/** Clear the refresh token. */
	public static void clearRefreshToken() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_REFRESH_TOKEN");
		editor.apply();
	}

	/**
	 * The access token.
	 *
	 * @param accessToken
	 *            access token
	 */
	public static void setAccessToken(String accessToken) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_ACCESS_TOKEN", accessToken);
		editor.apply();
	}

	/**
	 * The access token.
	 *
	 * @return
	 * 		access token
	 */
	public static String getAccessToken() {
		// Same "" fallback as the refresh token; hasAccessToken separates "absent" from "empty".
		return getPreferences().getString("KEY_ACCESS_TOKEN", "");
	}

	/**
	 * Clear the access token.
	 */
	public static void clearAccessToken() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_ACCESS_TOKEN");
		editor.apply();
	}

	/**
	 * The device ID.
	 *
	 * @param deviceId
	 *            The ID of device.
	 */
	public static void setDeviceId(String deviceId) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_DEVICE_ID", deviceId);
		editor.apply();
	}

	/**
	 * The device ID.
	 *
	 * @return
	 * 		The ID of device.
	 */
	public static String getDeviceId() {
		// Returns "" when no ID has been saved; hasDeviceId tells the two cases apart.
		return getPreferences().getString("KEY_DEVICE_ID", "");
	}

	/** Clear the device ID. */
	public static void clearDeviceId() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_DEVICE_ID");
		editor.apply();
	}

	/**
	 * GPS is enabled or not.
	 *
	 * @return
	 * 	boolean
	 */
	public static boolean isGpsPermission() {
		// False until setGpsPermission writes a value.
		return getPreferences().getBoolean("KEY_GPS_PERMISSION", false);
	}

	/**
	 * Register the status of GPS.
	 *
	 * @param isEnable
	 * 		Whether GPS is enable or disable.
	 */
	public static void setGpsPermission(boolean isEnable) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_GPS_PERMISSION", isEnable);
		editor.apply();
	}

	/** A GPS confirmation is whether to carry out or not. */
	public static boolean isGpsConfirm() {
		// Defaults to false when the key has never been written.
		return getPreferences().getBoolean("KEY_GPS_CONFIRM", false);
	}

	/**
	 * A GPS confirmation is whether to carry out or not.
	 *
	 * @param isConfirm
	 * 		Flag
	 */
	public static void setGpsConfirm(boolean isConfirm) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_GPS_CONFIRM", isConfirm);
		editor.apply();
	}

	/**
	 * The FTP information.
	 * @param ftpInfo
	 * 		FTP info
	 */
	public static void setFtpInfo(FtpInfo ftpInfo) {
		// Serialized to JSON before the editor is opened; a null ftpInfo throws
		// NullPointerException here and nothing is written.
		String json = FtpInfo.serialize(ftpInfo);
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_FTP_INFO", json);
		editor.apply();
	}

	/**
	 * The FTP information.
	 *
	 * @return FtpInfo.
	 */
	public static FtpInfo getFtpInfo() {
		// Returns null when the key is absent or holds an empty string. Otherwise the private
		// constructor parses it and can throw on a missing or bad port.
		String json = getPreferences().getString("KEY_FTP_INFO", null);
		if (json == null || json.isEmpty()) {
			return null;
		}
		return new FtpInfo(json);
	}

	/**
	 * 表示状態を取得します.
	 *
	 * @param flag 表示項目
	 * @return true:表示済みです。再度表示させない場合。false:まだ表示していません。
	 */
	public static boolean isMessageShown(MessageFlag flag) {
		// Falls back to the flag's default, true for every current flag, when the key has never
		// been written.
		return getPreferences().getBoolean(MessageFlag.getKey(flag), MessageFlag.getDefaultValue(flag));
	}

	/**
	 * 表示状態を設定します.
	 *
	 * @param flag 表示項目
	 * @param isDisplay true:表示済みに設定します。再度表示させくない場合。false:未表示に設定します。
	 */
	public static void setMessageFlag(MessageFlag flag, boolean isDisplay) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean(MessageFlag.getKey(flag), isDisplay);
		// commit writes synchronously and returns a success flag, which is ignored here. Every
		// other setter in this class uses apply.
		editor.commit();
	}

	/**
	 * 表示状態のフラグが存在するか判定します.
	 * @param flag 表示項目
	 * @return true:フラグは存在する。false:フラグが存在しない。
	 */
	public static boolean hasMessageFlag(MessageFlag flag) {
		// Lets callers tell an explicitly stored value from the default that isMessageShown would
		// return.
		return containsKey(MessageFlag.getKey(flag));
	}

	/**
	 * 表示状態のフラグを削除します.
	 * @param flag 表示項目
	 */
	public static void clearMessageFlag(MessageFlag flag) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove(MessageFlag.getKey(flag));
		editor.apply();
	}

	/**
	 * クリップ一覧の表示モードを取得します.
	 *
	 * @return 表示モード
	 */
	public static int getClipListViewMode() {
		// Mode 0 is returned when nothing has been saved.
		return getPreferences().getInt("KEY_CLIP_LIST_VIEW_MODE", 0);
	}
	/**
	 * クリップ一覧の表示モードを設定します.
	 * @param mode 表示モード
	 */
	public static void setClipListViewMode(int mode) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("KEY_CLIP_LIST_VIEW_MODE", mode);
		editor.apply();
	}

	/**
	 * ストーリーのメタデータ情報の表示フィルタを取得します.
	 * @return 一致するStoryMetaDataFilter、未設定ならALL、それ以外は保存された文字列
	 */
	public static Serializable getStoryMetaDataFilter() {
		// Three outcomes. A stored name such as "UNALLOCATED" returns the enum constant. An empty
		// or absent value returns StoryMetaDataFilter.ALL. Any other text, such as "Sports", is
		// returned as the raw String.
		String value = getPreferences().getString("KEY_STORY_META_DATA_FILTER", "");
		Serializable defaultType = value.isEmpty() ? StoryMetaDataFilter.ALL : value;
		// Matches on toString, which for this enum is the constant name because the enum does not
		// override it.
		for (StoryMetaDataFilter type : StoryMetaDataFilter.values()) {
			if (type.toString().equals(value)) {
				return type;
			}
		}
		return defaultType;
	}

	/**
	 * ストーリーのメタデータ情報の表示フィルタを設定します.
	 * @param filter フィルタ
	 */
	public static void setStoryMetaDataFilter(Serializable filter) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Stores toString, so both enum constants and plain strings round-trip through
		// getStoryMetaDataFilter. A null filter throws NullPointerException.
		editor.putString("KEY_STORY_META_DATA_FILTER", filter.toString());
		editor.apply();
	}

	/**
	 * クリップタイプのフィルタを取得します.
	 * @return フィルタ文字列
	 */
	public static String getClipTypeFilter() {
		return getPreferences().getString("KEY_CLIP_TYPE_FILTER", "");
	}
	/**
	 * クリップタイプのフィルタを設定します.
	 * @param filter フィルタ文字列
	 */
	public static void setClipTypeFilter(String filter) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_CLIP_TYPE_FILTER", filter);
		editor.apply();
	}

	/**
	 * 転送状態のフィルタを取得します.
	 * @return フィルタ
	 */
	public static Serializable getStatusFilter() {
		String value = getPreferences().getString("KEY_STATUS_FILTER", "");
		// Unlike getStoryMetaDataFilter, any value that matches no TransferState, including "" or
		// arbitrary text, yields TransferState.ALL.
		Serializable defaultType = TransferState.ALL;
		for (TransferState type : TransferState.values()) {
			if (type.toString().equals(value)) {
				return type;
			}
		}
		return defaultType;
	}

	/**
	 * 転送状態のフィルタを設定します.
	 * @param filter フィルタ
	 */
	public static void setStatusFilter(Serializable filter) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_STATUS_FILTER", filter.toString());
		editor.apply();
	}

	/**
	 * 重要クリップのフィルタを取得します.
	 * @return フィルタ
	 */
	public static Serializable getEssenceMarkFilter() {
		String value = getPreferences().getString("KEY_ESSENCE_MARK_FILTER", "");
		// Same rule as the status filter: anything that is not an EssenceMarkFilter name falls
		// back to EssenceMarkFilter.ALL.
		Serializable defaultType = EssenceMarkFilter.ALL;
		for (EssenceMarkFilter type : EssenceMarkFilter.values()) {
			if (type.toString().equals(value)) {
				return type;
			}
		}
		return defaultType;
	}

	/**
	 * 重要クリップのフィルタを設定します.
	 * @param filter フィルタ
	 */
	public static void setEssenceMarkFilter(Serializable filter) {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Stored via toString, which getEssenceMarkFilter compares against each constant.
		editor.putString("KEY_ESSENCE_MARK_FILTER", filter.toString());
		editor.apply();
	}

	/**
	 * ストーリーのメタデータ、クリップタイプ、転送状態のフィルタを削除します.
	 */
	public static void clearFilters() {
		// Removes exactly three keys in one apply. KEY_ESSENCE_MARK_FILTER is not among them, so
		// the essence mark filter keeps its value.
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_STORY_META_DATA_FILTER");
		editor.remove("KEY_CLIP_TYPE_FILTER");
		editor.remove("KEY_STATUS_FILTER");
		editor.apply();
	}

	/**
	 * セーブ先の選択値を取得します.
	 * @return セーブ先の名前 (既定値 INTERNAL_STORAGE)
	 */
	public static String getSaveTo() {
		// Falls back to the INTERNAL_STORAGE name. The setter accepts any string, so the value is
		// not guaranteed to be a SaveTo name.
		return getPreferences().getString("KEY_SAVE_TO", SaveTo.INTERNAL_STORAGE.name());
	}
	/**
	 * セーブ先の選択値を設定します.
	 * @param saveTo セーブ先の名前
	 */
	public static void setSaveTo(String saveTo) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_SAVE_TO", saveTo);
		editor.apply();
	}

	/**
	 * 自動接続の有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isAutoConnect() {
		// Defaults to true. No setter writes this key, and clearCameraInfo removes it, which
		// restores the true default.
		return getPreferences().getBoolean("KEY_AUTO_CONNECT", true);
	}

	/**
	 * 自動ログインの有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isAutoLogin() {
		// Defaults to false. hasAutoLogin separates "never set" from an explicit false.
		return getPreferences().getBoolean("KEY_AUTO_LOGIN", false);
	}
	/**
	 * 自動ログインの有効無効を設定します.
	 * @param autoLogin true:有効、false:無効
	 */
	public static void setAutoLogin(boolean autoLogin) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_AUTO_LOGIN", autoLogin);
		editor.apply();
	}
	/**
	 * 自動ログインの有効無効の設定が存在するか判定します.
	 * @return true:存在する、false:存在しない
	 */
	public static boolean hasAutoLogin() {
		return containsKey("KEY_AUTO_LOGIN");
	}
	/**
	 * 自動ログインの有効無効の設定を削除します.
	 */
	public static void clearAutoLogin() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_AUTO_LOGIN");
		editor.apply();
	}

	/**
	 * C3PXの自動ログインの有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isC3pxAutoLogin() {
		// Kept under its own key, separate from KEY_AUTO_LOGIN, so the C3PX setting and the
		// general one change independently.
		return getPreferences().getBoolean("KEY_C3PX_AUTO_LOGIN", false);
	}
	/**
	 * C3PXの自動ログインの有効無効を設定します.
	 * @param autoLogin true:有効、false:無効
	 */
	public static void setC3pxAutoLogin(boolean autoLogin) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_C3PX_AUTO_LOGIN", autoLogin);
		editor.apply();
	}
	/**
	 * C3PXの自動ログインの有効無効の設定が存在するか判定します.
	 * @return true:存在する、false:存在しない
	 */
	public static boolean hasC3pxAutoLogin() {
		return containsKey("KEY_C3PX_AUTO_LOGIN");
	}
	/**
	 * C3PXの自動ログインの有効無効の設定を削除します.
	 */
	public static void clearC3pxAutoLogin() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_C3PX_AUTO_LOGIN");
		editor.apply();
	}

	/**
	 * 自動ファイルリクエストコード選択の有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isAutoFileRequestCodeSelect() {
		return getPreferences().getBoolean("KEY_AUTO_FILE_REQUEST_CODE_SELECT", false);
	}
	/**
	 * 自動ファイルリクエストコード選択の有効無効を設定します.
	 * @param autoFileRequestCodeSelect true:有効、false:無効
	 */
	public static void setAutoFileRequestCodeSelect(boolean autoFileRequestCodeSelect) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_AUTO_FILE_REQUEST_CODE_SELECT", autoFileRequestCodeSelect);
		editor.apply();
	}
	/**
	 * 自動ファイルリクエストコード選択の有効無効の設定が存在するか判定します.
	 * @return true:存在する、false:存在しない
	 */
	public static boolean hasAutoFileRequestCodeSelect() {
		return containsKey("KEY_AUTO_FILE_REQUEST_CODE_SELECT");
	}
	/**
	 * 自動ファイルリクエストコード選択の有効無効の設定を削除します.
	 */
	public static void clearAutoFileRequestCodeSelect() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_AUTO_FILE_REQUEST_CODE_SELECT");
		editor.apply();
	}

	/**
	 * 自動保存先選択の有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isAutoServiceSelect() {
		return getPreferences().getBoolean("KEY_AUTO_SERVICE_SELECT", false);
	}
	/**
	 * 自動保存先選択の有効無効を設定します.
	 * @param autoServiceSelect true:有効、false:無効
	 */
	public static void setAutoServiceSelect(boolean autoServiceSelect) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_AUTO_SERVICE_SELECT", autoServiceSelect);
		editor.apply();
	}
	/**
	 * 自動保存先選択の有効無効の設定が存在するか判定します.
	 * @return true:存在する、false:存在しない
	 */
	public static boolean hasAutoServiceSelect() {
		return containsKey("KEY_AUTO_SERVICE_SELECT");
	}
	/**
	 * 自動保存先選択の有効無効の設定を削除します.
	 */
	public static void clearAutoServiceSelect() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_AUTO_SERVICE_SELECT");
		editor.apply();
	}

	/**
	 * 自動アップロード有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isAutoUpload() {
		return getPreferences().getBoolean("KEY_AUTO_UPLOAD", false);
	}
	/**
	 * 自動アップロード有効無効を設定します.
	 * @param autoUpload true:有効、false:無効
	 */
	public static void setAutoUpload(boolean autoUpload) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_AUTO_UPLOAD", autoUpload);
		editor.apply();
	}

	/**
	 * 自動削除有効無効を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isAutoDelete() {
		return getPreferences().getBoolean("KEY_AUTO_DELETE", false);
	}
	/**
	 * 自動削除有効無効を設定します.
	 * @param autoDelete true:有効、false:無効
	 */
	public static void setAutoDelete(boolean autoDelete) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_AUTO_DELETE", autoDelete);
		editor.apply();
	}

	/**
	 * ログインIDを取得します.
	 * @return ログインID
	 */
	public static String getLoginId() {
		// "" when absent; hasLoginId reports whether a value was ever stored.
		return getPreferences().getString("KEY_LOGIN_ID", "");
	}
	/**
	 * ログインIDを設定します.
	 * @param loginId ログインID
	 */
	public static void setLoginId(String loginId) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_LOGIN_ID", loginId);
		editor.apply();
	}
	/**
	 * ログインIDの設定が存在するか判定します.
	 * @return true:存在する、false:存在しない
	 */
	public static boolean hasLoginId() {
		return containsKey("KEY_LOGIN_ID");
	}
	/**
	 * ログインIDを削除します.
	 */
	public static void clearLoginId() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_LOGIN_ID");
		editor.apply();
	}

	/**
	 * パスワードを取得します.
	 * @return パスワード
	 */
	public static String getPassword() {
		// Returns "" when no password has been stored.
		return getPreferences().getString("KEY_PASSWORD", "");
	}
	/**
	 * パスワードを設定します.
	 * @param password パスワード
	 */
	public static void setPassword(String password) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_PASSWORD", password);
		editor.apply();
	}
	/**
	 * パスワードを削除します.
	 */
	public static void clearPassword() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_PASSWORD");
		editor.apply();
	}

	/**
	 * 前回の起動モードです.
	 * @return 前回の起動モード
	 */
	public  static String getLastBootMmltConnectMode() {
		// Kept in GlobalData as the text "true" or "false", with "false" as the default. Callers
		// receive the string, not a boolean.
		return (String) GlobalData.getData(Key.LAST_BOOT_MMLT_CONNECT_MODE, String.valueOf(false));
	}
	public static void setLastBootMmltConnectMode(boolean mode) {
		// The boolean is converted with String.valueOf, matching the string form
		// getLastBootMmltConnectMode reads back.
		GlobalData.putData(Key.LAST_BOOT_MMLT_CONNECT_MODE, String.valueOf(mode));
	}
	public static boolean hasLastBootMmltConnectMode() {
		return GlobalData.hasData(Key.LAST_BOOT_MMLT_CONNECT_MODE);
	}

	/**
	 * 最後に実行した時のバージョンを設定します.
	 * @param lastExecutedVersion バージョン
	 */
	public static void setLastExecutedVersion(String lastExecutedVersion) {
		// Nothing in this class reads KEY_LAST_EXECUTED_VERSION back.
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_LAST_EXECUTED_VERSION", lastExecutedVersion);
		editor.apply();
	}

	/**
	 * 認証ドメインを取得します.
	 * @return 認証ドメイン
	 */
	public static String getAuthDomain() {
		return getPreferences().getString("KEY_AUTH_DOMAIN", "");
	}
	/**
	 * 認証ドメインを設定します.
	 * @param authDomain 認証ドメイン
	 */
	public static void setAuthDomain(String authDomain) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_AUTH_DOMAIN", authDomain);
		editor.apply();
	}
	/**
	 * 認証ドメインを削除します.
	 */
	public static void clearAuthDomain() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_AUTH_DOMAIN");
		editor.apply();
	}

	/**
	 * C3PXの認証ドメインを取得します.
	 * @return 認証ドメイン
	 */
	public static String getC3pxAuthDomain() {
		return getPreferences().getString("KEY_C3PX_AUTH_DOMAIN", "");
	}
	/**
	 * C3PXの認証ドメインを設定します.
	 * @param authDomain 認証ドメイン
	 */
	public static void setC3pxAuthDomain(String authDomain) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_C3PX_AUTH_DOMAIN", authDomain);
		editor.apply();
	}
	/**
	 * C3PXの認証ドメインを削除します.
	 */
	public static void clearC3pxAuthDomain() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_C3PX_AUTH_DOMAIN");
		editor.apply();
	}

	/**
	 * C3PXのアクセストークンを取得します.
	 * 保存値は変換されているため、空でなければ元に戻して返します.
	 * @return アクセストークン
	 */
	public static String getC3pxAccessToken() {
		// An empty stored value is returned without decryption, matching the "" that
		// setC3pxAccessToken writes for null or empty input.
		String value = getPreferences().getString("KEY_C3PX_ACCESS_TOKEN", "");
		if (StringUtils.isNullOrEmpty(value)) {
			return value;
		}
		// Only values written by setC3pxAccessToken, which go through encryptKeyStoreAes, should
		// be stored under this key.
		return KeyStoreCipher.decryptKeyStoreAes(value);
	}
	/**
	 * C3PXのアクセストークンを変換して設定します. 空の場合は空文字を保存します.
	 * @param accessToken アクセストークン
	 */
	public static void setC3pxAccessToken(String accessToken) {
		// Null or empty tokens are saved as "", never passed to encryptKeyStoreAes. This is why
		// the getter can skip decryption on an empty value.
		String encoded = !StringUtils.isNullOrEmpty(accessToken) ? KeyStoreCipher.encryptKeyStoreAes(accessToken) : "";
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_C3PX_ACCESS_TOKEN", encoded);
		editor.apply();
	}
	/**
	 * C3PXのアクセストークンを削除します.
	 */
	public static void clearC3pxAccessToken() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_C3PX_ACCESS_TOKEN");
		editor.apply();
	}

	/** ファイルリクエストコードを取得します. */
	public static String getFileRequestCode() {
		return getPreferences().getString("KEY_FILE_REQUEST_CODE", "");
	}
	/** ファイルリクエストコードを設定します. */
	public static void setFileRequestCode(String fileRequestCode) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_FILE_REQUEST_CODE", fileRequestCode);
		editor.apply();
	}
	/** ファイルリクエストコードの設定が存在するか判定します. */
	public static boolean hasFileRequestCode() {
		return containsKey("KEY_FILE_REQUEST_CODE");
	}
	/** ファイルリクエストコードを削除します. */
	public static void clearFileRequestCode() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_FILE_REQUEST_CODE");
		editor.apply();
	}

	/**
	 * Grant情報を取得します.
	 * @return PlanningMetaDataAssignmentに変換します
	 */
	public static PlanningMetaDataAssignment getCcpGrantMeta() {
		// When no grant data is stored, the default is null, and Gson's fromJson returns null for
		// a null string, so the method returns null.
		String ccpGrantMeta = (String) GlobalData.getData(Key.CCP_GRANT_META, null);
		return new Gson().fromJson(ccpGrantMeta, PlanningMetaDataAssignment.class);
	}
	/**
	 * Grant情報を設定します.
	 * @param ccpGrantMeta PlanningMetaDataAssignmentを設定します
	 */
	public static void setCcpGrantMeta(PlanningMetaDataAssignment ccpGrantMeta) {
		// The object is held in GlobalData as its Gson JSON form and parsed again on each read.
		GlobalData.putData(Key.CCP_GRANT_META, new Gson().toJson(ccpGrantMeta));
	}
	/**
	 * Grant情報を破棄します.
	 */
	public static void clearCcpGrantMeta() {
		GlobalData.removeData(Key.CCP_GRANT_META);
	}

	/**
	 * アップロード先の選択値を取得します.
	 * @return アップロード先
	 */
	public static ProxyMode getUploadTarget() {
		// Defaults to ProxyMode.ALL when nothing has been saved. A stored name that matches no
		// constant makes valueOf throw.
		return ProxyMode.valueOf(getPreferences().getString("KEY_UPLOAD_TARGET", ProxyMode.ALL.name()));
	}
	/**
	 * アップロード先の選択値を設定します.
	 * @param uploadTarget アップロード先
	 */
	public static void setUploadTarget(ProxyMode uploadTarget) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_UPLOAD_TARGET", uploadTarget.name());
		editor.apply();
	}

	/**
	 * GPS情報転送を取得します.
	 * @return true:有効、false:無効
	 */
	public static boolean isGpsTransferSetting() {
		return getPreferences().getBoolean("KEY_GPS_TRANSFER_SETTING", false);
	}
	/**
	 * GPS情報転送を設定します.
	 * @param gps true:有効、false:無効
	 */
	public static void setGpsTransferSetting(boolean gps) {
		logger.debug("setGPSTransferSetting: gps={}", gps);
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putBoolean("KEY_GPS_TRANSFER_SETTING", gps);
		editor.apply();
	}

	/**
	 * 国を取得します.
	 * @return 国
	 */
	public static Region getCountry() {
		// Saved as the region's int ID. When the key is absent, the default region's ID is what
		// gets passed to Region.fromId.
		return Region.fromId(getPreferences().getInt("KEY_COUNTRY", Region.defaultRegion().getId()));
	}
	/**
	 * 国を設定します.
	 * @param region 国
	 */
	public static void setCountry(Region region) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("KEY_COUNTRY", region.getId());
		editor.apply();
	}
	/**
	 * 国の設定が存在するか判定します.
	 * @return true:存在する、false:存在しない
	 */
	public static boolean hasCountry() {
		return containsKey("KEY_COUNTRY");
	}
	/**
	 * 国の設定を削除します.
	 */
	public static void clearCountry() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_COUNTRY");
		editor.apply();
	}
	/**
	 * 現在選択しているグループID
	 */
	public static String getSelectedGroupId() {
		// Held in GlobalData, not SharedPreferences, with "" as the fallback; clearGroupInfo
		// removes it.
		return (String) GlobalData.getData(Key.SELECTED_GROUP_ID, "");
	}
	/**
	 * 現在選択しているグループIDセット
	 */
	public static void setSelectedGroupId(String id) {
		GlobalData.putData(Key.SELECTED_GROUP_ID, id);
	}
	/**
	 * 現在選択しているグループ名
	 */
	public static String getSelectedGroupName() {
		return (String) GlobalData.getData(Key.SELECTED_GROUP_NAME, "");
	}
	/**
	 * 現在選択しているグループ名セット
	 */
	public static void setSelectedGroupName(String name) {
		GlobalData.putData(Key.SELECTED_GROUP_NAME, name);
	}

	/**
	 * EULAの同意を行います.
	 */
	public static void acceptEula() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// The literal "1.0" must match the one isEulaNotAccepted compares against, or a completed
		// acceptance would read as not accepted.
		editor.putString("KEY_EULA_VERSION", "1.0");
		editor.apply();
	}

	/**
	 * EULAに同意していない判定する.
	 * @return true:同意していない, false:同意済み
	 */
	public static boolean isEulaNotAccepted() {
		// Acceptance needs all three conditions: the EULA key present, its value equal to "1.0",
		// and KEY_COUNTRY present. For example, accepting the EULA without ever calling setCountry
		// still returns true.
		if (!containsKey("KEY_EULA_VERSION")) {
			// キーがありません（EULA設定バージョン）
			return true;
		}
		// Calling equals on the literal tolerates the null that getEulaVersion returns for an
		// absent key.
		if (!"1.0".equals(getEulaVersion())) {
			// バージョンが合いません（EULA設定バージョン）
			return true;
		}
		if (!containsKey("KEY_COUNTRY")) {
			// キーがありません（国コード）
			return true;
		}

		return false;
	}

	/**
	 * EULAのバージョンを取得します.
	 * @return バージョン
	 */
	private static String getEulaVersion() {
		return getPreferences().getString("KEY_EULA_VERSION", null);
	}

	/**
	 * グローバルデータのバージョンだけ取得します.
	 * @return バージョン
	 */
	public static int getGlobalDataVersion() {
		// Defaults to 0 when no version has been stored.
		return getPreferences().getInt("KEY_GLOBAL_DATA_VERSION", 0);
	}
	/**
	 * グローバルデータのバージョンだけ設定します.
	 * @param version バージョン
	 */
	public static void setGlobalDataVersion(int version) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putInt("KEY_GLOBAL_DATA_VERSION", version);
		editor.apply();
	}

	/**
	 * 選択されたファイルリクエストコードを取得します.
	 * @return CiFileRequestCodeSetに変換します
	 */
	public static CiFileRequestCodeSet getUsedFileRequestCodeSet() {
		// Returns null only when the key is absent. Any stored text goes to Gson for parsing.
		String fileRequestCodeSet = getPreferences().getString("KEY_USED_FILE_REQUEST_CODE_SET", null);
		if (fileRequestCodeSet == null) {
			return null;
		}
		return new Gson().fromJson(fileRequestCodeSet, CiFileRequestCodeSet.class);
	}
	/**
	 * 選択されたファイルリクエストコードを設定します.
	 * @param fileRequestCodeSet CiFileRequestCodeSetを設定します
	 */
	public static void setUsedFileRequestCodeSet(CiFileRequestCodeSet fileRequestCodeSet) {
		String fileRequestCodeSetJson = new Gson().toJson(fileRequestCodeSet);
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_USED_FILE_REQUEST_CODE_SET", fileRequestCodeSetJson);
		editor.apply();
	}

	/**
	 * プリセットのFTP接続先を取得します.
	 * @return FTP接続先をPresetFtpSettingsに変換して返します。
	 */
	public static PresetFtpSettings getPresetFtpSettings() {
		// Returns null when the key is absent; otherwise the JSON written by setPresetFtpSettings
		// is parsed back.
		String presetFtpSettings = getPreferences().getString("KEY_PRESET_FTP_SETTING", null);
		if (presetFtpSettings == null) {
			return null;
		}
		return new Gson().fromJson(presetFtpSettings, PresetFtpSettings.class);
	}
	/**
	 * プリセットのFTP接続先を設定します.
	 * @param presetFtpSettings PresetFtpSettingsを直接設定します.内部でjsonに変換して設定します。
	 */
	public static void setPresetFtpSettings(PresetFtpSettings presetFtpSettings) {
		String presetFtpSettingsJson = new Gson().toJson(presetFtpSettings);
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putString("KEY_PRESET_FTP_SETTING", presetFtpSettingsJson);
		editor.apply();
	}

	/**
	 * エンドポイント設定IDを取得します.
	 * @return Long
	 */
	public static long getEndpointSettingsId() {
		// -1 is the value returned when no endpoint settings ID has been stored.
		return getPreferences().getLong("KEY_ENDPOINT_SETTINGS_ID", -1);
	}
	/**
	 * エンドポイント設定IDを設定します.
	 * @param endpointSettingsId Long
	 */
	public static void setEndpointSettingsId(long endpointSettingsId) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.putLong("KEY_ENDPOINT_SETTINGS_ID", endpointSettingsId);
		editor.apply();
	}
	/**
	 * エンドポイント設定IDを削除します.
	 */
	public static void clearEndpointSettingsId() {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove("KEY_ENDPOINT_SETTINGS_ID");
		editor.apply();
	}

	/**
	 * ログインユーザーの情報（ログインID、パスワード、リフレッシュトークン）を削除します.
	 */
	public static void clearUserInfo() {
		// Each call opens its own editor and applies separately, so the three removals are not one
		// atomic edit.
		clearLoginId();
		clearPassword();
		clearRefreshToken();
	}

	/**
	 * テナント（認証ドメイン）の情報を削除します.
	 */
	public static void clearTenantInfo() {
		clearAuthDomain();
	}

	/**
	 * 選択しているグループの情報を削除します.
	 */
	public static void clearGroupInfo() {
		GlobalData.removeData(Key.SELECTED_GROUP_ID);
		GlobalData.removeData(Key.SELECTED_GROUP_NAME);
	}

	/**
	 * CIのユーザー情報（ファイルリクエストコード）を削除します.
	 */
	public static void clearCiUserInfo() {
		clearFileRequestCode();
	}

	/**
	 * CIのアクセストークンを削除します.
	 */
	public static void clearCiAccessToken() {
		GlobalData.removeData(Key.CI_ACCESS_TOKEN);
	}

	/**
	 * カメラの情報（自動接続）を削除します.
	 */
	public static void clearCameraInfo() {
		// Removing the key makes isAutoConnect fall back to true.
		remove("KEY_AUTO_CONNECT");
	}

	/**
	 * アップロードの情報（自動アップロード、自動削除、アップロード対象）を削除します.
	 */
	public static void clearUploadInfo() {
		// After this, isAutoUpload and isAutoDelete read false, and getUploadTarget reads
		// ProxyMode.ALL.
		remove("KEY_AUTO_UPLOAD");
		remove("KEY_AUTO_DELETE");
		remove("KEY_UPLOAD_TARGET");
	}

	/**
	 * メタデータの情報（割り当て済みのプランニングメタデータ）を削除します.
	 */
	public static void clearMetaInfo() {
		clearCcpGrantMeta();
	}

	/**
	 * 転送の情報（位置情報の転送、プリセットFTP設定）を削除します.
	 */
	public static void clearTransferInfo() {
		// After removal, isGpsTransferSetting reads false and getPresetFtpSettings returns null.
		remove("KEY_GPS_TRANSFER_SETTING");
		remove("KEY_PRESET_FTP_SETTING");
	}

	/**
	 * サーバーの情報（FTP情報、エンドポイント設定）を削除します.
	 */
	public static void clearServerInfo() {
		// Afterwards getFtpInfo returns null and getEndpointSettingsId returns -1.
		remove("KEY_FTP_INFO");
		clearEndpointSettingsId();
	}

	/**
	 * 画面の設定（保存先、クリップ一覧の表示モード）を削除します.
	 */
	public static void clearSettingInfo() {
		// Afterwards getSaveTo falls back to INTERNAL_STORAGE and getClipListViewMode to 0.
		remove("KEY_SAVE_TO");
		remove("KEY_CLIP_LIST_VIEW_MODE");
	}

	/**
	 * Removes a single key with its own editor and apply call.
	 */
	private static void remove(String key) {
		SharedPreferences.Editor editor = getPreferences().edit();
		editor.remove(key);
		editor.apply();
	}

	/**
	 * CCPMobile共通のプリファレンスを取得します.
	 *
	 * @return SharedPreferences
	 */
	private static SharedPreferences getPreferences() {
		// Every accessor goes through here, so all of them depend on BaseApplication.getContext()
		// returning a usable context. MODE_PRIVATE keeps the file readable only by this app.
		return BaseApplication.getContext().getSharedPreferences("unified_preference", Context.MODE_PRIVATE);
	}

	/**
	 * 指定の key があるか判定
	 * @param key 判定するkey文字列
	 * @return true:存在する,false:存在しない
	 */
	private static boolean containsKey(String key) {
		// Reports presence of the key whatever type of value it holds.
		return getPreferences().contains(key);
	}
}
