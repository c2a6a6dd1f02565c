/*
 * Declares four callbacks: touch start, touch cancel, redraw request, and a boolean flipping flag.
 */
package com.jaltelio.QDReader.ui.pageflip;

public interface AnimationListener
{
    public abstract void onTouchStart();

    public abstract void onTouchCancel();

    public abstract void onRedraw();

    public abstract void setFlipping(final boolean flipping);
}
