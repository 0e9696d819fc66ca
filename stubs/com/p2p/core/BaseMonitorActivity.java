// Stands in for the camera P2P SDK's live-video activity base (com.p2p.core.BaseMonitorActivity):
// the video view, its tap, and screenshots of it.
package com.p2p.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BaseMonitorActivity extends BaseCoreActivity {
    protected P2PView pView;

    protected void initP2PView() {
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onP2PViewSingleTap();
            }
        });
    }

    /** Saves the video view as a PNG under the app's files dir "screenshot" folder. */
    protected void captureScreen() {
        boolean ok = false;
        if (pView != null && pView.getWidth() > 0 && pView.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(pView.getWidth(), pView.getHeight(), Bitmap.Config.ARGB_8888);
            pView.draw(new Canvas(bitmap));
            File dir = getExternalFilesDir("screenshot");
            if (dir == null) {
                dir = new File(getFilesDir(), "screenshot");
            }
            dir.mkdirs();
            File file = new File(dir, "screenshot_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                ok = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ok = false;
            }
            bitmap.recycle();
        }
        onCaptureScreenResult(ok);
    }

    protected abstract void onCaptureScreenResult(boolean isSuccess);

    protected abstract void onP2PViewSingleTap();
}
