/*
 * Callback that, when shown, moves the read page's SurfaceView above its window.
 */
package com.jaltelio.QDReader.ui.v3.view;

import com.jaltelio.QDReader.display.ShowCallback;

/*
 * SurfaceZOrderListener类
 * 用于处理Surface的Z轴顺序
 */
final class SurfaceZOrderListener implements ShowCallback {
    final ReadPageView readPageView;

    SurfaceZOrderListener(ReadPageView readPageView) {
        this.readPageView = readPageView;
    }

    /*
     * 将Surface设置为Z轴顶部显示
     */
    @Override
    public final void onShow() {
        // With setZOrderOnTop(true) the surface draws above the host window's own content,
        // including views laid over it.
        ReadPageView.getSurfaceView(this.readPageView).setZOrderOnTop(true);
    }
}
