package com.jaltelio.QDReader.ui.v3.view;

/**
 * Draws the 20 dp indicator bitmap for the given position from the label's length, then stores
 * position as selectedIndex.
 */
final class SpanImageSetter implements Runnable {

    @Override
    public final void run()
    {
        PointIndicatorView.getPointImage(IndicatorHolder.getOwner(owner.holder)).setImageBitmap(IndicatorHolder.getOwner(owner.holder).activity.createIndicatorBitmap(IndicatorHolder.getOwner(owner.holder).activity.dpToPx(20F), IndicatorHolder.getOwner(owner.holder).label.length(), position));
        IndicatorHolder.getOwner(owner.holder).selectedIndex = position;
    }

    final DelayedUiTask owner;
    private final int position;

    SpanImageSetter(DelayedUiTask param1, int param2)
    {
        owner = param1;
        position = param2;
    }
}
