/*
 * Turns pages without a thread: each touch move redraws at once with the split line at the
 * finger's Y, and a release or either flip request puts the line at viewHeight so the next page
 * fills the view. All drawing runs through drawFrame, which draws frontBitmap whole, then
 * backBitmap clipped above offsetY, then the shadow strip, and always posts the canvas.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.ui.AnimatorBase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * Surface view that shows the current page below offsetY, the next page above it, and a fading
 * shadow along the split line.
 */
public final class CurlPageView extends AnimatorBase implements SurfaceHolder.Callback
{
	private SurfaceHolder holder = getHolder();
	private int gradientColors[];
	private GradientDrawable shadowDrawable;
	/**
	 * Split line in px from the top: 0 shows only frontBitmap, because the clip above it is empty,
	 * and viewHeight shows only backBitmap.
	 */
	private float offsetY;
		
	public CurlPageView(Context context) 
	{
		super(context);
		holder.setFormat(PixelFormat.RGB_565);
		holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		holder.addCallback(this);
		// ARGB colors: half-transparent dark at the top fading to fully transparent, so the shadow
		// softens downward.
		gradientColors = new int[]{0x80111111, 0x00111111};
		shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
		shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{ 
		 
	}

	/**
	 * The first frame is drawn as soon as the surface exists, using the current offsetY.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		drawFrame();
	}

	public void surfaceDestroyed(SurfaceHolder holder) { 
		 
	}

	@Override
	public void onRedraw() {
		drawFrame();
	}

	public void onDragEnd() {
		// Example: with viewHeight 1000 the clip becomes rows 0 to 1000, so backBitmap covers the
		// whole view and the shadow sits just below the bottom edge.
		offsetY = viewHeight;
		drawFrame();
	}

	public void onDrag(float x, float y) {
		offsetY = y;
		drawFrame();
	}

	public void onDragStart() {
		// No redraw here; the first move event draws the frame.
		offsetY = 0;
	}

	/**
	 * The next page comes down over the current one as the finger moves; on release it covers
	 * the page, which ends the turn.
	 */
	@Override
	public boolean handleTouch(MotionEvent event) {
		// Any other action, such as a cancel, changes nothing and returns false; only an up is
		// reported as handled.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			onDragStart();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			onDrag(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			onDragEnd();
			return true;
		}
		return false;
	}

	@Override
	public void startFlipBack() {
		onFlipPrev();
	}

	@Override
	public void startFlip() {
		onFlipNext();
	}

	@Override
	public boolean isLeftTouch() {
		// Returns true for touches in the top half of the view.
		return downY < viewHeight / 2;
	}

	@Override
	public void clear() {
		// Clears the split without redrawing; frontBitmap shows fully on the next drawFrame.
		offsetY = 0;
	}

	/**
	 * Both directions end the same way, since this view only draws the next page over the current
	 * one.
	 */
	public void onFlipPrev() {
		onDragEnd();
	}

	public void onFlipNext() {
		onDragEnd();
	}

	private void drawFrame()
	{
		int pageShadowDepth = 20;
		int pageRight = 0;
		// All four stay 0, so both bitmaps are drawn at the view's origin.
		int pageLeft = 0;
		int pageBottom = 0;
		int pageTop = 0;
		// lockCanvas returns null while the surface is not ready; every later step is skipped in
		// that case.
		Canvas canvas = holder.lockCanvas(null); 
        try 
        { 
        	if(holder != null && canvas != null)
        	{  
        		synchronized (holder)
        		{  
    				canvas.save();
    				if(frontBitmap != null && !frontBitmap.isRecycled())
    				{
    					canvas.drawBitmap(frontBitmap, pageLeft, pageTop, null);
    				}
    				// Clip to the band above offsetY, so the next page covers only that band and
    				// the current page stays visible below it.
    				canvas.clipRect(0, 0, viewWidth, offsetY); 
    				if(backBitmap != null && !backBitmap.isRecycled())
    				{
    					canvas.drawBitmap(backBitmap, pageRight, pageBottom, null);
    				}
    				canvas.restore();

    				canvas.save(); 
    				// A 20 px shadow strip starting at the split line, e.g. offsetY 300 gives rows
    				// 300 to 320.
    				shadowDrawable.setBounds(0, (int)offsetY, viewWidth, (int)offsetY + pageShadowDepth);
    				shadowDrawable.draw(canvas);
    				canvas.restore();
        		}
    		}
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }
        finally
        {
        	if(canvas != null)
        	{
    			// Unlocking in finally keeps the surface from staying locked after a drawing
    			// exception.
    			holder.unlockCanvasAndPost(canvas);
        	}
        }  
	}
}
