/*
 * Turns pages vertically on a SurfaceView: drawPages shifts frontBitmap and backBitmap by the gap
 * between startY and lastY, and drawFrame draws them under the holder lock. onScroll posts the
 * previous and current Y to FlipHandler, and a release ends in beginFlip or decideFlip. beginFlip
 * makes sure an AnimThread exists, sets ANIMATE_READY and switches drawing on. startAnimation
 * moves lastY along an ease-out curve for up to 60 ms. The static accessors give AnimThread,
 * FlipHandler and ResetRunnable access to private state, and resetState clears the per-gesture
 * distances.
 */
package com.jaltelio.QDReader.ui.pageflip;

import com.jaltelio.QDReader.ui.AnimatorBase;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;

/**
 * Vertical page flip drawn on a SurfaceView; AnimThread drives the frames and FlipHandler receives
 * scroll updates.
 */
public final class VerticalPageView extends AnimatorBase implements SurfaceHolder.Callback
{	
	/**
	 * Fetched at construction. Every frame locks this holder's canvas, and drawFrame also
	 * synchronizes on it.
	 */
	private SurfaceHolder holder = getHolder();
	 
	private VelocityTracker velocityTracker;

	/**
	 * Reference Y for the offset lastY - startY. onDown sets it to the press Y, and programmatic
	 * flips set it to 0 or viewHeight.
	 */
	private float startY = 0.1f;		
	/**
	 * Moving Y: the previous scroll point during a drag, and the eased position during animation.
	 */
	private float lastY =  0.1f;		
	private float endY;

	/**
	 * Press Y, copied in onDown and compared with endY on release to get scrollDistance.
	 */
	private float touchIntervalY;							
	/**
	 * Press Y minus release Y; decideFlip reads its sign to choose the direction.
	 */
	private float scrollDistance;	 		
	private boolean isPendingFlip;					 
	/**
	 * Remaining travel computed by decideFlip, exposed through getPageEdge.
	 */
	private float animDistance;
	private AnimationState animState;
	/**
	 * Read and written through getLoadType and setLoadType. A nonzero value makes onScroll queue a
	 * ResetRunnable, and -1 enables the short-gesture branch on release.
	 */
	private int scrollDirection;
	
	private boolean isAnimated;
	    
    /**
     * Null until surfaceCreated gets a canvas or beginFlip runs; surfaceDestroyed sets it back to
     * null.
     */
    private AnimThread animThread;
    private boolean isTapAction;
    private boolean isDragActioned;

    private Handler handler = new FlipHandler(this);    
    
	public VerticalPageView(Context context) 
	{
		super(context);
		// RGB_565 has no alpha channel, so pages draw opaque in 16 bits per pixel.
		holder.setFormat(PixelFormat.RGB_565);
		holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		// Registers this view so it receives surfaceCreated and surfaceDestroyed.
		holder.addCallback(this); 
	}  
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{ 
		 
	}

	public void surfaceCreated(SurfaceHolder holder) 
	{
		// The animation thread starts only once the background has been drawn; if no canvas is
		// available, beginFlip creates the thread later.
		Canvas canvas = this.holder.lockCanvas();  
		if(this.holder != null && canvas != null) 
		{
			canvas.drawColor(backgroundColor);
			this.holder.unlockCanvasAndPost(canvas);
			animThread = new AnimThread(this);
			animThread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{ 
		// Stop the thread so it no longer draws into a destroyed surface.
		if(animThread != null)
		{
			AnimThread.stopRunning(animThread);
			animThread = null;
		}		
	} 
	
	@Override
	public void onRedraw() 
	{
		drawFrame();
	}

	public void onDragEnd() 
	{
		// Pauses drawing only; the thread keeps running.
		if(animThread != null)
			AnimThread.setDrawing(animThread, false);		
		isAnimated = false;
	}

	public void onDrag(float x, float y) 
	{
		startY = y; 
	}

	public void onDragStart() 
	{
		startY = 0;
		lastY = 0;		
	}
	
	private boolean isStartUpper()
	{
		// Example: with viewHeight 1000, a startY below 500 counts as upper.
		return startY < viewHeight / 2; 
	}
 
	@Override
	public void startFlipBack() 
	{ 
		// With startY equal to lastY the offset begins at zero, and the direction comes from the
		// drawPages branch.
		startY = viewHeight;
		lastY = viewHeight; 
		beginFlip();
	}

	@Override
	public void startFlip() 
	{ 
		startY = 0;
		lastY = 0; 
		beginFlip();
	}	

	@Override
	public boolean handleTouch(MotionEvent event) 
	{
		// The gesture detector's result is what this method returns.
		boolean b = gestureHelper.onTouchEvent(event);

		if (velocityTracker == null)
		{
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event); 
		
		int action = event.getAction();
		if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
		{
			endY = event.getY();
			
    	    if(isTapAction)
    	    {
    	    	isTapAction = false;
    	    } 
    	    else
    	    { 
				VelocityTracker tmpTracker = velocityTracker;
				// Units are pixels per second, capped at 50 in magnitude, so velocityY always lies
				// in [-50, 50] against the ±10 thresholds below.
				tmpTracker.computeCurrentVelocity(1000, 50.0f);
				
				float velocityY = tmpTracker.getYVelocity();
									
				velocityTracker.recycle();
				velocityTracker = null; 

				// Positive means the finger moved up since the press, e.g. a press at 800 and a
				// release at 300 give 500.
				scrollDistance = touchIntervalY - endY;
				
				//当按下到松开的距离太短,且交错距离较长
				if((Math.abs(startY - endY) < 500) && (Math.abs(scrollDistance) > 100) && (scrollDirection == -1))
				{ 
					decideFlip();
				}
				else if(velocityY < -10)
				{
					//上
					beginFlip();
				}
				else if(velocityY > 10)
				{
					//下
					beginFlip();
				}	
				else 
				{ 
					decideFlip();
				} 
    	    }  
    	    isTapAction = false;
		}
		return b;
	}
	
    public boolean onDown (MotionEvent e) 
    {
    	// A new touch takes over from a running flip: stop it and clear the leftover distances
    	// first.
    	if(AnimThread.isDrawing(animThread))
    	{
    		AnimThread.setDrawing(animThread, false); 
    		resetState();
    	} 
    	
    	float x = e.getX();
    	float y = e.getY();
                
        // Order matters: onDragEnd and onDragStart reset the positions to 0, and only then is the
        // press position stored.
        onDragEnd();
        onDragStart();
        startY = y;
        lastY = y;
        
        touchIntervalY = startY;
        
        isPendingFlip = false;
        isDragActioned = false; 
        return true;
    }
    
    public boolean onSingleTapUp (MotionEvent e)
    { 
    	// Marks the gesture as a tap, so ACTION_UP in handleTouchEvent skips the fling decision.
    	isTapAction = true;
    	// Area 1 runs startFlip and area 2 startFlipBack. Area 3 acts only while the thread draws.
    	// Any other value starts nothing but still counts as a tap.
    	int state = getTouchArea(e.getX(), e.getY());
    	switch(state)
    	{
    	case 1:
    		startFlip();
    		break;
    	case 2:  
    		startFlipBack();
    		break;
    	case 3:   		
    		if(AnimThread.isDrawing(animThread))
        	{ 
	    		// Pause, jump the running animation to its end, then re-arm the thread.
	    		AnimThread.setDrawing(animThread, false); 
	    		AnimThread.computeEdgeOffsets(animThread);
	    		AnimThread.setDrawing(animThread, true);
        	} 
    		break; 
    	}
    	return true;
    }
    
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
    { 
    	// A lastY of 0 is taken to mean no previous point, so e1's Y fills it in.
    	if(lastY == 0)
    	{ 
    		lastY = e1.getY(); 
    	} 
    	float currentY = e2.getY();
    	    	
    	// what=1 carries the previous and the current Y; lastY is updated afterwards so the next
    	// scroll measures from here.
    	Message message = handler.obtainMessage();
    	Bundle extraBundle = new Bundle();
    	extraBundle.putFloat("EXTRA_STARTY", lastY);
    	extraBundle.putFloat("EXTRA_SCROLLY", currentY);
    	message.obj = extraBundle;
    	message.what = 1;
    	handler.sendMessage(message);
    	
    	lastY = currentY;  	
    	isAnimated = true;  
    	// new Handler() binds to the current thread's looper, so ResetRunnable runs after this
    	// callback returns.
    	if(scrollDirection != 0)
    	{ 
    		new Handler().post(new ResetRunnable(this));
    	}

        return false;
    }
        
    /**
     * 10 px dead zone, e.g. x1=100 and x2=85 return 1, while x1=100 and x2=95 return 0.
     */
    static int getSwipeDirection(float x1, float x2)
    {
    	if(x1 - x2 > 10)
	    {//向左滑动
    		return 1;
	    }
    	else if(x2 - x1 > 10)
	    {//向右滑动
    		return 2;
	    }
    	else
    	{//单击
    		return 0;
    	}
    }

    private void decideFlip()
    {
    	// Sets the direction, the remaining travel, and a start at the opposite edge before the
    	// flip begins.
    	if(scrollDistance < 0)
    	{
    		//上翻
    		animDistance = Math.abs(startY - viewHeight);
    		startY = 0;
    	}
    	else
    	{
    		//下翻
    		animDistance = startY;
    		startY = viewHeight;
    	}
    	beginFlip();
    }
    
	private void drawFrame()
	{
		// The canvas may be null while the surface is not ready. The finally block posts only a
		// canvas that was actually locked, even after an exception.
		Canvas canvas = holder.lockCanvas(null); 
        try 
        {
        	if(holder != null && canvas != null)
        	{  
        		synchronized (holder)
        		{  
        			drawPages(canvas);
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
    			holder.unlockCanvasAndPost(canvas);
        	}
        }  
	} 
	
	private void drawPages(Canvas canvas)
	{
		float height;
		Bitmap currentPage = this.frontBitmap;
		
		//先绘制上页
		if(!(lastY < startY) && (isStartUpper() || lastY != startY)) 
		{
			//上
			height = lastY - startY;
			// The page has moved about a full view height (1 px tolerance), so the motion is
			// complete.
			if(height <= 1 - viewHeight)
			{
				isAnimated = false;
			}
		}
		else
		{
			//下
			height = 0 - startY + lastY;
			if(height >= viewHeight - 1)
			{
				isAnimated = false;
			} 
		}
		
		canvas.save();
		if(null != currentPage && !currentPage.isRecycled()) 
		{  
			Paint paint = new Paint();
	        paint.setDither(true);  
			// Negative offset: source rows -height..bottom go to the top, e.g. height -300 with
			// viewHeight 1000 maps rows 300.. to 0..700.
			if(height < 0)
			{
	        	canvas.drawBitmap(currentPage, 
		        				new Rect(0, (int)-height, currentPage.getWidth(), currentPage.getHeight()), 
		        				new Rect(0, 0, currentPage.getWidth(), (int)(height + viewHeight)), paint);
			}
			else
			{
	        	// A non-negative offset takes the top rows 0..viewHeight-height and draws them
	        	// from y = height down.
	        	canvas.drawBitmap(currentPage, 
        						new Rect(0, 0, currentPage.getWidth(), (int)(viewHeight - height)), 
        						new Rect(0, (int)height, currentPage.getWidth(), currentPage.getHeight()), paint);

			}
		}
		canvas.restore();
		
		//再绘制下页
		Bitmap nextPage = this.backBitmap;
		
		if(!(lastY < startY) && (isStartUpper() || lastY != startY)) 
		{
			//上
			height = lastY - startY - viewHeight;
			if(height <= 1)//1为误差
			{
				isAnimated = false;
			}
		}
		else
		{
			//下
			height = 0 - startY + lastY + viewHeight;
			if(height >= 0)
			{
				isAnimated = false;
			} 
		}
		 
		// While a flip is ready and the thread runs, the next page is drawn unshifted.
		if(animThread != null && AnimThread.isDrawing(animThread) && this.animState == AnimationState.ANIMATE_READY)
		{
			height = 0;
		}
		
		canvas.save();
		if(null != nextPage && !nextPage.isRecycled()) 
		{  
			Paint paint = new Paint();
	        paint.setDither(true);   		
			if(height < 0)
			{
	        	canvas.drawBitmap(nextPage, 
		    						new Rect(0, (int)-height, nextPage.getWidth(), nextPage.getHeight()), 
		    						new Rect(0, 0, nextPage.getWidth(), (int)(height + viewHeight)), paint);				
			}
			else
			{
	        	canvas.drawBitmap(nextPage, 
        						new Rect(0, 0, nextPage.getWidth(), (int)(viewHeight - height)), 
        						new Rect(0, (int)height, nextPage.getWidth(), nextPage.getHeight()), paint);
			}
		}
		canvas.restore();
	}
	   
	private void beginFlip()
    {
		// Creates the thread here when surfaceCreated could not get a canvas.
		if(animThread == null)
		{
			animThread = new AnimThread(this);
			animThread.start();
		}
    	// ANIMATE_READY is set before drawing is switched on. While both hold, drawPages draws the
    	// next page with no offset.
    	animState = AnimationState.ANIMATE_READY;
    	AnimThread.computeOffsets(animThread);
    	AnimThread.setDrawing(animThread, true);
    }
	
	protected void startAnimation(int elapsedMillis, float startValue, float delta)
	{ 
		// Exponential ease-out over 60 ms, e.g. at 30 ms it gives startValue + 0.969 × delta.
		float currentValue = (float)Math.ceil(ease(elapsedMillis, startValue, delta));
		// After 60 ms the flip ends and the transient state is cleared.
		if(elapsedMillis > 60)
		{
			animState = AnimationState.ANIMATE_END;
			resetState();
		}
		else
		{ 
			isAnimated = true;
			animState = AnimationState.ANIMATING;
			lastY = (float) Math.ceil(currentValue); 
			//动画线程已停止时位置归零
			if(AnimThread.isDrawing(animThread) == false)
				lastY = 0;
		}
	}
	
	@Override
	protected float ease(float elapsedMillis, float startValue, float delta)
	{
		// The formula only reaches 1 - 2^-10 at 60 ms, so the exact end value is returned there.
		if (elapsedMillis == 60)
		{
			return startValue + delta;
		}
		else
		{
			// Example: 0 ms gives power -1 and returns startValue; 6 ms gives 2^-1, so startValue
			// + 0.5 × delta.
			float power = (float)-Math.pow(2, 
										   -10.0f * elapsedMillis / 60.0f);
			float log = power + 1.0f; 
			return (log * delta) + startValue;
		}
	}	
	 
	/**
	 * startY and lastY are left as they are; callers set them.
	 */
	/** ReaderPageView's backward side of a vertical view is the upper half. */
	@Override
	public boolean isLeftTouch()
	{
		// Reads downY instead of startY, so startFlip and startFlipBack presets do not change the
		// answer.
		return downY < viewHeight / 2;
	}

	// Accessors for AnimThread, FlipHandler and ResetRunnable.
	static int getLoadType(VerticalPageView view)
	{
		return view.scrollDirection;
	}

	static void setLoadType(VerticalPageView view, int direction)
	{
		view.scrollDirection = direction;
	}

	static float getCurrentPosition(VerticalPageView view)
	{
		return view.startY;
	}

	static float getTouchPosition(VerticalPageView view)
	{
		return view.lastY;
	}

	static void setScrollY(VerticalPageView view, float y)
	{
		view.lastY = y;
	}

	/**
	 * Returns the travel decideFlip stored.
	 */
	static float getPageEdge(VerticalPageView view)
	{
		return view.animDistance;
	}

	static float getShadowSize(VerticalPageView view)
	{
		// Always returns 0.
		return 0;
	}

	static float getPageGap(VerticalPageView view)
	{
		// Returns the press-minus-release distance from the last release.
		return view.scrollDistance;
	}

	static boolean isScrolling(VerticalPageView view)
	{
		return view.isAnimated;
	}

	static void startAnimation(VerticalPageView view)
	{
		view.beginFlip();
	}

	static SurfaceHolder getHolder(VerticalPageView view)
	{
		return view.holder;
	}

	static AnimationState getState(VerticalPageView view)
	{
		return view.animState;
	}

	static void setState(VerticalPageView view, AnimationState state)
	{
		view.animState = state;
	}

	static void draw(VerticalPageView view, Canvas canvas)
	{
		view.drawPages(canvas);
	}

	static void reset(VerticalPageView view)
	{
		view.resetState();
	}

	/**
	 * Runs on ANIMATE_END, when a press interrupts a running flip, and through reset. A zero
	 * scrollDirection stops onScroll from queuing ResetRunnable.
	 */
	private void resetState()
    {
    	scrollDirection = 0;
    	scrollDistance = 0;
    	animDistance = 0;  
        touchIntervalY = 0;
        isAnimated = false;
    }
}
