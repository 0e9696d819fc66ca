// Stands in for the camera P2P SDK's playback activity base (com.p2p.core.BasePlayBackActivity):
// the video view, its tap, and the playback controls of the open recording.
package com.p2p.core;

import android.view.View;

public abstract class BasePlayBackActivity extends BaseCoreActivity {
    protected P2PView pView;

    protected void initP2PView() {
        pView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onP2PViewSingleTap();
            }
        });
    }

    protected abstract void onP2PViewSingleTap();

    /** Plays the previous file of the list; false when this is the first. */
    public boolean previous() {
        return P2PHandler.getInstance().previous();
    }

    /** Plays the next file of the list; false when this is the last. */
    public boolean next() {
        return P2PHandler.getInstance().next();
    }

    public void startPlayBack() {
        P2PHandler.getInstance().startPlayBack();
    }

    public void pausePlayBack() {
        P2PHandler.getInstance().pausePlayBack();
    }

    /** Moves the playback to positionSeconds. */
    public void jump(int positionSeconds) {
        P2PHandler.getInstance().jump(positionSeconds);
    }
}
