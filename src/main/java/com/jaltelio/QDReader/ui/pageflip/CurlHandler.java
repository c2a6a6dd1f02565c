/*
 * Handles vertical drag messages for a CoverPageView. A message with what 1 carries start and
 * current y in a Bundle, and getTouchDirection turns them into a direction. A reversal against an
 * active direction saves scrollY as the touch interval and sets the direction to -1. Otherwise,
 * when the view is not ANIMATING and the drag passes 5, the handler sets the direction and calls
 * renderFrame at once.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class CurlHandler extends Handler {
    final CoverPageView mView;

    CurlHandler(CoverPageView curlView) {
        mView = curlView;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Bundle data = (Bundle) message.obj;
                if (data != null) {
                    float startY = data.getFloat("EXTRA_STARTY");
                    float scrollY = data.getFloat("EXTRA_SCROLLY");
                    int computeLoadType = CoverPageView.getTouchDirection(startY, scrollY);
                    // A direction of 0 ends handling.
                    if (computeLoadType != 0) {
                        // Runs only when an active direction differs from the new one. The
                        // interval is saved while the new direction is set, and then the direction
                        // becomes -1.
                        if (!(CoverPageView.getDirection(mView) == computeLoadType || CoverPageView.getDirection(mView) == -1)) {
                            String str = "change loadType = " + computeLoadType;
                            CoverPageView.setDirection(mView, computeLoadType);
                            CoverPageView.setTouchIntervalY(mView, scrollY);
                            CoverPageView.setDirection(mView, -1);
                        }
                        // Starts nothing while a flip is drawing or if the drag is 5.0 or less.
                        // The reader has turned the page on the move already; the view draws it.
                        if (CoverPageView.getState(mView) != AnimationState.ANIMATING && Math.abs(startY - scrollY) > 5.0f) {
                            // Replaces any -1 set just above, so the frame renders with the new
                            // direction.
                            CoverPageView.setDirection(mView, computeLoadType);
                            CoverPageView.renderFrame(mView);
                        }
                    }
                }
            default:
        }
    }
}
