package com.jaltelio.QDReader.ui.v3.view;

/**
 * Draws the 20 dp indicator bitmap for the given position from the banner count, then stores
 * position as currentPosition.
 */
final class SpanImageSetter implements Runnable {

    @Override
    public final void run()
    {
        BookStoreRecommendView.getPointImage(ItemSelectedListener.getOwner(owner.owner)).setImageBitmap(ItemSelectedListener.getOwner(owner.owner).activity.createIndicatorBitmap(ItemSelectedListener.getOwner(owner.owner).activity.dpToPx(20F), ItemSelectedListener.getOwner(owner.owner).bannerArray.length(), position));
        ItemSelectedListener.getOwner(owner.owner).currentPosition = position;
    }

    final DelayedUiTask owner;
    private final int position;

    SpanImageSetter(DelayedUiTask param1, int param2)
    {
        owner = param1;
        position = param2;
    }
}
