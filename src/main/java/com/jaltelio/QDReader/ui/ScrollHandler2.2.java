/*
 * Handles drag messages for a FrameRefresher. A message with what 1 carries start and current x in
 * a Bundle, and FrameRefresher.computeLoadType turns them into a load type. A reversal against an
 * active type saves scrollX as the scroll position and sets the type to -1. When no flip is
 * drawing and the drag is longer than 5, the handler sets the load type and moves the animator to
 * the next page for type 1 or the previous page for type 2. It then calls startFlip, which
 * AnimThread2's loop then draws.
 */
package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ScrollHandler2 extends Handler {
    final FrameRefresher mView;

    ScrollHandler2(FrameRefresher curlView) {
        mView = curlView;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Bundle data = (Bundle) message.obj;
                if (data != null) {
                    float startX = data.getFloat("EXTRA_STARTX");
                    float scrollX = data.getFloat("EXTRA_SCROLLX");
                    int computeLoadType = FrameRefresher.computeLoadType(startX, scrollX);
                    // A type of 0 from computeLoadType ends handling.
                    if (computeLoadType != 0) {
                        if (!(FrameRefresher.getLoadType(mView) == computeLoadType || FrameRefresher.getLoadType(mView) == -1)) {
                            String str = "change loadType = " + computeLoadType;
                            FrameRefresher.setLoadType(mView, computeLoadType);
                            FrameRefresher.setScrollPos(mView, scrollX);
                            FrameRefresher.setLoadType(mView, -1);
                        }
                        // A drag from x 200 to 206 moves 6, which is over 5, so a flip starts if
                        // none is drawing. Setting the type here replaces any -1 that the reversal
                        // branch set.
                        if (!FrameRefresher.isDrawing(mView) && Math.abs(startX - scrollX) > 5.0f) {
                            if (!FrameRefresher.isDrawing(mView)) {
                                FrameRefresher.setLoadType(mView, computeLoadType);
                                if (computeLoadType == 1) {
                                    mView.mAnimator.flipNext();
                                } else if (computeLoadType == 2) {
                                    mView.mAnimator.flipPrev();
                                }
                                FrameRefresher.startFlip(mView);
                            }
                        }
                    }
                }
            default:
        }
    }
}
