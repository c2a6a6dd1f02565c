/*
 * Panel for jumping to a position in the book. It inflates the percentdialog layout and holds a
 * seek bar, a percent field, a confirm label and previous/next chapter buttons. Each of these is
 * wired to a listener that reaches the TextReadActivity through this view's fields.
 * setProgressValue maps a percentage onto the bar and echoes it in the field. seekTo queues
 * updateRunnable and moves the reader page.
 */
package com.jaltelio.QDReader.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.view.Gravity;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader_C151460.R;

public final class ReadProgressView extends LinearLayout
{

    public ReadProgressView(Context context)
    {
        super(context);
        // new Handler() binds to the looper of the thread running the constructor, so runnables
        // posted through it run on that thread.
        handler = new Handler();
        updateRunnable = new ProgressRunnable(this);
        // The context must be a TextReadActivity, or this cast throws ClassCastException.
        activity = (TextReadActivity)context;
        // Keeps the panel against the bottom edge.
        setGravity(Gravity.BOTTOM);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.percentdialog, null);
        seekBar = (SeekBar)layout.findViewById(R.id.seekBar1);
        // A maximum of 1000 gives the bar tenths of a percent, so 457 means 45.7 %.
        seekBar.setMax(1000);
        percentInput = (EditText)layout.findViewById(R.id.percent);
        confirmView = (TextView)layout.findViewById(R.id.queding);
        prevButton = (Button)layout.findViewById(R.id.btnPrev);
        nextButton = (Button)layout.findViewById(R.id.btnNext);
        prevButton.setText(activity.getResources().getString(R.string.shangyizhangjie));
        nextButton.setText(activity.getResources().getString(R.string.xiayizhangjie));
        seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        confirmView.setOnClickListener(new ConfirmClickListener(this));
        prevButton.setOnClickListener(new PrevChapterClickListener(this));
        nextButton.setOnClickListener(new NextChapterClickListener(this));
        // Right after setMax the bar's progress is still its default of 0, so the field starts at
        // "0".
        String s = String.valueOf(seekBar.getProgress());
        percentInput.setText(s);
        android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setBackgroundResource(R.drawable.box);
        // An alpha of 240 out of 255 leaves the box background slightly see-through.
        layout.getBackground().setAlpha(240);
        layout.setGravity(Gravity.CENTER);
        // setMargins takes pixels, so the 10-pixel gap is not scaled by screen density.
        layoutparams.setMargins(10, 10, 10, 10);
        addView(layout, layoutparams);
    }

    public final void setProgressValue(float f)
    {
        // f is a percentage scaled to tenths and truncated by the cast: 45.79 gives 457.
        seekBar.setProgress((int)(10F * f));
        // The field shows the stored progress rather than f, so the truncation is visible: 457
        // becomes 45.7.
        percentInput.setText((new StringBuilder()).append((float)seekBar.getProgress() * 0.1F).toString());
    }

    /**
     * Jumps the reader to progress out of 1000, e.g. 457 is 45.7 %.
     */
    public final void seekTo(int progress)
    {
        // post only queues updateRunnable on the handler, so it does not run before jumpToPercent.
        handler.post(updateRunnable);
        // Dividing by 10 turns bar units back into a percentage: 457 becomes 45.7.
        activity.readerPage.jumpToPercent((float)progress / 10F);
    }

    TextReadActivity activity;
    EditText percentInput;
    SeekBar seekBar;
    TextView confirmView;
    Button prevButton;
    Button nextButton;
    Handler handler;
    long lastUpdate;
    Runnable updateRunnable;
}
