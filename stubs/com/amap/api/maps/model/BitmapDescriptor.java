package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/** Stand-in for the AMap 3D map SDK's BitmapDescriptor, a marker icon: here a pin of a hue. */
public class BitmapDescriptor {
    private static final int PIN_W = 24;
    private static final int PIN_H = 36;

    final float hue;
    private Drawable drawable;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** Used by the map view: the icon as a Drawable. */
    public Drawable toDrawable(Context context) {
        if (drawable == null) {
            Bitmap b = Bitmap.createBitmap(PIN_W, PIN_H, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.HSVToColor(new float[] {hue, 1f, 1f}));
            Path tail = new Path();
            tail.moveTo(PIN_W / 2f - 6, PIN_W / 2f);
            tail.lineTo(PIN_W / 2f + 6, PIN_W / 2f);
            tail.lineTo(PIN_W / 2f, PIN_H);
            tail.close();
            c.drawPath(tail, p);
            c.drawCircle(PIN_W / 2f, PIN_W / 2f, PIN_W / 2f, p);
            p.setColor(Color.WHITE);
            c.drawCircle(PIN_W / 2f, PIN_W / 2f, PIN_W / 6f, p);
            drawable = new BitmapDrawable(context.getResources(), b);
        }
        return drawable;
    }
}
