/*
 * Draws a 200 by 250 pixel color chooser around an origin moved to (100, 100): a hue ring, a
 * filled center circle showing the current color, and a bar below that shades that color from
 * black to white. Touches on the ring or the bar recolor the center paint, which is the only store
 * of the chosen color and is what getColor reads. A press that starts and ends inside the center
 * circle reports that color to the listener given to the constructor. The bar shader is rebuilt
 * from the center color on every draw except the one right after a bar touch, so the bar holds
 * still while the finger drags along it.
 */
package com.jaltelio.QDReader.ui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

final class ColorPickerView extends View {
    ColorPickerView(Context context, ItemSelectListener listener, int color) {
        super(context);
        this.colorListener = listener;
        // the hue ring: red, magenta, blue, cyan, green, yellow, back to red
        this.sweepColors = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
        SweepGradient gradient = new SweepGradient(0f, 0f, this.sweepColors, null);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The sweep gradient is centered at (0, 0), which lines
        // up with the ring because onDraw moves the canvas origin to the view center before
        // drawing.
        this.ringPaint = new Paint(1);
        this.ringPaint.setShader(gradient);
        this.ringPaint.setStyle(Paint.Style.STROKE);
        this.ringPaint.setStrokeWidth(55f);
        this.centerPaint = new Paint(1);
        this.centerPaint.setColor(color);
        this.centerPaint.setStrokeWidth(5f);
        // The stops are black, the starting color and white. The middle stop is overwritten with
        // the center color each time the bar shader is rebuilt.
        this.gradientColors = new int[]{-16777216, color, -1};
        this.barPaint = new Paint(1);
        this.barPaint.setStrokeWidth(10f);
        this.gradientDirty = true;
    }

    public final int getColor() {
        return this.centerPaint.getColor();
    }

    /**
     * Only the center color changes here. The bar picks up the new color on the next draw that
     * rebuilds its shader.
     */
    public final void setColor(int color) {
        this.centerPaint.setColor(color);
        this.invalidate();
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The radius is 100 - 55/2 = 72.5, so the outer edge of the stroke lands at 100 and the
        // ring fills the 200-pixel width.
        float radius = (100f - (this.ringPaint.getStrokeWidth() * 0.5f));
        canvas.translate(100f, 100f);
        int color = this.centerPaint.getColor();
        if (this.gradientDirty) {
            this.gradientColors[1] = color;
            this.barPaint.setShader(new LinearGradient(-100f, 0f, 100f, 0f, this.gradientColors, null,
                    Shader.TileMode.CLAMP));
        }

        canvas.drawOval(new RectF(-radius, -radius, radius, radius), this.ringPaint);
        canvas.drawCircle(0f, 0f, 30f, this.centerPaint);
        canvas.drawRect(new RectF(-100f, 150f, 100f, 110f), this.barPaint);
        // While a press that began in the center is active, an outline 5 pixels outside the circle
        // is drawn. It is opaque while the finger is still inside and half transparent once the
        // finger slides out.
        if (this.startedInRing) {
            this.centerPaint.setStyle(Paint.Style.STROKE);
            if (this.pressedInside) {
                this.centerPaint.setAlpha(255);
            } else {
                this.centerPaint.setAlpha(128);
            }

            canvas.drawCircle(0f, 0f, (30f + this.centerPaint.getStrokeWidth()), this.centerPaint);
            this.centerPaint.setStyle(Paint.Style.FILL);
            // setAlpha changed the color of the shared paint, so the saved color is put back to
            // keep getColor reporting the picked value.
            this.centerPaint.setColor(color);
        }

        // Turns the rebuild back on, so a bar touch freezes the bar only for the one draw that the
        // touch triggers.
        this.gradientDirty = true;
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored. The fixed size matches the hard-coded drawing
        // coordinates.
        this.setMeasuredDimension(200, 250);
    }

    private static int interpolate(int start, int end, float fraction) {
        // Blends one color channel linearly. For example, start 0, end 255 and fraction 0.5 give
        // round(127.5) = 128.
        return Math.round(((float) (end - start)) * fraction) + start;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Moves the touch point into the same origin that onDraw uses.
        float x = (event.getX() - 100f);
        float y = (event.getY() - 100f);
        boolean inCenter = Math.sqrt(((x * x) + (y * y))) <= 30 ? true : false;
        // Actions 0, 2 and 1 are ACTION_DOWN, ACTION_MOVE and ACTION_UP.
        switch (event.getAction()) {
            case 0:
                this.startedInRing = inCenter;
                if (inCenter) {
                    this.pressedInside = true;
                    this.invalidate();
                    break;
                }
                // a press outside the center is handled like a move
            case 2:
                // Once a press has begun in the center, moves only track whether the finger is
                // still inside the circle. The ring and the bar are ignored until the finger
                // lifts.
                if (this.startedInRing) {
                    if (this.pressedInside != inCenter) {
                        this.pressedInside = inCenter;
                        this.invalidate();
                    }
                } else if (!((x < -100f) || (x > 100f))) {
                    // Outside the band from 110 to 150 the color is picked by angle. Any point in
                    // the 200-wide column chooses a hue, not only points on the ring's stroke.
                    if ((y > 150f) || (y < 110f)) {
                        // pick from the ring by angle
                        float angle = ((float) Math.atan2(y, x));
                        // atan2 returns a value from -pi to pi. Dividing by 2*pi and wrapping
                        // negative values gives the fraction of a full turn, from 0 up to but not
                        // including 1.
                        angle /= 6.283185f;
                        if (angle < 0f) {
                            angle = (1f + angle);
                        }

                        int[] colors = this.sweepColors;
                        int picked;
                        if (angle <= 0f) {
                            picked = colors[0];
                        } else if (angle >= 1f) {
                            picked = colors[colors.length - 1];
                        } else {
                            // Seven stops make six segments. An angle of 0.25 gives scaled 1.5,
                            // index 1 and fraction 0.5, which is halfway from magenta to blue: red
                            // = 255 + round(-127.5) = 128, so the result is alpha 255, red 128,
                            // green 0, blue 255.
                            float scaled = angle * (colors.length - 1);
                            int index = (int) scaled;
                            float fraction = scaled - index;
                            int from = colors[index];
                            int to = colors[index + 1];
                            picked = Color.argb(ColorPickerView.interpolate(Color.alpha(from), Color.alpha(to), fraction),
                                    ColorPickerView.interpolate(Color.red(from), Color.red(to), fraction),
                                    ColorPickerView.interpolate(Color.green(from), Color.green(to), fraction),
                                    ColorPickerView.interpolate(Color.blue(from), Color.blue(to), fraction));
                        }
                        this.centerPaint.setColor(picked);
                        this.invalidate();
                    } else {
                        // pick from the black-color-white bar
                        int from;
                        int to;
                        float fraction;
                        // The left half blends black into the middle color and the right half
                        // blends the middle color into white. For example, x = -50 gives fraction
                        // 0.5 on the dark side, and x = 0 gives exactly the middle color.
                        if (x < 0f) {
                            from = this.gradientColors[0];
                            to = this.gradientColors[1];
                            fraction = ((100f + x) / 100f);
                        } else {
                            from = this.gradientColors[1];
                            to = this.gradientColors[2];
                            fraction = (x / 100f);
                        }

                        int alpha = ColorPickerView.interpolate(Color.alpha(from), Color.alpha(to), fraction);
                        int red = ColorPickerView.interpolate(Color.red(from), Color.red(to), fraction);
                        int green = ColorPickerView.interpolate(Color.green(from), Color.green(to), fraction);
                        int blue = ColorPickerView.interpolate(Color.blue(from), Color.blue(to), fraction);
                        this.centerPaint.setColor(Color.argb(alpha, red, green, blue));
                        // Stops the next draw from rebuilding the bar with the new center color,
                        // so the bar does not shift under the finger.
                        this.gradientDirty = false;
                        this.invalidate();
                    }
                }
                break;
            case 1:
                // Only a press that started in the center can report a color, and only when it is
                // also released inside the circle.
                if (this.startedInRing) {
                    if (inCenter) {
                        this.colorListener.onItemSelected(this.centerPaint.getColor());
                    }

                    this.startedInRing = false;
                    this.invalidate();
                }
                break;
            default:
                break;
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    private ItemSelectListener colorListener;
    private final int[] sweepColors;
    private Paint ringPaint;
    private Paint centerPaint;
    private int[] gradientColors;
    private Paint barPaint;
    /**
     * Set on a down event inside the center circle and cleared on the up event.
     */
    private boolean startedInRing;
    private boolean pressedInside;
    private boolean gradientDirty;
}
