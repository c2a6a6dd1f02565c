/*
 * Runs the page animation loop for a CurlView on its own thread, polling every 10 ms while drawing
 * is off. While drawing is on, it locks the view holder's canvas, then calls drawFrame with the
 * frame counter, offset and step, and posts the canvas. resetFrame and advanceFrame choose offset
 * and step from the view's direction, position, origin, gap, progress and span. The running and
 * drawing flags are set from outside through the static helpers. A direction other than -1 to 2
 * leaves offset and step unchanged.
 */
package com.jaltelio.QDReader.ui;

import android.graphics.Canvas;

/**
 * Thread that draws animation frames onto the view's surface while drawing is enabled.
 */
final class DrawThread extends Thread {
    final CurlView view;

    /**
     * Cleared by stopRunning; the loop exits on its next check.
     */
    private boolean running = true;
    private boolean drawing;

    // Values passed to CurlView.drawFrame for every frame
    private float offset;
    private float step;

    public DrawThread(CurlView view) {
        this.view = view;
    }

    static void stopRunning(DrawThread thread) {
        thread.running = false;
    }

    static boolean isDrawing(DrawThread thread) {
        return thread.drawing;
    }

    static void setDrawing(DrawThread thread, boolean drawing) {
        thread.drawing = drawing;
    }

    static boolean isRunning(DrawThread thread) {
        return thread.running;
    }

    @Override
    public final void run() {
        // Counts frames from 1 within one drawing run and resets to 1 whenever drawing is off.
        int frame = 1;
        Canvas canvas = null;
        for (;running;) {
            if (!drawing) {
                try {
                    Thread.sleep(10L);
                    frame = 1;
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                    frame = 1;
                }
            } else {
                try {
                    canvas = CurlView.getHolder(view).lockCanvas(null);
                    // A null canvas skips the frame; finally still runs but posts nothing.
                    if (canvas == null)
                        continue;

                    synchronized (CurlView.getHolder(view)) {
                        // The end state is checked before drawing, so the frame that finishes the
                        // animation is still drawn and posted.
                        if (CurlView.getState(view) == AnimationState.ANIMATE_END) {
                            drawing = false;
                            CurlView.setState(view, AnimationState.ANIMATE_READY);
                        }

                        view.drawFrame(frame, offset, step);

                        CurlView.drawPage(view, canvas);

                        frame++;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                } finally {
                    // Posting in finally releases the canvas even when drawing throws.
                    if (canvas != null)
                        CurlView.getHolder(view).unlockCanvasAndPost(canvas);
                }
            }
        }

    }

    static void resetFrame(DrawThread thread) {
        switch (CurlView.getDirection(thread.view)) {
            case -1:
                // For -1, a position under half the page width falls through into case 2. For
                // example, pageWidth 800 and position 300 give offset and step 800.
                if (!(CurlView.getPosition(thread.view) < thread.view.pageWidth / 2 ? true : false)) {
                    thread.offset = -thread.view.pageWidth;
                    thread.step = -thread.view.pageWidth;
                    break;
                }

            case 2:
                thread.offset = thread.view.pageWidth;
                thread.step = thread.view.pageWidth;
                break;
            case 0:
                // Keeps the current step and restarts offset from it.
                thread.offset = thread.step;
                break;
            case 1:
                thread.offset = -thread.view.pageWidth;
                thread.step = -thread.view.pageWidth;
                break;
        }
    }

    static void advanceFrame(DrawThread thread)
    {
        switch (CurlView.getDirection(thread.view)) {
            case -1:
                // For example, pageWidth 800, origin 100 and gap 20 give offset 120 and step 680,
                // so offset plus step reaches pageWidth; the else branch sums to 0.
                if (CurlView.getPosition(thread.view) < thread.view.pageWidth / 2) {
                    thread.offset = CurlView.getOrigin(thread.view) + CurlView.getGap(thread.view);
                    thread.step = thread.view.pageWidth - thread.offset;
                    break;
                }

                thread.offset = CurlView.getOrigin(thread.view) - CurlView.getGap(thread.view);
                thread.step = -thread.offset;
                break;
            case 0:
                thread.offset = CurlView.getProgress(thread.view);
                // With progress under half the width, step is pageWidth; otherwise it is minus
                // pageWidth.
                thread.step = CurlView.getProgress(thread.view) < thread.view.pageWidth / 2 ? thread.view.pageWidth : -thread.view.pageWidth;
                break;
            case 1:
                thread.offset = CurlView.getProgress(thread.view) - CurlView.getSpan(thread.view);
                thread.step = -thread.view.pageWidth + CurlView.getSpan(thread.view);
                break;
            case 2:
                thread.offset = CurlView.getProgress(thread.view) - CurlView.getSpan(thread.view);
                thread.step = thread.view.pageWidth + CurlView.getSpan(thread.view);
                break;
        }
    }
}
