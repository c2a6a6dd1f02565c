/*
 * Draws a page-curl flip on a SurfaceView by painting on the CPU. Touch callbacks (onDown,
 * onScroll, handleTouch, onSingleTapUp) pick a fold corner and a touch point. computeCurve turns
 * those into the Bezier points of the fold, and drawPage uses them to paint the flat page, the
 * next page under the curl, the curled-back flap mirrored across the fold, and gradient shadows.
 * Automatic flips give a PageAnimThread a total offset; stepAnimation then moves touchPoint in a
 * straight line from pressX/pressY over ANIMATE_DURATION. updateCornerState must run before
 * computeCurve, because every curve point is derived from cornerXState/cornerYState.
 */
package com.jaltelio.QDReader.ui.pageflip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import com.jaltelio.QDReader.support.TaskUtil;
import com.jaltelio.QDReader.ui.AnimatorBase;

/**
 * 基于surfaceview的仿真书翻页，CPU渲染
 */
public final class SimulatePageView extends AnimatorBase
        implements SurfaceHolder.Callback
{
    /**
     * stepAnimation compares the elapsed milliseconds against this window and moves the touch
     * point by elapsed/ANIMATE_DURATION of the offset, so after 400 ms it is halfway.
     */
    private final static long ANIMATE_DURATION = 800;//每次动画过程的时间
    private SurfaceHolder holder;
    private Path pagePath;
    private Path foldPath;
    private Paint paint;
    private ColorMatrixColorFilter shadowFilter;
    private Matrix matrix;
    /**
     * True when the fold corner is bottom-left or top-right (set in updateCornerState); drawPage
     * uses it to choose the mirrored shadow drawables and the sign of the edge-shadow angle.
     */
    private boolean reversed;
    /**
     * Press x used by onMove for the drag direction and by handleTouch as downX - upX for the
     * swipe distance.
     */
    private float downX;
    /**
     * Together with pressY, set by onCornerMove; stepAnimation adds its offsets to this point, and
     * updateCornerState compares a new x with pressX.
     */
    private float pressX;
    private float pressY;
    private boolean forwardFlip;
    private boolean shadowVisible;
    /**
     * Set by onSingleTapUp and cleared by onScroll; while true, handleTouch starts no automatic
     * flip on release.
     */
    private boolean tapped;
    /**
     * x where the current gesture or flip started; handleTouch measures the finger's travel from
     * here.
     */
    private float startX;
    /**
     * 触摸点与角点的中点
     */
    private float midX;
    private float midY;
    private PointF touchPoint = new PointF();//触摸点
    private PointF cornerA = new PointF();//底边贝塞尔曲线的起点
    /**
     * bendA为第一个贝塞尔曲线的控制点
     */
    private PointF bendA = new PointF();
    /**
     * Midpoint of the first fold curve; computeCurve fills it.
     */
    private PointF shadowA = new PointF();
    /**
     * End of the first fold curve: the point where line touchPoint-bendA meets line cornerA-pageD.
     */
    private PointF shadowB = new PointF();
    /**
     * Start of the second fold curve on the corner's vertical edge, placed like cornerA but on the
     * other axis.
     */
    private PointF pageD = new PointF();
    /**
     * bendB是现在页第二个贝塞尔曲线的控制点
     */
    private PointF bendB = new PointF();
    private PointF shadowC = new PointF();
    private PointF shadowD = new PointF();
    /**
     * Row-major 3x3 values for the mirror matrix; drawPage overwrites only entries 0, 1, 3 and 4,
     * so the translation entries stay 0 and the last entry stays 1.
     */
    private float[] matrixValues = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
    /**
     * gradRL这些东西都是阴影效果
     */
    private GradientDrawable gradRL;
    private GradientDrawable gradLR;
    private int[] shadowColors;
    private GradientDrawable foldRL;
    private GradientDrawable foldLR;
    private int[] noColors;
    private GradientDrawable edgeLR;
    private GradientDrawable edgeRL;
    private GradientDrawable edgeTB;
    private GradientDrawable edgeBT;
    private float upX;
    private long startTime;
    private boolean flipped;
    private float deltaX;
    /**
     * Written by startAnimation (ANIMATE_READY) and stepAnimation (ANIMATING, ANIMATE_END), and
     * read or written through the static accessors.
     */
    private AnimationState animState;
    /**
     * After updateCornerState, cornerXState is 0 or viewWidth and cornerYState is 0 or viewHeight;
     * clear() sets both to 0.
     */
    private int cornerXState;
    private int cornerYState;
    /**
     * Set while drawPage draws the back page, then used again at the end of the same call to
     * rotate the fold gradient.
     */
    private float flipAngle;
    private long elapsed;
    private PageAnimThread animThread;
    /**
     * resetFlip sets 0, handleTouch tests for -1 and sets 1 or 2; onScroll ignores moves while it
     * is 0, and completeDrag swaps bitmaps only for 1.
     */
    private int touchMode;
    /**
     * Length of the shadow strips, so that after rotation they still span the page; recomputed in
     * setSize.
     */
    private float diagonal = (float)Math.hypot(viewWidth, viewHeight);
    private boolean blocked;
    /**
     * Distance from touchPoint to the corner; the fold shadow is a quarter of it wide, and
     * handleTouch compares it with viewWidth / 8.
     */
    private float touchDist;
    /**
     * onScroll sends it what=1 messages carrying the start and current scroll coordinates in a
     * Bundle.
     */
    private Handler handler = new AnimHandler(this);

    public SimulatePageView(Context context)
    {
        super(context);

        // On HONEYCOMB and later, a LayerTypeCallback for this view is run through TaskUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            TaskUtil.execute(new LayerTypeCallback(this));
        }
        this.holder = getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        holder.addCallback(this);
        setFocusable(true);

        pagePath = new Path();
        foldPath = new Path();
        this.paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        ColorMatrix shadowDarkBeyondLine = new ColorMatrix();
        shadowDarkBeyondLine.set(
                new float[]{0.55F, 0.0F, 0.0F, 0.0F, 80.0F, 0.0F, 0.55F, 0.0F, 0.0F, 80.0F, 0.0F, 0.0F, 0.55F, 0.0F,
                        80.0F, 0.0F, 0.0F, 0.0F, 0.2F, 0.0F});
        // drawPage sets this filter on paint only while it draws the mirrored back of the page,
        // then removes it.
        this.shadowFilter = new ColorMatrixColorFilter(shadowDarkBeyondLine);
        this.matrix = new Matrix();
        // Same starting value that clear() gives the touch point.
        this.touchPoint.x = 0.01F;
        this.touchPoint.y = 0.01F;

        // gradRL and gradLR share this color pair and differ only in direction; drawPage picks one
        // by reversed for the fold shadow on the back page.
        int[] colors = new int[]{6710886, -1335466394};
        //页脚折叠处，左侧透明度变化
        this.gradRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, colors);
        this.gradRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
       //页脚折叠处，右侧透明度变化
        this.gradLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        this.gradLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // foldRL and foldLR use this pair for the strip along the fold on the revealed page,
        // chosen by reversed.
        this.shadowColors = new int[]{-13421773, 3355443};
        //折叠处的阴影
        this.foldRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.shadowColors);
        this.foldRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.foldLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.shadowColors);
        this.foldLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        // Each edge shadow's orientation starts at the fold, so it is darkest there.
        this.noColors = new int[]{0x80111111, 0x00111111};
        this.edgeLR = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, this.noColors);
        this.edgeLR.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.edgeRL = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, this.noColors);
        this.edgeRL.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.edgeTB = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, this.noColors);
        this.edgeTB.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        this.edgeBT = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, this.noColors);
        this.edgeBT.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    /**
     * These static helpers take the view as an argument and read or change its private state from
     * elsewhere in the package.
     */
    static SurfaceHolder getSurfaceHolder(SimulatePageView view)
    {
        return view.holder;
    }

    static AnimationState getAnimState(SimulatePageView view)
    {
        return view.animState;
    }

    static void setAnimState(SimulatePageView view, AnimationState state)
    {
        view.animState = state;
    }

    static void markFlipped(SimulatePageView view)
    {
        view.flipped = true;
    }

    static boolean isFlipped(SimulatePageView view)
    {
        return view.flipped;
    }

    static int getTouchMode(SimulatePageView view)
    {
        return view.touchMode;
    }

    static void setTouchMode(SimulatePageView view, int mode)
    {
        view.touchMode = mode;
    }

    static void setDownX(SimulatePageView view, float x)
    {
        view.downX = x;
    }

    // SurfaceHolder.Callback
    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {}

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
        // The canvas is locked before the null check on holder. Only when a canvas is returned is
        // the background painted and a new animation thread started.
        Canvas canvas = this.holder.lockCanvas();
        if (this.holder != null && canvas != null)
        {
            canvas.drawColor(backgroundColor);
            this.holder.unlockCanvasAndPost(canvas);

            // If no canvas was available, no thread starts here; startFlip and startAnimation
            // create one when animThread is null.
            this.animThread = new PageAnimThread(this, (byte) 0);
            this.animThread.start();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder)
    {
        // The thread is stopped and dropped, so the next surfaceCreated or startAnimation builds a
        // fresh one.
        if (this.animThread != null)
        {
            PageAnimThread.stopThread(this.animThread);
            this.animThread = null;
        }
    }

    @Override
    public final void onRedraw()
    {
        drawFrame();
    }

    /**
     * 尺寸变化时更新对角线长度
     */
    @Override
    public final void setSize(int newWidth, int newHeight)
    {
        super.setSize(newWidth, newHeight);//更新成员变量

        // Shadow strip lengths follow the new size.
        this.diagonal = (float) Math.hypot(viewWidth, viewHeight);
    }

    /**
     * 计算出x、y坐标点的仿真翻转效果
     */
    private void computeCurve()
    {
        // Example with width 480, height 800, corner (480,800) and touch (400,700): mid is
        // (440,750), bendA.x = 440 - 50*50/40 = 377.5, bendB.y = 750 - 40*40/50 = 718, cornerA.x =
        // 377.5 - 102.5/2 = 326.25, pageD.y = 718 - 82/2 = 677. bendA and bendB are where the
        // perpendicular bisector of the touch-corner segment meets the two page edges through the
        // corner.
        this.midX = (this.touchPoint.x + this.cornerXState) / 2.0F;
        this.midY = (this.touchPoint.y + this.cornerYState) / 2.0F;

        //计算出在角点所在横边上的控制点
        this.bendA.x = this.midX - (this.cornerYState - this.midY) * (this.cornerYState - this.midY)
                / (this.cornerXState - this.midX);
        this.bendA.y = this.cornerYState;
        //计算出在角点所在竖边上的控制点
        this.bendB.x = this.cornerXState;
        // If touchPoint equals the corner, both differences here are 0 and the float divisions
        // give infinite or NaN points; callers start the touch 0.09 inside the corner.
        this.bendB.y = this.midY - (this.cornerXState - this.midX) * (this.cornerXState - this.midX)
                / (this.cornerYState - this.midY);

        // cornerA = corner + 1.5 * (bendA - corner), so the curve starts beyond bendA; pageD is
        // built the same way, which makes line cornerA-pageD parallel to bendA-bendB.
        this.cornerA.x = this.bendA.x - (this.cornerXState - this.bendA.x) / 2.0F;
        this.cornerA.y = this.cornerYState;

        //折叠起点超出页面宽度时，收缩触摸点
        if ((this.touchPoint.x > 0.0F) && (this.touchPoint.x < this.viewWidth)
                && (this.cornerA.x < 0.0F || this.cornerA.x > this.viewWidth))
        {
            // When the curve would start outside the page, a negative cornerA.x is first reflected
            // to viewWidth - cornerA.x, so from here it is always greater than viewWidth.
            if (this.cornerA.x < 0.0F)
                this.cornerA.x = this.viewWidth - this.cornerA.x;

            // The touch point is pulled toward the corner by viewWidth / cornerA.x, with its y
            // distance scaled by the same ratio. Example: width 480, corner x 480, touch x 100,
            // cornerA.x 600 gives factor 480*380/600 = 304, so touch x becomes 176 and the y
            // distance shrinks to 0.8.
            float wdbw = Math.abs(this.cornerXState - this.touchPoint.x);
            float factor = this.viewWidth * wdbw / this.cornerA.x;
            this.touchPoint.x = Math.abs(this.cornerXState - factor);
            factor = Math.abs(this.cornerXState - this.touchPoint.x) * Math.abs(this.cornerYState - this.touchPoint.y) / wdbw;
            this.touchPoint.y = Math.abs(this.cornerYState - factor);

            //重新再算一遍
            this.midX = (this.touchPoint.x + this.cornerXState) / 2.0F;
            this.midY = (this.touchPoint.y + this.cornerYState) / 2.0F;

            this.bendA.x = this.midX - (this.cornerYState - this.midY) * (this.cornerYState - this.midY)
                    / (this.cornerXState - this.midX);
            this.bendA.y = this.cornerYState;
            this.bendB.x = this.cornerXState;
            this.bendB.y = this.midY - (this.cornerXState - this.midX) * (this.cornerXState - this.midX)
                    / (this.cornerYState - this.midY);

            this.cornerA.x = this.bendA.x - (this.cornerXState - this.bendA.x) / 2.0F;
        }

        // pageD mirrors cornerA on the vertical edge: it lies half the bendB-to-corner distance
        // past bendB.
        this.pageD.x = this.cornerXState;
        this.pageD.y = this.bendB.y - (this.cornerYState - this.bendB.y) / 2.0F;
        this.touchDist = (float)Math.hypot(this.touchPoint.x - this.cornerXState, this.touchPoint.y - this.cornerYState);

        // shadowB and shadowD end the two curves where the lines from touchPoint through each
        // control point cross the base line cornerA-pageD.
        this.shadowB = intersectPoints(this.touchPoint, this.bendA, this.cornerA, this.pageD);

        this.shadowD = intersectPoints(this.touchPoint, this.bendB, this.cornerA, this.pageD);

        // (P0 + 2*P1 + P2) / 4 is a quadratic Bezier at t = 0.5, so shadowA and shadowC are the
        // midpoints of the two fold curves.
        this.shadowA.x = ((this.cornerA.x + 2.0F * this.bendA.x) + this.shadowB.x) / 4.0F;
        this.shadowA.y = ((2.0F * this.bendA.y + this.cornerA.y) + this.shadowB.y) / 4.0F;

        this.shadowC.x = ((this.pageD.x + 2.0F * this.bendB.x) + this.shadowD.x) / 4.0F;
        this.shadowC.y = ((2.0F * this.bendB.y + this.pageD.y) + this.shadowD.y) / 4.0F;
    }

    /**
     * 两条直线的交点
     */
    private static PointF intersectPoints(PointF start1, PointF end1, PointF start2, PointF end2)
    {
        PointF linePoint = new PointF();
        // Each line is taken in slope-intercept form; b = (x1*y2 - x2*y1)/(x1 - x2) is its y at x
        // = 0. Vertical lines or equal slopes give float division by zero, so the result is
        // infinite or NaN rather than an exception.
        float k1 = (end1.y - start1.y) / (end1.x - start1.x);
        float b1 = (start1.x * end1.y - end1.x * start1.y) / (start1.x - end1.x);
        float k2 = (end2.y - start2.y) / (end2.x - start2.x);
        float b2 = (start2.x * end2.y - end2.x * start2.y) / (start2.x - end2.x);
        linePoint.x = ((b2 - b1) / (k1 - k2));
        linePoint.y = (k1 * linePoint.x + b1);
        return linePoint;
    }

    /**
     * 根据按下位置确定翻页的角
     */
    public final void updateCornerState(float x, float y)
    {
        // The upper half of the view, including the exact middle, selects the top edge.
        if (y <= this.viewHeight / 2)
            this.cornerYState = 0;
        else
        {
            this.cornerYState = this.viewHeight;
        }

        // x is compared with the stored pressX, not with the view's middle. After onCornerMove(x,
        // y), x equals pressX and the right edge is chosen, as in onDown, startFlip and
        // startFlipBack.
        if (x > this.pressX)
        {
            this.cornerXState = 0;
        }
        else
        {
            this.cornerXState = this.viewWidth;
        }

        // Bottom-left and top-right corners flip the sign of the fold geometry, which drawPage
        // reads through reversed.
        if (((this.cornerXState == 0) && (this.cornerYState == this.viewHeight))
                || ((this.cornerXState == this.viewWidth) && (this.cornerYState == 0)))
            this.reversed = true;
        else
            this.reversed = false;
    }

    /**
     * 重置所有点
     */
    @Override
    public final void clear()
    {
        // With both corner states at 0, every derived point collapses to the origin. shadowB and
        // shadowD get new objects because computeCurve replaces them with the result of
        // intersectPoints.
        this.touchPoint.x = 0.01F;
        this.touchPoint.y = 0.01F;
        this.cornerXState = 0;
        this.cornerYState = 0;
        this.midX=0;
        this.midY=0;

        this.bendA.x = 0.0F;
        this.bendA.y = 0.0F;
        this.bendB.x = 0.0F;
        this.bendB.y = 0.0F;
        this.cornerA.x = 0.0F;
        this.cornerA.y = 0.0F;
        this.pageD.x = 0.0F;
        this.pageD.y = 0.0F;
        this.touchDist = 0.0F;
        this.shadowB = new PointF();
        this.shadowD = new PointF();
        this.shadowA.x = 0.0F;
        this.shadowA.y = 0.0F;
        this.shadowC.x = 0.0F;
        this.shadowC.y = 0.0F;
    }

    /**
     * 终止动画
     */
    @Override
    public final void hide()
    {
        // The thread stops drawing but is kept alive for the next flip.
        if (this.animThread != null)
            PageAnimThread.setDrawing(this.animThread, false);
        this.animating = false;
    }

    /**
     * 是否从左边翻页
     */
    private boolean isCornerOnLeft()
    {
        return this.cornerXState <= 0;
    }

    @Override
    public final void startFlip()
    {
        // The touch starts 0.09 inside the bottom-right corner so that computeCurve never divides
        // by a zero midpoint difference.
        float _dx = this.viewWidth - 0.09F;
        float _dy = this.viewHeight - 0.09F;
        onCornerMove(_dx, _dy);
        updateCornerState(_dx, _dy);
        this.touchPoint.x = _dx;
        this.touchPoint.y = _dy;
        this.startX = _dx;
        this.shadowVisible = (!isCornerOnLeft());
        computeCurve();
        this.forwardFlip = false;
        this.flipped = false;
        this.startTime = System.currentTimeMillis();

        // Same offsets as startAnimation(false), each moved by 1. Example: width 480, height 800,
        // touch (479.91, 799.91), right corner: x = -959 + 1 = -958, which carries the touch to
        // about -478, past the left edge; y = 0 - 1 = -1.
        int x = this.cornerXState > 0 ? -(int) (viewWidth + touchPoint.x) + 1 : (int) (viewWidth - touchPoint.x + viewWidth) - 1;
        int y = this.cornerYState > 0 ? (int) (viewHeight - touchPoint.y) - 1 : (int) (1.0F - touchPoint.y) + 1;
        this.animating = true;
        this.dragging = true;
        if (this.animThread == null)
        {
            animThread = new PageAnimThread(this, (byte) 0);
            animThread.start();
        }
        animState = AnimationState.ANIMATE_READY;
        PageAnimThread.setPosition(animThread, x, y);
        PageAnimThread.setDrawing(animThread, true);
    }

    @Override
    public final void startFlipBack()
    {
        // The touch starts near the bottom-left, but updateCornerState still picks the right
        // corner; startAnimation(true) then moves it by (int)(480 - 0.09) = 479 back toward that
        // corner.
        float _dx = 0.09F;
        float _dy = this.viewHeight - 0.09F;
        onCornerMove(_dx, _dy);
        updateCornerState(_dx, _dy);
        this.touchPoint.x = _dx;
        this.touchPoint.y = _dy;
        this.startX = _dx;
        this.shadowVisible = !isCornerOnLeft();
        computeCurve();
        this.forwardFlip = false;
        this.flipped = false;
        this.startTime = System.currentTimeMillis();
        startAnimation(true);
    }

    @Override
    public final boolean handleTouch(MotionEvent event)
    {
        boolean result = this.gestureHelper.onTouchEvent(event);
        // Action values 1 and 3 are ACTION_UP and ACTION_CANCEL. tapped is read after the gesture
        // helper has handled the event.
        if ((event.getAction() == 1) || (event.getAction() == 3))
        {
            upX = event.getX();
            if ((!tapped) && (!blocked))
            {
                this.startTime = System.currentTimeMillis();
                this.deltaX = (this.downX - upX);

                // A quick swipe travels more than 100 px from downX but less than 500 px from
                // startX. Example: width 480, startX 300, upX 450 gives the new touch x 480 - 150
                // = 330.
                if ((Math.abs(this.startX - upX) < 500.0F) && (Math.abs(this.deltaX) > 100.0F)
                        && (this.touchMode == -1))//如果手松开之前滑动距离较大
                {
                    if (this.deltaX < 0.0F)
                    {
                        float _dx = viewWidth - Math.abs(startX - upX);
                        float _dy = touchPoint.y;

                        updateCornerState(0, _dy);
                        onCornerMove(_dx, _dy);
                        this.touchPoint.x = _dx;
                        this.touchMode = 2;
                        startAnimation(true);
                    }
                    else
                    {
                        float _dx = viewWidth - Math.abs(startX - upX);
                        float _dy = touchPoint.y;
                        updateCornerState(0, _dy);
                        onCornerMove(_dx, _dy);
                        touchPoint.x = _dx;
                        touchMode = 1;
                        startAnimation(false);
                    }
                }
                else if ((touchDist > viewWidth / 8))
                {
                    // After a long drag the flip completes from the release point. In touchMode 2
                    // the y is pinned near the bottom and the animation runs forward; otherwise it
                    // runs backward from the finger.
                    pressX = event.getX();

                    if (touchMode == 2)
                    {
                        pressY = (this.viewHeight - 0.09F);
                        startAnimation(true);
                    }
                    else
                    {
                        pressY = event.getY();
                        startAnimation(false);
                    }
                }
                else {
                    // A short drag restarts from just inside the chosen corner and animates
                    // forward. pressX/pressY are the point stepAnimation adds its offsets to.
                    pressX = (this.cornerXState - 0.09F);
                    pressY = (this.cornerYState - 0.09F);
                    startAnimation(true);
                    forwardFlip = true;
                }

            }
        }
        return result;
    }

    /**
     * 按下时设置角点
     */
    @Override
    public final boolean onDown(MotionEvent e)
    {
        float _dx = 0.09F;
        // A flip still drawing is finished at once and its state reset, so a new press never
        // inherits a half-done curl.
        if (PageAnimThread.isDrawing(this.animThread))//动画进行中则先完成上一次翻页
        {
            completeDrag();
            resetFlip();
        }

        this.dragging = false;
        this.startTime = System.currentTimeMillis();

        float x = e.getX();
        float _dy = e.getY();
        int region = getTouchArea(x, _dy);

        // The touch-area codes match onSingleTapUp: 1 keeps x at 0.09 and moves y to the bottom; 2
        // keeps the finger's x and, above the bottom quarter, fixes y 120 px above the bottom; 3
        // pins y to the bottom.
        if (region == 1)
        {
            _dy = this.viewHeight - 0.09F;
        }
        else if (region == 2)
        {
            if (_dy < this.viewHeight - this.viewHeight / 4)
            {
                _dy = this.viewHeight - 120;
                _dx = x;
            }
            else
            {
                _dx = x;
            }
        }
        else if (region == 3)
        {
            _dy = this.viewHeight - 0.09F;
            _dx = x;
        }
        else
        {
            _dx = x;
        }
        // hide and clear run before the new corner is set, so no stale geometry or drawing flag
        // carries into computeCurve.
        hide();
        clear();
        onCornerMove(_dx, _dy);
        updateCornerState(_dx, _dy);
        this.touchPoint.x = _dx;
        this.touchPoint.y = _dy;

        this.downX = _dx;
        this.startX = _dx;
        this.shadowVisible = !isCornerOnLeft();
        computeCurve();

        this.forwardFlip = false;
        this.flipped = false;

        return true;
    }

    /**
     * 点击事件入口：上一页、下一页、中间区域
     */
    @Override
    public final boolean onSingleTapUp(MotionEvent e)
    {
        // Setting tapped stops handleTouch's release logic from also starting a drag-style flip
        // for this gesture.
        this.tapped = true;
        switch (getTouchArea(e.getX(), e.getY()))
        {
            case 1://上一页
            case 2://下一页
                // The reader turns the page and starts this view's flip (PageTouchHandler).
                if (this.pageTouchListener != null)
                    this.pageTouchListener.onTouchEvent(e);
                break;
            case 3://中间区域
                completeDrag();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean onScroll(MotionEvent startEvent, MotionEvent stopEvent, float distanceX,
            float distanceY)
    {
        int direction = 1;
        // A touch x of exactly 0 means no position has been taken yet, so the scroll's start event
        // supplies it.
        if (this.touchPoint.x == 0.0F)
        {
            this.touchPoint.x = startEvent.getX();
            this.touchPoint.y = startEvent.getY();
        }

        this.dragging = true;
        this.tapped = false;

        float x = stopEvent.getX();
        float y = stopEvent.getY();
        // Each scroll step sends the touch x as it was before this move and the current finger
        // position to AnimHandler.
        Message _msg = this.handler.obtainMessage();
        Bundle _data = new Bundle();
        _data.putFloat("EXTRA_STARTX", this.touchPoint.x);
        _data.putFloat("EXTRA_SCROLLX", x);
        _data.putFloat("EXTRA_SCROLLY", y);
        _msg.obj = _data;
        _msg.what = 1;
        this.handler.sendMessage(_msg);

        // Moves are applied only while touchMode is non-zero; resetFlip sets it to 0.
        if (this.touchMode != 0)
        {
            this.touchPoint.x = x;
            // Moving more than 20 px right of pressX gives direction 2, which pins y near the
            // bottom edge. Only the value 2 changes anything here.
            if ((x - this.pressX > 20.0F))//右拽翻页
                direction = 2;
            else if (!(this.pressX - x > 10.0F)
                    && (!(x > this.viewWidth * 2 / 3) || !(Math.abs(y - this.pressY) > 10.0F)))
                direction = 0;
            if (direction == 2)
                this.touchPoint.y = (this.viewHeight - 0.09F);
            else
                this.touchPoint.y = y;
            // The ScrollRunnable is posted through a new Handler for the calling thread instead of
            // running inline.
            new Handler().post(new ScrollRunnable(this));
        }
        return false;
    }

    /**
     * 两个坐标相差超过10时返回方向：1为前者大，2为后者大，否则为0
     */
    static int scrollDirection(float from, float to)
    {
        // Example: from 100 to 50 returns 1, from 50 to 100 returns 2, from 100 to 105 returns 0.
        return from - to > 10.0F ? 1 : to - from > 10.0F ? 2 : 0;
    }

    static void moveCorner(SimulatePageView view, float x, float y)
    {
        // updateCornerState runs before onCornerMove here, so the corner choice compares x with
        // the previous pressX.
        view.updateCornerState(x, y);
        view.onCornerMove(x, y);
        view.touchPoint.x = x;
        view.touchPoint.y = y;
        view.computeCurve();
    }

    /**
     * 开始自动翻页动画
     */
    private void startAnimation(boolean forward)
    {
        // The offsets are measured from touchPoint, while stepAnimation adds them to pressX; the
        // flip lands on its target only when the two agree, as after onCornerMove.
        this.forwardFlip = forward;
        int x;
        int y;
        if (!forward)
        {
            // Backward with the right corner: x = -(viewWidth + touch.x), for example -(480 + 330)
            // = -810, which carries the touch past the left edge; a left corner sends it past the
            // right edge.
            if (this.cornerXState > 0)
                x = -(int) (this.viewWidth + this.touchPoint.x);
            else {
                x = (int) (this.viewWidth - this.touchPoint.x + this.viewWidth);
            }
            if (this.cornerYState > 0)
                y = (int) (this.viewHeight - this.touchPoint.y);
            else
                y = (int) (1.0F - this.touchPoint.y);
        }
        else
        {
            // Forward offsets bring the touch back to its corner, for example 480 - 330 = 150; the
            // 1.0F term aims just inside the zero edge.
            if (this.cornerXState > 0)
                x = (int) (this.viewWidth - this.touchPoint.x);
            else
                x = (int) (1.0F - this.touchPoint.x);

            if (this.cornerYState > 0)
                y = (int) (this.viewHeight - this.touchPoint.y);
            else
                y = (int) (1.0F - this.touchPoint.y);

        }
        this.animating = true;
        this.dragging = true;
        if (this.animThread == null)
        {
            this.animThread = new PageAnimThread(this, (byte) 0);
            this.animThread.start();
        }

        // State, offset and drawing flag are set last, after the thread exists, so setPosition and
        // setDrawing always get a thread.
        this.animState = AnimationState.ANIMATE_READY;
        PageAnimThread.setPosition(this.animThread, x, y);
        PageAnimThread.setDrawing(this.animThread, true);
    }

    /**
     * 没翻完前两次接连翻页走此处
     */
    private void completeDrag()
    {
        if (PageAnimThread.isDrawing(this.animThread))
        {
            // Drawing stops first, then the geometry is cleared and one final frame is drawn with
            // the fold moved off the page.
            PageAnimThread.setDrawing(this.animThread, false);
            clear();
            float _x;
            // touchMode 1 passes backBitmap and frontBitmap to setBitmaps in swapped order before
            // the final frame; mode 2 moves the touch to twice the width.
            if (this.touchMode == 1)
            {
                setBitmaps(this.backBitmap, this.frontBitmap);
                _x = 0.0F;
            }
            else if (this.touchMode == 2)
            {
                _x = this.viewWidth * 2;
            }
            else
            {
                _x = 0.0F;
            }
            this.touchPoint.x = _x;
            this.touchPoint.y = 0;
            onCornerMove(_x, 0);
            drawFrame();
        }

    }

    /** The drag direction: 1 leftwards (next page), 2 rightwards (previous page), 0 not yet. */
    @Override
    public final int onMove(float x, float y)
    {
        return scrollDirection(this.downX, x);
    }

    /** The press point the flip animates from. */
    private void onCornerMove(float x, float y)
    {
        this.pressX = x;
        this.pressY = y;
    }

    static void redraw(SimulatePageView view)
    {
        view.drawFrame();
    }

    /**
     * 更新界面入口
     */
    private void drawFrame()
    {
        // The canvas is locked before holder is null-checked. The finally block posts the canvas
        // even when drawPage throws, so the surface is not left locked.
        Canvas canvas = this.holder.lockCanvas(null);
        if ((this.holder != null) && (canvas != null))
        {
            try
            {
                // Painting runs under the holder's monitor, so any other code that synchronizes on
                // the same holder waits for the frame.
                synchronized (this.holder)
                {
                    drawPage(canvas);

                }
            }
            catch (Exception e)
            {
                e.printStackTrace();

            }finally {

                if (canvas != null)
                    this.holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    static void drawPageOn(SimulatePageView view, Canvas canvas)
    {
        view.drawPage(canvas);
    }

    /**
     * 绘制翻页效果
     */
    private void drawPage(Canvas canvas)
    {
        // Each frame starts from the background color, because every layer below draws only inside
        // its clip.
        canvas.drawColor(this.backgroundColor);

        // When not dragging, clear() shrinks the fold to a point near the origin, so the front
        // page shows almost whole.
        if (!this.dragging)
        {
            clear();
        }
        else
        {
            computeCurve();
        }

        //底图
        Bitmap bottomPage = this.frontBitmap;

        // Outline of the curled-away region: cornerA, curve via bendA to shadowB, touchPoint,
        // shadowD, curve via bendB to pageD, then the corner. The XOR clip draws frontBitmap only
        // outside it.
        Path _pagePath = this.pagePath;
        _pagePath.reset();
        _pagePath.moveTo(this.cornerA.x, this.cornerA.y);
        _pagePath.quadTo(this.bendA.x, this.bendA.y, this.shadowB.x, this.shadowB.y);
        _pagePath.lineTo(this.touchPoint.x, this.touchPoint.y);
        _pagePath.lineTo(this.shadowD.x, this.shadowD.y);
        _pagePath.quadTo(this.bendB.x, this.bendB.y, this.pageD.x, this.pageD.y);
        _pagePath.lineTo(this.cornerXState, this.cornerYState);
        _pagePath.close();
        canvas.save();
        canvas.clipPath(_pagePath, Region.Op.XOR);
        if (bottomPage != null && !bottomPage.isRecycled())
            canvas.drawBitmap(bottomPage, 0.0F, 0.0F, null);
        canvas.restore();

        //顶图
        Bitmap topPage = this.backBitmap;
        // Quadrilateral from cornerA through both curve midpoints to pageD and the corner;
        // intersected with the page path, it is where backBitmap, the page underneath, shows.
        Path _foldPath = this.foldPath;
        _foldPath.reset();
        _foldPath.moveTo(this.cornerA.x, this.cornerA.y);
        _foldPath.lineTo(this.shadowA.x, this.shadowA.y);
        _foldPath.lineTo(this.shadowC.x, this.shadowC.y);
        _foldPath.lineTo(this.pageD.x, this.pageD.y);
        _foldPath.lineTo(this.cornerXState, this.cornerYState);
        _foldPath.close();
        // The angle between the horizontal span bendA-corner and the vertical span bendB-corner
        // turns the gradient strip so its long side runs along the fold line.
        this.flipAngle = ((float) Math.toDegrees(Math.atan2(this.bendA.x - this.cornerXState, this.bendB.y - this.cornerYState)));
        int shadowLeft;
        int shadowRight;
        GradientDrawable shadow;
        // The strip is touchDist / 4 wide on the side of cornerA set by reversed; for example,
        // touchDist 128 gives 32 px.
        if (this.reversed)
        {
            shadowLeft = (int) this.cornerA.x;
            shadowRight = (int) (this.cornerA.x + this.touchDist / 4.0F);
            shadow = this.foldLR;
        }
        else
        {
            shadowLeft = (int) (this.cornerA.x - this.touchDist / 4.0F);
            shadowRight = (int) this.cornerA.x;
            shadow = this.foldRL;
        }
        canvas.save();
        canvas.clipPath(_pagePath);
        canvas.clipPath(_foldPath, Region.Op.INTERSECT);
        if (topPage != null && !topPage.isRecycled())
            canvas.drawBitmap(topPage, 0.0F, 0.0F, null);
        canvas.rotate(this.flipAngle, this.cornerA.x, this.cornerA.y);
        shadow.setBounds(shadowLeft, (int) this.cornerA.y, shadowRight, (int) (this.diagonal + this.cornerA.y));
        shadow.draw(canvas);
        canvas.restore();

        double angle;
        if (this.reversed)
            angle = 0.7853981633974483 - Math.atan2(this.bendA.y - this.touchPoint.y, this.touchPoint.x - this.bendA.x);
        else
            angle = 0.7853981633974483 - Math.atan2(this.touchPoint.y - this.bendA.y, this.touchPoint.x - this.bendA.x);
        // ax2/ay2 lie a fixed distance from touchPoint, in a direction taken from the line
        // touchPoint-bendA; they close the two triangles for the shadows along the curled edges.
        double factor = 35.35 * Math.cos(angle);
        float ax2 = (float) (factor + this.touchPoint.x);
        factor = Math.sin(angle) * 35.35;
        float ay2;
        if (this.reversed)
            ay2 = (float) (factor + this.touchPoint.y);
        else
            ay2 = (float) (this.touchPoint.y - factor);
        // This triangle next to the bendA edge is clipped to lie outside the curled region, so the
        // shadow falls on the front page.
        _foldPath.reset();
        _foldPath.moveTo(ax2, ay2);
        _foldPath.lineTo(this.touchPoint.x, this.touchPoint.y);
        _foldPath.lineTo(this.bendA.x, this.bendA.y);
        _foldPath.lineTo(this.cornerA.x, this.cornerA.y);
        _foldPath.close();
        canvas.save();
        canvas.clipPath(_pagePath, Region.Op.XOR);
        canvas.clipPath(_foldPath, Region.Op.INTERSECT);

        // A 25 px strip beside bendA is rotated to follow the line touchPoint-bendA and reaches
        // diagonal upward from bendA.
        if (this.reversed)
        {
            shadowLeft = (int) this.bendA.x;
            shadowRight = (int) this.bendA.x + 25;

            shadow = this.edgeLR;
        }
        else
        {
            shadowLeft = (int) (this.bendA.x - 25.0F);
            shadowRight = (int) this.bendA.x + 1;

            shadow = this.edgeRL;
        }
        float rotateDegrees = (float) Math
                .toDegrees(Math.atan2(this.touchPoint.x - this.bendA.x, this.bendA.y - this.touchPoint.y));
        canvas.rotate(rotateDegrees, this.bendA.x, this.bendA.y);
        shadow.setBounds(shadowLeft, (int) (this.bendA.y - this.diagonal), shadowRight, (int) this.bendA.y);
        shadow.draw(canvas);
        canvas.restore();

        _foldPath.reset();
        _foldPath.moveTo(ax2, ay2);
        _foldPath.lineTo(this.touchPoint.x, this.touchPoint.y);
        _foldPath.lineTo(this.bendB.x, this.bendB.y);
        _foldPath.lineTo(this.pageD.x, this.pageD.y);
        _foldPath.close();

        canvas.save();
        canvas.clipPath(_pagePath, Region.Op.XOR);
        canvas.clipPath(_foldPath, Region.Op.INTERSECT);
        // The second edge shadow repeats the construction for the bendB side, with vertical
        // gradients whose bounds run along y.
        int foldSize = 25;

        if (this.reversed)
        {
            shadowLeft = (int) this.bendB.y;
            shadowRight = (int) (this.bendB.y + foldSize);
            shadow = this.edgeTB;
        }
        else
        {
            shadowLeft = (int) (this.bendB.y - foldSize);
            shadowRight = (int) (this.bendB.y + 1.0F);

            shadow = this.edgeBT;
        }
        //折起部分的边缘阴影
        float dx = this.bendB.x - this.touchPoint.x;
        float dy = this.bendB.y - this.touchPoint.y;
        float degree = (float) Math.toDegrees(Math.atan2(dy, dx));

        canvas.rotate(degree, this.bendB.x, this.bendB.y);
        // temp is the distance of bendB from the origin, with a negative bendB.y shifted by
        // viewHeight first. Beyond diagonal, the strip is moved left by that distance; otherwise
        // it spans diagonal up to bendB.x.
        float scaleTmp = this.bendB.y < 0.0F ? this.bendB.y - this.viewHeight : this.bendB.y;

        int temp = (int) Math.hypot(this.bendB.x, scaleTmp);
        if (temp > this.diagonal)
            shadow.setBounds((int) (this.bendB.x - 25.0F) - temp, shadowLeft, (int) (this.bendB.x + this.diagonal) - temp, shadowRight);
        else
            shadow.setBounds((int) (this.bendB.x - this.diagonal), shadowLeft, (int) this.bendB.x, shadowRight);
        shadow.draw(canvas);
        canvas.restore();

        bottomPage = this.frontBitmap;
        // foldWidth is the smaller of the half-spans cornerA-bendA and pageD-bendB. Example:
        // cornerA.x 326.25 and bendA.x 377.5 give |351 - 377.5| = 26.5; pageD.y 677 and bendB.y
        // 718 give 21, so 21.
        temp = (int) (this.cornerA.x + this.bendA.x) / 2;
        float horizontalWidth = Math.abs(temp - this.bendA.x);
        temp = (int) (this.pageD.y + this.bendB.y) / 2;
        float foldWidth = Math.min(horizontalWidth, Math.abs(temp - this.bendB.y));

        //底图页脚折叠阴影区
        _foldPath.reset();
        // The flap region runs from the two curve midpoints through the curve ends and the touch
        // point; the mirrored front page is drawn into it.
        _foldPath.moveTo(this.shadowC.x, this.shadowC.y);
        _foldPath.lineTo(this.shadowA.x, this.shadowA.y);
        _foldPath.lineTo(shadowB.x, shadowB.y);
        _foldPath.lineTo(touchPoint.x, touchPoint.y);
        _foldPath.lineTo(shadowD.x, shadowD.y);
        _foldPath.close();

        // The fold gradient is foldWidth wide with 1 px margins, on the side of cornerA set by
        // reversed.
        if (this.reversed)
        {
            shadowLeft = (int) (this.cornerA.x - 1.0F);
            shadowRight = (int) (foldWidth + this.cornerA.x + 1.0F);
            shadow = this.gradLR;
        }
        else
        {
            shadowLeft = (int) (this.cornerA.x - foldWidth - 1.0F);
            shadowRight = (int) (this.cornerA.x + 1.0F);
            shadow = this.gradRL;
        }
        canvas.save();
        canvas.clipPath(_pagePath);
        canvas.clipPath(_foldPath, Region.Op.INTERSECT);

        // The filter applies only to the mirrored draw and is removed right after, so later uses
        // of paint are unaffected.
        this.paint.setColorFilter(this.shadowFilter);

        //以折线为轴的镜像矩阵
        float bLen= (float) Math.hypot(this.cornerXState-this.bendA.x,this.bendB.y-this.cornerYState);
        // (sin0, cos0) is the unit direction from bendA to bendB. The values [1-2c^2, 2sc; 2sc,
        // 1-2s^2] reflect across a line with that direction, which is the fold line, so the front
        // page appears flipped onto the flap.
        float sin0=(this.cornerXState-this.bendA.x)/bLen;
        float cos0=(this.bendB.y-this.cornerYState)/bLen;

        this.matrixValues[0] = (1.0F - 2.0F * cos0 * cos0);

        this.matrixValues[1] = (cos0 * (2.0F * sin0));

        this.matrixValues[3] = (this.matrixValues[1]);

        this.matrixValues[4] = (1.0F - sin0 * (2.0F * sin0));

        this.matrix.reset();
        this.matrix.setValues(this.matrixValues);
        // Translating by -bendA before the reflection and by +bendA after it makes the reflection
        // line pass through bendA instead of the origin.
        this.matrix.preTranslate(-this.bendA.x, -this.bendA.y);
        this.matrix.postTranslate(this.bendA.x, this.bendA.y);

        if (bottomPage != null && !bottomPage.isRecycled())
            canvas.drawBitmap(bottomPage, this.matrix, this.paint);

        this.paint.setColorFilter(null);

        // flipAngle from the back-page step turns this strip to lie along the fold as well.
        canvas.rotate(flipAngle, cornerA.x, cornerA.y);
        shadow.setBounds(shadowLeft, (int) this.cornerA.y, shadowRight,
                (int) (cornerA.y + this.diagonal));
        shadow.draw(canvas);
        canvas.restore();
    }

    /**
     * 推进动画，动画进行中返回true
     */
    static boolean stepAnimation(SimulatePageView view, float dx, float dy)
    {
        // Elapsed time is measured from startTime, which startAnimation's callers set; the extra
        // 10 ms puts each frame slightly ahead of the clock.
        view.elapsed = (System.currentTimeMillis() - view.startTime);
        view.elapsed += 10;
        boolean inProgress;
        // A negative elapsed value, from a clock running backward, ends the animation just like
        // passing the window does.
        if (view.elapsed >= 0 && view.elapsed <= ANIMATE_DURATION)//800毫秒内都处于动画阶段
        {
            view.animState = AnimationState.ANIMATING;
            // Linear move from the press point. Example: elapsed 390 + 10 = 400 gives pressX + dx
            // * 400 / 800, halfway.
            float moveX = dx * view.elapsed / ANIMATE_DURATION + view.pressX;
            float moveY = dy * view.elapsed / ANIMATE_DURATION + view.pressY;
            // Rounding up to hundredths, for example 123.451 becomes 123.46.
            view.touchPoint.x = (float) Math.ceil(100.0F * moveX) / 100.0F;
            view.touchPoint.y = (float) Math.ceil(100.0F * moveY) / 100.0F;
            // Once drawing is switched off, the touch point snaps to the origin for this step.
            if(!PageAnimThread.isDrawing(view.animThread)){
                view.touchPoint.x = 0;
                view.touchPoint.y = 0;
            }
            inProgress = true;
        } else {
            view.animState = AnimationState.ANIMATE_END;
            // At the end the touch is pushed fully off the page: -viewWidth when moving left,
            // twice the width otherwise. resetFlip then clears the flip state, and false tells the
            // caller to stop.
            view.touchPoint.x = dx < 0 ? -view.viewWidth : view.viewWidth * 2;
            view.resetFlip();
            inProgress = false;
        }

        return inProgress;
    }

    @Override
    public final void resetFlip()
    {
        // Only the gesture and timing fields return to idle; the geometry, flipped and the bitmaps
        // are left as they are.
        this.touchMode = 0;
        this.deltaX = 0.0F;
        this.downX = 0.0F;
        this.animating = false;
        this.blocked = false;
        this.elapsed = 0L;
    }


}
