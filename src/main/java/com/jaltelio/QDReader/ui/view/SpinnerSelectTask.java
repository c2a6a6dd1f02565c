/*
 * Waits 100 ms on whatever thread runs it, then posts RecommendPointUpdater to the host activity's
 * UI thread with the selected position.
 */
package com.jaltelio.QDReader.ui.view;

/**
 * Waits 100 ms off the UI thread, then redraws the channel gallery's page indicator there.
 */
final class SpinnerSelectTask implements Runnable {
    final SpinnerItemSelectedListener host;
    private final int position;

    SpinnerSelectTask(SpinnerItemSelectedListener host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            // If interrupted, the stack trace is printed and the update is still posted.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Posted with runOnUiThread because RecommendPointUpdater works on views.
        SpinnerItemSelectedListener.getHost(host).activity.runOnUiThread(new RecommendPointUpdater(this, position));
    }
}
