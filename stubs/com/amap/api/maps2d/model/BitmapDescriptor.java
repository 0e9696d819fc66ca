package com.amap.api.maps2d.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AMap 2D map SDK's BitmapDescriptor, a marker icon. It is resolved to a
 * Drawable only when the map view draws it, because the factory gets no Context.
 */
public class BitmapDescriptor {
    private static final int PIN_W = 24;
    private static final int PIN_H = 36;

    final int resId;
    final Bitmap bitmap;
    final float hue;
    private Drawable drawable;

    BitmapDescriptor(int resId, Bitmap bitmap, float hue) {
        this.resId = resId;
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** Used by the map view: the icon as a Drawable, a plain pin of the hue when it has no image. */
    public Drawable toDrawable(Context context) {
        if (drawable != null) {
            return drawable;
        }
        Resources res = context.getResources();
        if (bitmap != null) {
            drawable = new BitmapDrawable(res, bitmap);
        } else if (resId != 0) {
            try {
                drawable = res.getDrawable(resId, context.getTheme());
            } catch (Resources.NotFoundException e) {
                drawable = null;
            }
        }
        if (drawable == null) {
            drawable = new BitmapDrawable(res, pin(Color.HSVToColor(new float[] {hue, 1f, 1f})));
        }
        return drawable;
    }

    private static Bitmap pin(int color) {
        Bitmap b = Bitmap.createBitmap(PIN_W, PIN_H, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        Path tail = new Path();
        tail.moveTo(PIN_W / 2f - 6, PIN_W / 2f);
        tail.lineTo(PIN_W / 2f + 6, PIN_W / 2f);
        tail.lineTo(PIN_W / 2f, PIN_H);
        tail.close();
        c.drawPath(tail, p);
        c.drawCircle(PIN_W / 2f, PIN_W / 2f, PIN_W / 2f, p);
        p.setColor(Color.WHITE);
        c.drawCircle(PIN_W / 2f, PIN_W / 2f, PIN_W / 6f, p);
        return b;
    }
}
