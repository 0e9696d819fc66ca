/*
 * Lazily created singleton that draws a marker bitmap with the drawable centered on top and the
 * text in black below it.
 */
package com.brivono.weiding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 生成带文字的标注图片
 */
public class BPUtil {
	private static BPUtil instance;

	public static BPUtil getInstance() {
		if (instance == null) {
			instance = new BPUtil();
		}
		return instance;
	}

	/** 图标在上，文字在下 */
	public Bitmap createBitmap(Context context, int drawableRes, String text) {
		Drawable icon = context.getResources().getDrawable(drawableRes);
		// Clamped to at least 1 so a drawable without an intrinsic size still yields a valid
		// bitmap.
		int iw = Math.max(1, icon.getIntrinsicWidth()), ih = Math.max(1, icon.getIntrinsicHeight());
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		String t = text == null ? "" : text;
		Rect tb = new Rect();
		paint.getTextBounds(t, 0, t.length(), tb);
		// Width is the wider of the icon and the text plus 4px, and height stacks icon, text and
		// 8px. For example, a 40x40 icon with 60x20 text gives 64x68.
		int w = Math.max(iw, tb.width() + 4), h = ih + tb.height() + 8;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		icon.setBounds((w - iw) / 2, 0, (w - iw) / 2 + iw, ih);
		icon.draw(canvas);
		// The baseline sits at h - 4, leaving 4px below the text.
		canvas.drawText(t, (w - tb.width()) / 2, h - 4, paint);
		return bmp;
	}
}
