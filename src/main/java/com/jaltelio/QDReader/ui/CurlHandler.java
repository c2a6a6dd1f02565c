package com.jaltelio.QDReader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Turns a vertical drag message into a page curl. message.obj must be a Bundle or null.
 */
final class CurlHandler extends Handler {
    final PageCurlView mView;

    CurlHandler(PageCurlView curlView) {
        mView = curlView;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                Bundle data = (Bundle) message.obj;
                if (data != null) {
                    float startY = data.getFloat("EXTRA_STARTY");
                    float scrollY = data.getFloat("EXTRA_SCROLLY");
                    // A load type of 0 means this drag starts no flip.
                    int computeLoadType = PageCurlView.computeLoadType(startY, scrollY);
                    if (computeLoadType != 0) {
                        // If another type other than -1 is active, the scroll position is stored
                        // under the new type and the type is then reset to -1.
                        if (!(PageCurlView.getLoadType(mView) == computeLoadType || PageCurlView.getLoadType(mView) == -1)) {
                            String str = "change loadType = " + computeLoadType;
                            PageCurlView.setLoadType(mView, computeLoadType);
                            PageCurlView.setScrollPos(mView, scrollY);
                            PageCurlView.setLoadType(mView, -1);
                        }
                        // Starts nothing while a flip is drawing or if the drag is 5.0 or less.
                        // Type 1 flips next and type 2 flips previous.
                        if (!PageCurlView.isDrawing(mView) && Math.abs(startY - scrollY) > 5.0f) {
                            PageCurlView.setLoadType(mView, computeLoadType);
                            if (computeLoadType == 1) {
                                mView.mAnimator.flipNext();
                            } else if (computeLoadType == 2) {
                                mView.mAnimator.flipPrev();
                            }
                            PageCurlView.startFlip(mView);
                        }
                    }
                }
            default:
        }
    }
}
