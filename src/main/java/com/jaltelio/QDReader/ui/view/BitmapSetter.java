package com.jaltelio.QDReader.ui.view;

final class BitmapSetter implements Runnable {
    private final int position;
    final DelayedUiRunnable host;
    BitmapSetter(DelayedUiRunnable host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void run() {

        BookStoreRecommendView recommendView = SpinnerSelectionListener.getRecommendView(host.host);
        // Draws the indicator at 20dp, with one slot per top item and the given position
        // highlighted, then records that position.
        BookStoreRecommendView.getPointImage(recommendView).setImageBitmap(recommendView.activity.createIndicatorBitmap(recommendView.activity.dpToPx(20.0F), recommendView.topArray.length(), position));
        //图片的id
        recommendView.selectionReady = position;
    }
}
