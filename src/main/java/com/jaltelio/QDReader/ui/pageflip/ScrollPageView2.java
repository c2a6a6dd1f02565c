/*
 * Draws a vertical cover effect: the back bitmap in full, the front bitmap clipped to rows above
 * positionY, and a 20-pixel gradient shadow starting at positionY. Touch is turned off, since
 * handleTouch and canDrag return false and onMove returns 0. The callbacks do nothing, so
 * positionY changes only through setPositionY.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.ui.BaseTouchView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

public final class ScrollPageView2 extends BaseTouchView {
	private float positionY;
    /**
     * The shadow runs from a partly opaque shade at the top to fully transparent at the bottom.
     */
    int shadowColors[] = { 0x80111111, 0x00111111 };
    GradientDrawable shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);

	public ScrollPageView2(Context context) {
		super(context);

        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	}
	
	@Override
	public final boolean canFlip() {
		return true;
	}

    @Override
    public final int onMove(float mStartY, float mScrollY) {
        return 0;
    }

	@Override
	protected final void onDraw(Canvas canvas) {
		canvas.save();
		// The isRecycled checks skip a freed bitmap, because drawing a recycled bitmap throws.
		if (backBitmap != null && !backBitmap.isRecycled()) {
			canvas.drawBitmap(backBitmap, 0, 0, null);
		}
		// With positionY 300, the front covers rows 0 to 300 and the back shows below. A positionY
		// of 0 hides the front entirely.
		canvas.clipRect(0, 0 , viewWidth , positionY);
		if (frontBitmap != null && !frontBitmap.isRecycled()) {
			canvas.drawBitmap(frontBitmap, 0, 0, null);
		}
		canvas.restore();

        canvas.save();
        // Truncates positionY, so 300.7 gives a shadow band from 300 to 320.
        shadowDrawable.setBounds(0, (int)(positionY), viewWidth, (int)(positionY)+20);
        shadowDrawable.draw(canvas);
        canvas.restore();
	}

    public final void setPositionY(float positionY) {
        this.positionY = positionY;
    }

    public final float getPositionY() {
        return this.positionY;
    }

	@Override
	public final boolean handleTouch(MotionEvent event) {
		return false;
	}

	public final void onAnimationStart() {  }

    public final void invalidateShadow() {  }

	public final void onFlipEnd() {  }

	public final void onScroll(float positionX, float positionY) {  }

	public final boolean canDrag() {
		return false;
	}

	public final void release() {  }
}
