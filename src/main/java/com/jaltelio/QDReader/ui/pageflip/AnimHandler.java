/*
 * Turns touch-scroll messages into page-curl updates on a SimulatePageView. A message with what 1
 * carries a Bundle holding the start X, the current X and the current Y, and the direction is
 * worked out from the two X values. A change against a known direction is recorded first. Then, if
 * no flip is marked yet and the drag has moved more than 5.0, the handler sets the touch mode,
 * moves the corner, marks the flip and redraws.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class AnimHandler extends Handler {
	final SimulatePageView pageFlipView;
	
	AnimHandler(SimulatePageView pageFlipView) {
		this.pageFlipView = pageFlipView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle = (Bundle) msg.obj;
			if (bundle != null) {
				float mStartX = bundle.getFloat("EXTRA_STARTX");
				float mScrollX = bundle.getFloat("EXTRA_SCROLLX");
                float mScrollY = bundle.getFloat("EXTRA_SCROLLY");

				// A result of 0 ends this message without touching the view.
				int loadType = SimulatePageView.scrollDirection(mStartX, mScrollX);
				
				if (loadType == 0) {
					break;
				}

				// 检测翻页方向有变化，处理回滚
				if (SimulatePageView.getTouchMode(pageFlipView) != loadType && SimulatePageView.getTouchMode(pageFlipView) != -1) {
					String s = "change loadType = " + loadType;

					// This runs only when the stored mode is a known direction (not -1) and
					// differs from the new one; the down X moves to the current scroll X and the
					// mode ends at -1.
					SimulatePageView.setTouchMode(pageFlipView, loadType);
					SimulatePageView.setDownX(pageFlipView, mScrollX);
					SimulatePageView.setTouchMode(pageFlipView, -1);
				}
				
				// Once a flip is marked, later messages can only do the direction reset above.
				if (SimulatePageView.isFlipped(pageFlipView)) {
					break;
				}
				
                // 移动距离超过阈值，载入新的一屏
                if (Math.abs(mStartX - mScrollX) > 5.0F) {
					SimulatePageView.setTouchMode(pageFlipView, loadType);
					if (loadType == 1) {
                        // Direction 1 drags the corner to the touch point. Direction 2 pins it at
                        // x 0, just above the bottom edge: a height of 800 gives y 799.91.
                        SimulatePageView.moveCorner(pageFlipView, mScrollX, mScrollY);
                        SimulatePageView.markFlipped(pageFlipView);
					} else if (loadType == 2) {
                        SimulatePageView.moveCorner(pageFlipView, 0.0F, pageFlipView.getHeight() - 0.09f);
                        SimulatePageView.markFlipped(pageFlipView);
					}
                    SimulatePageView.redraw(pageFlipView);
                }

			}
			break;
		}
	}}
