/*
 * Renders a drawable resource into a new ARGB_8888 bitmap at the drawable's intrinsic size.
 */
package com.draratro.promobile.ccpmobile.common.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * drawable リソースを Bitmap にするユーティリティクラス
 */
public abstract class DrawableBitmapUtils {

    /**
     * drawable リソースを新しい Bitmap に描画して返す（呼び出し側が所有し、recycle してよい）。見つからない場合は null
     */
    public static Bitmap loadBitmap(Context context, int drawableResId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResId);
        if (drawable == null) {
            return null;
        }
        // Drawables without an intrinsic size report -1. Clamping to 1 keeps createBitmap from
        // getting a non-positive size, so such drawables yield a 1x1 bitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; the default bounds are empty, and nothing would be
        // drawn.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
