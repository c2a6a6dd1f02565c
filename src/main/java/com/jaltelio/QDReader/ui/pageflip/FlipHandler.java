/*
 * Does for VerticalPageView what AnimHandler does horizontally. It reads start Y and current Y
 * from a what-1 Bundle and derives a direction, ignoring 0. It records a direction change, and
 * once the drag passes 5.0 with no scroll under way, it sets the load type and starts the
 * animation.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class FlipHandler extends Handler {
	final VerticalPageView pageFlipView;

	FlipHandler(VerticalPageView pageFlipView) {
		this.pageFlipView = pageFlipView;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Bundle bundle = (Bundle) msg.obj;
			if (bundle != null) {
				float mStartY = bundle.getFloat("EXTRA_STARTY");
				float mScrollY = bundle.getFloat("EXTRA_SCROLLY");
				int loadType = VerticalPageView.getSwipeDirection(mStartY, mScrollY);
				
				if (loadType == 0) {
					break;
				}

				// 检测翻页方向有变化，处理回滚
				if (VerticalPageView.getLoadType(pageFlipView) != loadType && VerticalPageView.getLoadType(pageFlipView) != -1) {

					String s = "change loadType = " + loadType;

					// On a change from a known type, the scroll Y resets to the current Y and the
					// type ends at -1.
					VerticalPageView.setLoadType(pageFlipView, loadType);
					VerticalPageView.setScrollY(pageFlipView, mScrollY);
					VerticalPageView.setLoadType(pageFlipView, -1);
				}
				
				// No new animation starts while one is scrolling.
				if (VerticalPageView.isScrolling(pageFlipView)) {
					break;
				}
				
				// 移动距离超过阈值，载入新的一屏
				if (Math.abs(mStartY - mScrollY) > 5.0F) {
					VerticalPageView.setLoadType(pageFlipView, loadType);
					VerticalPageView.startAnimation(pageFlipView);
				}
			}
			break;
		}
	}
}
