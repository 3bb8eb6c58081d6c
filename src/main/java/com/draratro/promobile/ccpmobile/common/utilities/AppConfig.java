/*
 * Keeps one shared instance of the app's settings and fills it in layers when initialize is
 * called. First setDefaults parses an embedded JSON text for the sixteen encoder tables and
 * assigns fixed flag values. Next, the bundled asset config.json overrides flags, HTTP endpoints
 * and encoder values. Last, a config.json in the storage folder overrides six display, log and
 * Opus settings. Every lookup goes through path helpers that fall back to the value the field
 * already holds, so each layer changes only the keys it contains. initialize must run before
 * getStoragePath, since that method reads mContext.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.util.Log;

import com.draratro.promobile.ccpmobile.common.managers.CloudServiceManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import org.slf4j.Logger;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.Value;

/**
 * This class is an encapsulation for application configuration data.
 */
@EqualsAndHashCode
public final class AppConfig {
	private static final String TAG = "ZeroApp";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null. All fields stay at
	 * their Java defaults (false, 0, null) until initialize runs.
	 */
	private static final AppConfig instance = new AppConfig();

	@Getter
	private boolean mConstantIDEnable;
	@Getter
	private boolean mDisplayFramerate;
	@Getter
	private boolean mDisplayBitrateGraph;
	@Getter
	private boolean mSSLVerify;
	@Getter
	private boolean mOpusMTUCheckEnable;
	/**
	 * setDefaults does not assign this field, so it stays 0 unless the asset or local config
	 * supplies Streaming/Opus/MinimumMtu.
	 */
	@Getter
	private int mOpusMinimumMtu;
	@Getter
	private boolean mDisplayLogButton;
	@Getter
	private boolean mFunctionMmltOn;
	@Getter
	private boolean mLogcatAppend;
	@Getter
	private String mLogLevel;

	/**
	 * One immutable EncoderConfig per encoder type (High or Low), codec and resolution.
	 * applyEncoderConfigs replaces each one as a whole, using the previous object's values as the
	 * fallbacks.
	 */
	@Getter
	private EncoderConfig mHigh_H264_1920x1080;
	@Getter
	private EncoderConfig mHigh_H264_1280x720;
	@Getter
	private EncoderConfig mHigh_H264_960x540;
	@Getter
	private EncoderConfig mHigh_H264_640x360;
	@Getter
	private EncoderConfig mHigh_H265_1920x1080;
	@Getter
	private EncoderConfig mHigh_H265_1280x720;
	@Getter
	private EncoderConfig mHigh_H265_960x540;
	@Getter
	private EncoderConfig mHigh_H265_640x360;
	@Getter
	private EncoderConfig mLow_H264_1920x1080;
	@Getter
	private EncoderConfig mLow_H264_1280x720;
	@Getter
	private EncoderConfig mLow_H264_960x540;
	@Getter
	private EncoderConfig mLow_H264_640x360;
	@Getter
	private EncoderConfig mLow_H265_1920x1080;
	@Getter
	private EncoderConfig mLow_H265_1280x720;
	@Getter
	private EncoderConfig mLow_H265_960x540;
	@Getter
	private EncoderConfig mLow_H265_640x360;

	/**
	 * Has no getter of its own; callers read it through getConfigHost, or through getBaseUrl when
	 * no connection host is set.
	 */
	@Setter
	private String mHost;
	@Getter
	private String mLoginApi;
	@Getter
	private String mLogoutApi;
	@Getter
	private String mMfaVerifyApi;
	@Getter
	private String mSmartphoneApi;
	@Getter
	private String mCommonKeyApi;
	@Getter
	private String mTxApi;
	@Getter
	private String mFtpApi;
	@Getter
	private String mFtpApiMethod;
	@Getter
	private String mMetaDefaultGateway;
	@Getter
	private String mMetaGateway;
	@Getter
	private String mMetaAssignment;
	@Getter
	private String mMetaTags;
	/**
	 * Left out of equals and hashCode, as are the two transfer preset endpoints, so two configs
	 * that differ only in these compare equal.
	 */
	@Getter
	@EqualsAndHashCode.Exclude
	private String mMetaTagSchemaValue;
	@Getter
	private String mMetaAssets;

	@Getter
	@Setter
	private String mCiHost;
	@Getter
	private String mOpenFileRequestApi;
	@Getter
	private String mGenerateAuthTokenApi;
	/**
	 * Unlike the other endpoint fields, these two come from CiAuthentication and not from JSON,
	 * and they are set only when the asset config opens.
	 */
	@Getter
	private String mCiAuthenticationAppId;
	@Getter
	private String mCiAuthenticationSecretKey;

	@Getter
	@Setter
	private String mIOHost;
	@Getter
	private String mLUTListApi;
	@Getter
	private String mLUTLoadApi;
	
	@Getter
	private String mAllListApi;

	@Getter
	private String mDownload;
	@Getter
	private String mUpload;
	@Getter
	private String mComplete;

	/**
	 * Set by initialize and used by getStoragePath. It is included in equals, hashCode and
	 * toString.
	 */
	@Getter
	private Context mContext;
	@Getter
	@EqualsAndHashCode.Exclude
	private String mTransferPresetApi;
	@Getter
	@EqualsAndHashCode.Exclude
	private String mTransferPresetReceiveSettingApi;

	/**
	 * Private so that the instance field is the only AppConfig.
	 */
	private AppConfig() {
	}

	public static AppConfig getInstance() {
		return instance;
	}

	/**
	 * Returns the int at the last path element, or defaultValue if the parent object is missing,
	 * the key is absent or the value is not numeric. Each failure is logged at error level rather
	 * than thrown.
	 */
	private int getInt(JSONObject jsonObject, List<String> paths, int defaultValue) {
		try {
			return getJsonObject(jsonObject, paths).getInt(paths.get(paths.size() - 1));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return defaultValue;
	}

	/**
	 * Walks every path element except the last and returns the object that should hold the final
	 * key. For example, ["Streaming","Opus","MinimumMtu"] descends into Streaming, then Opus, and
	 * returns the Opus object. A missing intermediate key or a null root is caught and yields
	 * null. An empty list skips the loop and also yields null.
	 */
	private JSONObject getJsonObject(JSONObject jsonObject, List<String> paths) {
		try {

			JSONObject obj = null;

			// The last element is never used as a key here. It only marks the point where the
			// current object is captured.
			for (int i = 0; i < paths.size(); i++) {
				if (i < paths.size() - 1) {
					jsonObject = jsonObject.getJSONObject(paths.get(i));
				} else {
					obj = jsonObject;
				}
			}

			// When this is null, the typed getters fail on the dereference, catch that, and return
			// their defaults.
			return obj;
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same lookup and fallback rules as getInt, using JSONObject.getString for the final key.
	 */
	private String getString(JSONObject jsonObject, List<String> paths, String defaultValue) {
		try {
			return getJsonObject(jsonObject, paths).getString(paths.get(paths.size() - 1));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return defaultValue;
	}

	/**
	 * Same lookup and fallback rules as getInt, using JSONObject.getBoolean for the final key.
	 */
	private boolean getBoolean(JSONObject jsonObject, List<String> paths, boolean defaultValue) {
		try {
			return getJsonObject(jsonObject, paths).getBoolean(paths.get(paths.size() - 1));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return defaultValue;
	}

	/**
	 * These three build-type queries return constants; they do not read the configuration.
	 */
	public static boolean isDebugBuild() {
		return false;
	}

	public static boolean isReleaseBuild() {
		return true;
	}

	public static boolean isMockMode() {
		return false;
	}

	/**
	 * Builds one EncoderConfig from the CodecCoefficient and FrameRateThresholdBitRate sections.
	 * The path is section, encoder type, then a codec/resolution key such as "H264/1280x720". Each
	 * of the seven values falls back to the matching value in currentEncoderConfig, or to 0 when
	 * that is null. On the first call from setDefaults the objects are null, so any key missing
	 * from the embedded JSON becomes 0.
	 */
	private EncoderConfig createEncoderConfig(JSONObject jsonObject, EncoderConfig currentEncoderConfig, int resolution, boolean isLowEncoder, boolean isH265) {
		String resolutionKey;
		switch (resolution) {
			case 1920:
				resolutionKey = isH265 ? "H265/1920x1080" : "H264/1920x1080";
				break;
			case 1280:
				resolutionKey = isH265 ? "H265/1280x720" : "H264/1280x720";
				break;
			case 960:
				resolutionKey = isH265 ? "H265/960x540" : "H264/960x540";
				break;
			case 640:
				resolutionKey = isH265 ? "H265/640x360" : "H264/640x360";
				break;
			// Any width other than the four listed gives an empty key. Its lookups fail, so every
			// value comes from currentEncoderConfig or is 0.
			default:
				resolutionKey = "";
				break;
		}

		// isLowEncoder picks the LowEncoder branch of both sections; false picks HighEncoder.
		String encoderType = isLowEncoder ? "LowEncoder" : "HighEncoder";

		// Each getDouble/getInt call does its own path walk and falls back on its own. A JSON
		// entry that holds only BitRateMax therefore changes just that value and keeps the other
		// six.
		return new EncoderConfig(
				new EncoderConfig.CodecCoefficient(
						getDouble(jsonObject, Arrays.asList("CodecCoefficient", encoderType, resolutionKey, "CoefficientMax"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getCodecCoefficient().getCoefficientMax()),
						getDouble(jsonObject, Arrays.asList("CodecCoefficient", encoderType, resolutionKey, "CoefficientMin"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getCodecCoefficient().getCoefficientMin()),
						getInt(jsonObject, Arrays.asList("CodecCoefficient", encoderType, resolutionKey, "BitRateMax"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getCodecCoefficient().getBitRateMax()),
						getInt(jsonObject, Arrays.asList("CodecCoefficient", encoderType, resolutionKey, "BitRateMin"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getCodecCoefficient().getBitRateMin())
				),
				new EncoderConfig.FrameRateThreshold(
						getInt(jsonObject, Arrays.asList("FrameRateThresholdBitRate", encoderType, resolutionKey, "FPS15"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getFrameRateThreshold().getFPS15()),
						getInt(jsonObject, Arrays.asList("FrameRateThresholdBitRate", encoderType, resolutionKey, "FPS6"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getFrameRateThreshold().getFPS6()),
						getInt(jsonObject, Arrays.asList("FrameRateThresholdBitRate", encoderType, resolutionKey, "FPS3"), currentEncoderConfig == null ? 0 : currentEncoderConfig.getFrameRateThreshold().getFPS3())
				)
		);
	}

	/**
	 * Same lookup and fallback rules as getInt, using JSONObject.getDouble for the final key.
	 */
	private double getDouble(JSONObject jsonObject, List<String> paths, double defaultValue) {
		try {
			return getJsonObject(jsonObject, paths).getDouble(paths.get(paths.size() - 1));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		return defaultValue;
	}

	/**
	 * Resets the baseline before the asset and local configs are layered on top. Only the encoder
	 * tables are read from this JSON. The flags and log level are assigned directly below, and the
	 * Login, Camera, Connect, Streaming and Log sections of the text are not read here.
	 */
	private void setDefaults() {
		String json_str = "{\n  \"Login\": {\n" +
			"    \"Host\": \"dev01.example\",\n" +
			"    \"Port\": \"11500\",\n" +
			"    \"User\": \"test_user\",\n" +
			"    \"Pass\": \"PASSWORD_PLACEHOLDER\",\n" +
			"    \"DisplayName\": \"Device01\",\n" +
			"    \"ConstantIDEnable\": true\n" +
			"  },\n" +
			"  \"Camera\": {\n" +
			"    \"FramerateDisplay\": true,\n" +
			"    \"BitrateGraphDisplay\": true\n" +
			"  },\n" +
			"  \"Connect\": {\n" +
			"    \"SSLVerify\": false\n" +
			"  },\n" +
			"  \"Streaming\": {\n" +
			"    \"Opus\": {\n" +
			"      \"MtuCheckEnable\": true,\n" +
			"      \"MinimumMtu\": 1340\n" +
			"    }\n" +
			"  },\n" +
			"  \"Log\": {\n" +
			"    \"GetButtonDisplay\": true,\n" +
			"    \"LogcatAppend\": true,\n" +
			"    \"LogLevel\": \"debug\"\n" +
			"  },\n" +
			"  \"CodecCoefficient\": {\n" +
			"    \"HighEncoder\": {\n" +
			"      \"H264\\/1920x1080\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 2000000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H264\\/1280x720\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 2000000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H264\\/960x540\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 1000000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H264\\/640x360\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 500000,\n" +
			"        \"BitRateMin\": 125000\n" +
			"      },\n" +
			"      \"H265\\/1920x1080\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 2000000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H265\\/1280x720\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 2000000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H265\\/960x540\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 1000000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H265\\/640x360\": {\n" +
			"        \"CoefficientMax\": 0.90,\n" +
			"        \"CoefficientMin\": 0.80,\n" +
			"        \"BitRateMax\": 500000,\n" +
			"        \"BitRateMin\": 125000\n" +
			"      }\n" +
			"    },\n" +
			"    \"LowEncoder\": {\n" +
			"      \"H264\\/1920x1080\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 3000000,\n" +
			"        \"BitRateMin\": 500000\n" +
			"      },\n" +
			"      \"H264\\/1280x720\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 3000000,\n" +
			"        \"BitRateMin\": 500000\n" +
			"      },\n" +
			"      \"H264\\/960x540\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 1875000,\n" +
			"        \"BitRateMin\": 500000\n" +
			"      },\n" +
			"      \"H264\\/640x360\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 1250000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      },\n" +
			"      \"H265\\/1920x1080\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 3000000,\n" +
			"        \"BitRateMin\": 500000\n" +
			"      },\n" +
			"      \"H265\\/1280x720\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 3000000,\n" +
			"        \"BitRateMin\": 500000\n" +
			"      },\n" +
			"      \"H265\\/960x540\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 1875000,\n" +
			"        \"BitRateMin\": 500000\n" +
			"      },\n" +
			"      \"H265\\/640x360\": {\n" +
			"        \"CoefficientMax\": 0.80,\n" +
			"        \"CoefficientMin\": 0.70,\n" +
			"        \"BitRateMax\": 1250000,\n" +
			"        \"BitRateMin\": 250000\n" +
			"      }\n" +
			"    }\n" +
			"  },\n" +
			"  \"FrameRateThresholdBitRate\": {\n" +
			"    \"HighEncoder\": {\n" +
			"      \"H264\\/1920x1080\": {\n" +
			"        \"FPS15\": 2250000,\n" +
			"        \"FPS6\": 900000,\n" +
			"        \"FPS3\": 450000\n" +
			"      },\n" +
			"      \"H264\\/1280x720\": {\n" +
			"        \"FPS15\": 1500000,\n" +
			"        \"FPS6\": 600000,\n" +
			"        \"FPS3\": 300000\n" +
			"      },\n" +
			"      \"H264\\/960x540\": {\n" +
			"        \"FPS15\": 1125000,\n" +
			"        \"FPS6\": 450000,\n" +
			"        \"FPS3\": 225000\n" +
			"      },\n" +
			"      \"H264\\/640x360\": {\n" +
			"        \"FPS15\": 750000,\n" +
			"        \"FPS6\": 300000,\n" +
			"        \"FPS3\": 150000\n" +
			"      },\n" +
			"      \"H265\\/1920x1080\": {\n" +
			"        \"FPS15\": 1350000,\n" +
			"        \"FPS6\": 540000,\n" +
			"        \"FPS3\": 270000\n" +
			"      },\n" +
			"      \"H265\\/1280x720\": {\n" +
			"        \"FPS15\": 900000,\n" +
			"        \"FPS6\": 360000,\n" +
			"        \"FPS3\": 180000\n" +
			"      },\n" +
			"      \"H265\\/960x540\": {\n" +
			"        \"FPS15\": 675000,\n" +
			"        \"FPS6\": 270000,\n" +
			"        \"FPS3\": 135000\n" +
			"      },\n" +
			"      \"H265\\/640x360\": {\n" +
			"        \"FPS15\": 450000,\n" +
			"        \"FPS6\": 180000,\n" +
			"        \"FPS3\": 90000\n" +
			"      }\n" +
			"    },\n" +
			"    \"LowEncoder\": {\n" +
			"      \"H264\\/1920x1080\": {\n" +
			"        \"FPS15\": 3750000,\n" +
			"        \"FPS6\": 1500000,\n" +
			"        \"FPS3\": 750000\n" +
			"      },\n" +
			"      \"H264\\/1280x720\": {\n" +
			"        \"FPS15\": 2500000,\n" +
			"        \"FPS6\": 1000000,\n" +
			"        \"FPS3\": 500000\n" +
			"      },\n" +
			"      \"H264\\/960x540\": {\n" +
			"        \"FPS15\": 1875000,\n" +
			"        \"FPS6\": 750000,\n" +
			"        \"FPS3\": 375000\n" +
			"      },\n" +
			"      \"H264\\/640x360\": {\n" +
			"        \"FPS15\": 1250000,\n" +
			"        \"FPS6\": 500000,\n" +
			"        \"FPS3\": 250000\n" +
			"      },\n" +
			"      \"H265\\/1920x1080\": {\n" +
			"        \"FPS15\": 2250000,\n" +
			"        \"FPS6\": 900000,\n" +
			"        \"FPS3\": 450000\n" +
			"      },\n" +
			"      \"H265\\/1280x720\": {\n" +
			"        \"FPS15\": 1500000,\n" +
			"        \"FPS6\": 600000,\n" +
			"        \"FPS3\": 300000\n" +
			"      },\n" +
			"      \"H265\\/960x540\": {\n" +
			"        \"FPS15\": 1125000,\n" +
			"        \"FPS6\": 450000,\n" +
			"        \"FPS3\": 225000\n" +
			"      },\n" +
			"      \"H265\\/640x360\": {\n" +
			"        \"FPS15\": 750000,\n" +
			"        \"FPS6\": 300000,\n" +
			"        \"FPS3\": 150000\n" +
			"      }\n" +
			"    }\n" +
			"  }\n" +
			"}\n";
		// The string becomes a stream so that it takes the same parseJson path as the config
		// files.
		JSONObject jsonObject = parseJson(new ByteArrayInputStream(json_str.getBytes(StandardCharsets.UTF_8)));

		// The encoder fields still hold their earlier values at this point, or null on the first
		// call, so those serve as the fallback for this pass.
		applyEncoderConfigs(jsonObject);

		// These fixed values are the base that initialize's asset pass falls back to key by key.
		// mOpusMinimumMtu and the endpoint strings are not reset here.
		mConstantIDEnable = false;
		mDisplayFramerate = false;
		mSSLVerify = true;
		mDisplayBitrateGraph = false;
		mOpusMTUCheckEnable = true;
		mDisplayLogButton = false;
		mFunctionMmltOn = false;
		mLogcatAppend = false;
		mLogLevel = "error";
	}

	/**
	 * Applies the storage-folder config.json last, so its six keys win over both earlier layers.
	 * Keys it omits keep their asset or default value.
	 */
	private void loadLocalConfig() {

		// getStoragePath dereferences mContext, so this method must run after initialize has set
		// it.
		File file = new File(getStoragePath() + File.separator + "config.json");

		try {
			// FileInputStream throws when the file does not exist, so that case goes to the catch
			// below before exists() is checked.
			try (InputStream is = new FileInputStream(file)) {
				if (file.exists()) {
					JSONObject jsonObject = parseJson(is);
					mDisplayFramerate = getBoolean(jsonObject, Arrays.asList("Camera", "FramerateDisplay"), mDisplayFramerate);
					mDisplayBitrateGraph = getBoolean(jsonObject, Arrays.asList("Camera", "BitrateGraphDisplay"), mDisplayBitrateGraph);
					mDisplayLogButton = getBoolean(jsonObject, Arrays.asList("Log", "GetButtonDisplay"), mDisplayLogButton);
					mLogLevel = getString(jsonObject, Arrays.asList("Log", "LogLevel"), mLogLevel);
					mOpusMTUCheckEnable = getBoolean(jsonObject, Arrays.asList("Streaming", "Opus", "MtuCheckEnable"), mOpusMTUCheckEnable);
					mOpusMinimumMtu = getInt(jsonObject, Arrays.asList("Streaming", "Opus", "MinimumMtu"), mOpusMinimumMtu);
				}
			}
		} catch (Exception ignore) {
			// A missing or unreadable file is the expected case, logged at info level. All
			// settings stay as the asset pass left them.
			Log.i(TAG, "app is started.");
		}
	}

	/**
	 * Reads the whole stream into memory and parses it as a UTF-8 JSON object. Returns null on any
	 * read or syntax error. The caller owns the stream and closes it.
	 */
	private JSONObject parseJson(InputStream is) {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			byte[] buf = new byte[1024];
			int size;
			// read returns -1 at end of stream, which ends the loop. A 3000-byte file arrives as
			// chunks of 1024, 1024 and 952 bytes.
			while ((size = is.read(buf)) > 0) {
				baos.write(buf, 0, size);
			}

			return new JSONObject(new String(baos.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		}
		// A null result does not stop the callers. Every getX call on it falls back to its default
		// value.
		return null;
	}

	/**
	 * Rebuilds all sixteen encoder fields from the given JSON. Each one passes in its own current
	 * value, so the rebuild only changes values that the JSON contains.
	 */
	private void applyEncoderConfigs(JSONObject jsonObject) {
		mHigh_H264_1920x1080 = createEncoderConfig(jsonObject, mHigh_H264_1920x1080, 1920, false, false);
		mHigh_H264_1280x720 = createEncoderConfig(jsonObject, mHigh_H264_1280x720, 1280, false, false);
		mHigh_H264_960x540 = createEncoderConfig(jsonObject, mHigh_H264_960x540, 960, false, false);
		mHigh_H264_640x360 = createEncoderConfig(jsonObject, mHigh_H264_640x360, 640, false, false);
		mLow_H264_1920x1080 = createEncoderConfig(jsonObject, mLow_H264_1920x1080, 1920, true, false);
		mLow_H264_1280x720 = createEncoderConfig(jsonObject, mLow_H264_1280x720, 1280, true, false);
		mLow_H264_960x540 = createEncoderConfig(jsonObject, mLow_H264_960x540, 960, true, false);
		mLow_H264_640x360 = createEncoderConfig(jsonObject, mLow_H264_640x360, 640, true, false);
		mHigh_H265_1920x1080 = createEncoderConfig(jsonObject, mHigh_H265_1920x1080, 1920, false, true);
		mHigh_H265_1280x720 = createEncoderConfig(jsonObject, mHigh_H265_1280x720, 1280, false, true);
		mHigh_H265_960x540 = createEncoderConfig(jsonObject, mHigh_H265_960x540, 960, false, true);
		mHigh_H265_640x360 = createEncoderConfig(jsonObject, mHigh_H265_640x360, 640, false, true);
		mLow_H265_1920x1080 = createEncoderConfig(jsonObject, mLow_H265_1920x1080, 1920, true, true);
		mLow_H265_1280x720 = createEncoderConfig(jsonObject, mLow_H265_1280x720, 1280, true, true);
		mLow_H265_960x540 = createEncoderConfig(jsonObject, mLow_H265_960x540, 960, true, true);
		mLow_H265_640x360 = createEncoderConfig(jsonObject, mLow_H265_640x360, 640, true, true);
	}

	/**
	 * @return the application's storage directory on external storage
	 */
	public String getStoragePath() {
		// Resolves to a fixed subfolder of the app-specific external files directory; config.json
		// is read from here.
		return mContext.getExternalFilesDir(null).getAbsoluteFile() + java.io.File.separator + "XDCAM pocket";
	}

	/**
	 * Provides an external way to initialise application with configuration data.
	 *
	 * @param context Context of the application.
	 */
	public void initialize(Context context) {
		// Runs first, so every later fallback sees the built-in values and not leftovers from an
		// earlier initialize call.
		setDefaults();

		// Set after setDefaults but before loadLocalConfig, which needs it through getStoragePath.
		mContext = context;

		String type = "release";
		Log.d(TAG, "type: " + type);
		// If the asset cannot be opened, this whole block is skipped. No endpoint,
		// CiAuthentication value or asset encoder override is applied, though the defaults and
		// local config still are.
		try (InputStream is = context.getAssets().open("config.json")) {

			JSONObject jsonObject = parseJson(is);

			// Each key falls back to the value set by setDefaults. mConstantIDEnable, mSSLVerify,
			// mLogcatAppend and mFunctionMmltOn are set only here and by setDefaults, never by the
			// local config.
			mConstantIDEnable = getBoolean(jsonObject, Arrays.asList("Login", "ConstantIDEnable"), mConstantIDEnable);
			mDisplayFramerate = getBoolean(jsonObject, Arrays.asList("Camera", "FramerateDisplay"), mDisplayFramerate);
			mDisplayBitrateGraph = getBoolean(jsonObject, Arrays.asList("Camera", "BitrateGraphDisplay"), mDisplayBitrateGraph);
			mSSLVerify = getBoolean(jsonObject, Arrays.asList("Connect", "SSLVerify"), mSSLVerify);
			mOpusMTUCheckEnable = getBoolean(jsonObject, Arrays.asList("Streaming", "Opus", "MtuCheckEnable"), mOpusMTUCheckEnable);
			mOpusMinimumMtu = getInt(jsonObject, Arrays.asList("Streaming", "Opus", "MinimumMtu"), mOpusMinimumMtu);
			mDisplayLogButton = getBoolean(jsonObject, Arrays.asList("Log", "GetButtonDisplay"), mDisplayLogButton);
			mLogcatAppend = getBoolean(jsonObject, Arrays.asList("Log", "LogcatAppend"), mLogcatAppend);
			mLogLevel = getString(jsonObject, Arrays.asList("Log", "LogLevel"), mLogLevel);
			mFunctionMmltOn = getBoolean(jsonObject, Arrays.asList("Function", "FunctionMMLT"), mFunctionMmltOn);

			// The endpoint strings have no built-in defaults, so any key this file omits stays
			// null.
			mHost = getString(jsonObject, Arrays.asList("Http", "Host"), mHost);
			mLoginApi = getString(jsonObject, Arrays.asList("Http", "LoginApi"), mLoginApi);
			mLogoutApi = getString(jsonObject, Arrays.asList("Http", "LogoutApi"), mLogoutApi);
			mMfaVerifyApi = getString(jsonObject, Arrays.asList("Http", "MFAVerifyApi"), mMfaVerifyApi);
			mSmartphoneApi = getString(jsonObject, Arrays.asList("Http", "SmartphoneApi"), mSmartphoneApi);
			mCommonKeyApi = getString(jsonObject, Arrays.asList("Http", "CommonKeyApi"), mCommonKeyApi);
			mTxApi = getString(jsonObject, Arrays.asList("Http", "TXApi"), mTxApi);
			mFtpApi = getString(jsonObject, Arrays.asList("Http", "FtpApi"), mFtpApi);
			mFtpApiMethod = getString(jsonObject, Arrays.asList("Http", "FtpApiMethod"), mFtpApiMethod);
			mMetaDefaultGateway = getString(jsonObject, Arrays.asList("Http", "MetaDefaultGateway"), mMetaDefaultGateway);
			mMetaGateway = getString(jsonObject, Arrays.asList("Http", "MetaGateway"), mMetaGateway);
			mMetaAssignment = getString(jsonObject, Arrays.asList("Http", "MetaAssignment"), mMetaAssignment);
			mMetaTags = getString(jsonObject, Arrays.asList("Http", "MetaTags"), mMetaTags);
			mMetaTagSchemaValue = getString(jsonObject, Arrays.asList("Http", "MetaTagSchemaValue"), mMetaTagSchemaValue);
			mMetaAssets = getString(jsonObject, Arrays.asList("Http", "MetaAssets"), mMetaAssets);
			mLUTListApi = getString(jsonObject, Arrays.asList("Http", "LUTListApi"), mLUTListApi);
			mLUTLoadApi = getString(jsonObject, Arrays.asList("Http", "LUTLoadApi"), mLUTLoadApi);
			mAllListApi = getString(jsonObject, Arrays.asList("Http", "AllListApi"), mAllListApi);
			mDownload = getString(jsonObject, Arrays.asList("Http", "Download"), mDownload);
			mUpload = getString(jsonObject, Arrays.asList("Http", "Upload"), mUpload);
			mComplete = getString(jsonObject, Arrays.asList("Http", "Complete"), mComplete);

			mCiHost = getString(jsonObject, Arrays.asList("HttpCi", "Host"), mCiHost);
			mOpenFileRequestApi = getString(jsonObject, Arrays.asList("HttpCi", "OpenFileRequestApi"), mOpenFileRequestApi);
			mGenerateAuthTokenApi = getString(jsonObject, Arrays.asList("HttpCi", "GenerateAuthTokenApi"), mGenerateAuthTokenApi);
			// An exception thrown here would skip the remaining assignments and
			// applyEncoderConfigs, because they share one try block.
			mCiAuthenticationAppId = CiAuthentication.getAppId();
			mCiAuthenticationSecretKey = CiAuthentication.getSecretKey();
			mIOHost = getString(jsonObject, Arrays.asList("HttpCi", "IOHost"), mIOHost);
			mTransferPresetApi = getString(jsonObject, Arrays.asList("Http", "TransferPresetApi"), mTransferPresetApi);
			mTransferPresetReceiveSettingApi = getString(
					jsonObject,
					Arrays.asList("Http", "TransferPresetReceiveSettingApi"),
					mTransferPresetReceiveSettingApi
			);

			// Runs after the flags, so asset encoder entries override the embedded tables value by
			// value.
			applyEncoderConfigs(jsonObject);
		} catch (Exception e) {
			// Only failures that escape the helpers reach this point, such as opening the asset or
			// a CiAuthentication call, since the getX helpers catch their own errors.
			Log.e(TAG, e.getMessage(), e);
		}

		// Runs even when the asset step failed, so the local overrides still apply on top of the
		// defaults.
		loadLocalConfig();
	}

	/**
	 * @return the REST base URL of the selected server, or the configured host when no server host is set
	 */
	public String getBaseUrl() {
		// The cloud host, when cloud mode is enabled, replaces the regular connection host.
		String host = ConnectionSettings.getHost();
		if (CloudServiceManager.isCloudEnabled()) {
			host = ConnectionSettings.getCloudHost();
		}
		// With no usable host, the configured mHost is returned as it is, without the https prefix
		// or /rest suffix added below.
		if (StringUtils.isEmpty(host)) {
			return mHost;
		}
		return "https://" + host + "/rest";
	}

	/**
	 * @return the host as read from the configuration
	 */
	public String getConfigHost() {
		// Always the stored value, unlike getBaseUrl, which prefers the connection host.
		return mHost;
	}

	/**
	 * Log values of all fields using {@link Logger2}.
	 *
	 * @param logger a logger
	 */
	public void logFields(Logger logger) {
		// Writes one info line per instance field, as "AppConfig.<field> = <value>". Any
		// reflection failure stops the loop and is logged once.
		try {
			String simpleName = AppConfig.class.getSimpleName();
			// getDeclaredFields includes private fields. Reading them succeeds here because the
			// caller is AppConfig itself.
			Field[] fields = AppConfig.class.getDeclaredFields();
			for (Field f : fields) {
				// Skips the static fields, such as TAG and instance.
				if (!Modifier.isStatic(f.getModifiers())) {
					// the secret key is masked so that it does not end up in the log
					Object value = "mCiAuthenticationSecretKey".equals(f.getName()) ? "****" : f.get(this);
					logger.info(simpleName + '.' + f.getName() + " = " + value);
				}
			}
		} catch (Throwable t) {
			// Catching Throwable means a failure part way through leaves the earlier lines logged
			// and logs nothing for the rest.
			logger.error("AppConfig cannnot read field: " + t);
		}
	}

	/**
	 * Lists the fields in order but leaves out mMetaTagSchemaValue and the two transfer preset
	 * endpoints. It calls getBaseUrl, so the output depends on ConnectionSettings and
	 * CloudServiceManager state when it is called.
	 */
	@Override
	public String toString() {
		// mHost is printed through getBaseUrl(), so this shows the resolved URL rather than the
		// stored field.
		return "AppConfig("
				+ "mConstantIDEnable=" + isConstantIDEnable()
				+ ", mDisplayFramerate=" + isDisplayFramerate()
				+ ", mDisplayBitrateGraph=" + isDisplayBitrateGraph()
				+ ", mSSLVerify=" + isSSLVerify()
				+ ", mOpusMTUCheckEnable=" + isOpusMTUCheckEnable()
				+ ", mOpusMinimumMtu=" + getOpusMinimumMtu()
				+ ", mDisplayLogButton=" + isDisplayLogButton()
				+ ", mFunctionMmltOn=" + isFunctionMmltOn()
				+ ", mLogcatAppend=" + isLogcatAppend()
				+ ", mLogLevel=" + getLogLevel()
				+ ", mHigh_H264_1920x1080=" + getHigh_H264_1920x1080()
				+ ", mHigh_H264_1280x720=" + getHigh_H264_1280x720()
				+ ", mHigh_H264_960x540=" + getHigh_H264_960x540()
				+ ", mHigh_H264_640x360=" + getHigh_H264_640x360()
				+ ", mHigh_H265_1920x1080=" + getHigh_H265_1920x1080()
				+ ", mHigh_H265_1280x720=" + getHigh_H265_1280x720()
				+ ", mHigh_H265_960x540=" + getHigh_H265_960x540()
				+ ", mHigh_H265_640x360=" + getHigh_H265_640x360()
				+ ", mLow_H264_1920x1080=" + getLow_H264_1920x1080()
				+ ", mLow_H264_1280x720=" + getLow_H264_1280x720()
				+ ", mLow_H264_960x540=" + getLow_H264_960x540()
				+ ", mLow_H264_640x360=" + getLow_H264_640x360()
				+ ", mLow_H265_1920x1080=" + getLow_H265_1920x1080()
				+ ", mLow_H265_1280x720=" + getLow_H265_1280x720()
				+ ", mLow_H265_960x540=" + getLow_H265_960x540()
				+ ", mLow_H265_640x360=" + getLow_H265_640x360()
				+ ", mHost=" + getBaseUrl()
				+ ", mLoginApi=" + getLoginApi()
				+ ", mLogoutApi=" + getLogoutApi()
				+ ", mMfaVerifyApi=" + getMfaVerifyApi()
				+ ", mSmartphoneApi=" + getSmartphoneApi()
				+ ", mCommonKeyApi=" + getCommonKeyApi()
				+ ", mTxApi=" + getTxApi()
				+ ", mFtpApi=" + getFtpApi()
				+ ", mFtpApiMethod=" + getFtpApiMethod()
				+ ", mMetaDefaultGateway=" + getMetaDefaultGateway()
				+ ", mMetaGateway=" + getMetaGateway()
				+ ", mMetaAssignment=" + getMetaAssignment()
				+ ", mMetaTags=" + getMetaTags()
				+ ", mMetaAssets=" + getMetaAssets()
				+ ", mCiHost=" + getCiHost()
				+ ", mOpenFileRequestApi=" + getOpenFileRequestApi()
				+ ", mGenerateAuthTokenApi=" + getGenerateAuthTokenApi()
				+ ", mCiAuthenticationAppId=" + getCiAuthenticationAppId()
				+ ", mCiAuthenticationSecretKey=" + "****"
				+ ", mIOHost=" + getIOHost()
				+ ", mLUTListApi=" + getLUTListApi()
				+ ", mLUTLoadApi=" + getLUTLoadApi()
				+ ", mAllListApi=" + getAllListApi()
				+ ", mDownload=" + getDownload()
				+ ", mUpload=" + getUpload()
				+ ", mComplete=" + getComplete()
				+ ", mContext=" + getContext()
				+ ")";
	}

	/**
	 * Encoder configuration.
	 */
	@Value
	public static class EncoderConfig {
		CodecCoefficient mCodecCoefficient;
		FrameRateThreshold mFrameRateThreshold;

		/**
		 * Two coefficient bounds and two bit rate bounds for one codec and resolution, read from
		 * the CodecCoefficient section.
		 */
		@Value
		public static class CodecCoefficient {
			double mCoefficientMax;
			double mCoefficientMin;
			int mBitRateMax;
			int mBitRateMin;
		}

		/**
		 * Three bit rate values from the FrameRateThresholdBitRate section, one for each of the
		 * FPS15, FPS6 and FPS3 keys.
		 */
		@Value
		public static class FrameRateThreshold {
			int mFPS15;
			int mFPS6;
			int mFPS3;
		}
	}

}
