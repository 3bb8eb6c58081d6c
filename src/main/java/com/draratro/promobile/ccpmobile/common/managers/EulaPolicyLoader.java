/*
 * Reads license text from the app's bundled assets and returns it as one string, or an empty
 * string after an IOException. loadEulaForCountry builds the asset path from a region's name.
 * loadEulaForRegion picks a US, Japanese or English file and takes the CI variant when
 * CloudServiceManager reports CI selected. It chooses the language from a saved region index when
 * guest or C3p mode is selected, and from the device locale otherwise. Both loaders hand the
 * opened stream to readStreamText, which joins its lines and closes it.
 */
package com.draratro.promobile.ccpmobile.common.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import androidx.fragment.app.Fragment;

import app.camera.Region;

import com.draratro.promobile.ccpmobile.common.application.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Objects;

public abstract class EulaPolicyLoader {

	/**
	 * Plain EULA asset paths; loadEulaForRegion uses the US file for index 0, the Japanese file
	 * for index 2 and the English file for any other index.
	 */
	private static final String eulaUsPath = "sony_eula" + File.separator + "sony_eula_unitedstates.txt";
	private static final String eulaEnPath = "sony_eula" + File.separator + "sony_eula_en.txt";
	private static final String eulaJpPath = "sony_eula" + File.separator + "sony_eula_japan.txt";

	/**
	 * CI counterparts of the paths above, used in place of them whenever
	 * CloudServiceManager.isCiSelected() is true.
	 */
	private static final String eulaCiUsPath = "sony_eula_ci" + File.separator + "sony_eula_ci_us.txt";
	private static final String eulaCiEnPath = "sony_eula_ci" + File.separator + "sony_eula_ci_en.txt";
	private static final String eulaCiJpPath = "sony_eula_ci" + File.separator + "sony_eula_ci_jp.txt";

	private static final String privacyPolicyUsPath = "privacy_policy" + File.separator + "privacy_policy_us.txt";
	private static final String privacyPolicyEuPath = "privacy_policy" + File.separator + "privacy_policy_eu.txt";
	private static final String privacyPolicyJpPath = "privacy_policy" + File.separator + "privacy_policy_jp.txt";
	private static final String privacyPolicyLatinPath = "privacy_policy" + File.separator + "privacy_policy_latin.txt";

	private static final String privacyPolicyCiUsPath = "privacy_policy_ci" + File.separator + "privacy_policy_ci_us.txt";
	private static final String privacyPolicyCiEuPath = "privacy_policy_ci" + File.separator + "privacy_policy_ci_eu.txt";
	private static final String privacyPolicyCiJpPath = "privacy_policy_ci" + File.separator + "privacy_policy_ci_jp.txt";
	private static final String privacyPolicyCiLatinPath = "privacy_policy_ci" + File.separator + "privacy_policy_ci_latin.txt";

	/**
	 * Get the configured language and return the corresponding locale index
	 */
	private static int currentLocaleIndex()
	{
		// Locale.toString gives forms such as "en_US", so only an exact match counts: "en_GB", or
		// "en_US" with a script or variant appended, falls through to index 1.
		String currentLocale = Locale.getDefault().toString();
		if ("en_US".equals(currentLocale)) {
			return 0;
		} else if ("ja_JP".equals(currentLocale)) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Load the EULA text for a country
	 * @param countryRegion a country region
	 * @return the EULA text for this country, or an empty string
	 */
	public static String loadEulaForCountry(Region countryRegion) {
		// Uses the application context rather than any fragment, so this method can be called
		// without a UI component.
		AssetManager assets = BaseApplication.getAppContext().getResources().getAssets();
		try {
			// Try to load a file matching <root>/eula/sony_eula_<region name in lowercase>.txt
			String filepath = "eula" + File.separator + "sony_eula_" + countryRegion.getName().toLowerCase(Locale.US) + ".txt";
			// Locale.US keeps the lowercasing independent of the device language; a region name
			// "FR" becomes "fr" in the file name under the eula folder.
			InputStream inputStream = assets.open(filepath);
			return readStreamText(inputStream);
		} catch (FileNotFoundException e) {
			// Retry with the same region
			return loadEulaForCountry(countryRegion);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * @return The EULA text for the selected region or the current locale, or an empty string
	 */
	public static String loadEulaForRegion(Fragment fragment) {
		// Guest and C3p modes use the region index saved in preferences, which follows the same
		// 0/1/2 scheme as currentLocaleIndex; other modes follow the device locale.
		int localeIndex = (CloudServiceManager.isGuestSelected() || CloudServiceManager.isC3pSelected()) ? getSelectedRegion(fragment) : currentLocaleIndex();
		AssetManager assets = fragment.getResources().getAssets();
		try {
			InputStream inputStream;
			// Any index other than 0 or 2, including an unexpected stored value such as 5, selects
			// the English text.
			switch (localeIndex) {
			case 0: {
				inputStream = CloudServiceManager.isCiSelected() ? assets.open(eulaCiUsPath) : assets.open(eulaUsPath);
				break;
			}
			case 2: {
				inputStream = CloudServiceManager.isCiSelected() ? assets.open(eulaCiJpPath) : assets.open(eulaJpPath);
				break;
			}
			default: {
				inputStream = CloudServiceManager.isCiSelected() ? assets.open(eulaCiEnPath) : assets.open(eulaEnPath);
				break;
			}
			}
			return readStreamText(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	private static int getSelectedRegion(Fragment fragment) {
		// Throws NullPointerException when the fragment has no context. The preferences file and
		// its key share the same name, and a missing value gives 0, so the US text is chosen when
		// nothing was saved.
		SharedPreferences settings = Objects.requireNonNull(fragment.getContext()).getSharedPreferences("SELECTED_REGION", Context.MODE_PRIVATE);
		return settings.getInt("SELECTED_REGION", 0);
	}

	/**
	 * A null stream yields "" rather than an exception.
	 */
	private static String readStreamText(InputStream is) throws IOException {
		if (is == null) {
			return "";
		} else {
			InputStreamReader inputStreamReader = new InputStreamReader(is);
			BufferedReader readerBuffer = new BufferedReader(inputStreamReader);

			StringBuilder buffer = new StringBuilder();
			String readString;
			// readLine strips each line ending and a "\n" is appended after every line, so "\r\n"
			// endings become "\n" and the result always ends with a newline unless it is empty.
			while ((readString = readerBuffer.readLine()) != null) {
				buffer.append(readString).append("\n");
			}
			// The stream is closed here, after the whole file has been read.
			is.close();
			return buffer.toString();
		}
	}
}
