package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.content.res.Resources;

/**
 * デバイスのピクセル密度に関するユーティリティクラス
 *
 * Android環境で使用するDP（density-independent pixels）から
 * 実際のPX（pixels）への変換を行います。
 *
 * ［変換式]
 *     pixels = dps * density
 *
 */
public abstract class DensityUtil {

	/**
	 * DPをPXに変換
	 *
	 * ディスプレイのピクセル密度に応じてDPからPXに変換します。
	 *
	 * @param dip 変換するDP値
	 * @param context アプリケーションコンテキスト
	 * @return PX値
	 */
	public static float dpToPx(float dip, Context context) {
	    Resources r = context.getResources();
	    // For example, 16 dp at density 2.0 gives 32.0 px. No rounding is applied.
	    return dip * r.getDisplayMetrics().density;
	}
}
