// Stands in for the camera P2P SDK's video view (com.p2p.core.P2PView): draws a plain frame
// with what the session shows instead of decoded video; a tap is a click.
package com.p2p.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class P2PView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.DKGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(P2PHandler.getInstance().frameLabel(), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
