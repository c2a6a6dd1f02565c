/*
 * Slide events reach the panel listeners only after setupListeners has installed the slide
 * listener. Opening and closing both call notifyPanelListeners, which calls onDismiss on every
 * registered listener in the order they were added.
 */
package com.jaltelio.QDReader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * The shelf's drawer: the first child (the shelves) is revealed when the pane is open, the second
 * (the books) slides over it. Panel listeners hear each time the drawer settles open or closed.
 */
public class QDSlidingPaneLayout extends SlidingPaneLayout {
    private final ArrayList<PopupDismissCallback> panelListeners = new ArrayList<PopupDismissCallback>();

    public QDSlidingPaneLayout(Context context) {
        super(context);
    }

    public QDSlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setupPanes() {
        // Transparent fade colours keep both panes from being dimmed while the drawer moves.
        setSliderFadeColor(Color.TRANSPARENT);
        setCoveredFadeColor(Color.TRANSPARENT);
    }

    public final void setupListeners() {
        // This replaces any slide listener set before it, and offsets reported mid-slide are
        // ignored.
        setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            public void onPanelSlide(View panel, float slideOffset) {
            }

            public void onPanelOpened(View panel) {
                notifyPanelListeners();
            }

            public void onPanelClosed(View panel) {
                notifyPanelListeners();
            }
        });
    }

    public final void setPanelListener(PopupDismissCallback listener) {
        // Listeners are added, never replaced or removed, so one listener added twice is told
        // twice.
        panelListeners.add(listener);
    }

    /** Closes the drawer (entering search or edit mode). */
    public final void resetPane() {
        // Listeners hear of the close through onPanelClosed, not from this call.
        closePane();
    }

    private void notifyPanelListeners() {
        for (PopupDismissCallback listener : panelListeners) {
            listener.onDismiss();
        }
    }
}
