/*
 * Lays out and paints reader pages on an Android Canvas. The constructor turns the stored padding
 * and line-height settings into margins, a content height, a line count and a per-line height, and
 * builds the paints that subclasses draw with. Subclasses supply paging, positions and content
 * through the abstract methods. This class draws single text lines, keyword underlines, and a
 * footer with title, progress, clock, battery and praise count. Each non-link line drawn through
 * drawTextLine adds keyword marks to a shared list that persists until clearKeywordMarks, which
 * the base page-turn methods call, and the font-size and line-spacing setters redo the
 * constructor's line arithmetic.
 */
package com.jaltelio.QDReader.pagination;

import android.graphics.Bitmap;
import android.icu.text.Transliterator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.jaltelio.QDReader.DataAccess.SettingAccess;
import com.jaltelio.QDReader.model.ChapterData;
import com.jaltelio.QDReader.model.BookItem2;
import com.jaltelio.QDReader.model.ChapterItem;
import com.jaltelio.QDReader.model.KeywordMark;
import com.jaltelio.QDReader.model.PageData;
import com.jaltelio.QDReader.support.PraiseHelper;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.DataFormatException;

public abstract class BasePageRenderer
{
    /**
     * Set through setPraiseEnabled, which also creates the praise helper the first time it is
     * turned on.
     */
    protected boolean praiseEnabled;

    /**
     * Reads the padding and line-height indexes from settings; a non-numeric stored value makes
     * Integer.valueOf throw NumberFormatException out of the constructor. Most of the defaults
     * assigned first are overwritten below by the parameters or by derived values.
     */
    public BasePageRenderer(int width, int height, int textSize, int textColor, int headerColor, BookItem2 bookItem, TextReadActivity activity)
    {
        this.fontSize = 26;
        this.titleScale = 1.2F;
        this.textColor = 0xff000000;
        this.backgroundColor = 0xffff9e85;
        this.lineSpacingMultiplier = 1.5F;
        this.lineHeight = 0.0F;
        this.marginLeft = 15;
        this.topOffset = 20;
        this.extraSpacing = 0;
        this.backgroundBitmap = null;
        this.praiseState = -1;
        this.praiseCount = 0;
        this.touchPoint = new int[2];
        this.activity = activity;
        keywordMarks = new ArrayList();
        int paddingIndex = Integer.valueOf(SettingAccess.getSetting(activity.getDataAccess(), "SettingLineHeight", "3")).intValue();
        int readPadding_temp = Integer.valueOf(SettingAccess.getSetting(activity.getDataAccess(), "SettingReadPadding", "2")).intValue();
        // Maps padding index 0 to 9 onto 14 to 40 dp; any other index falls back to 18 dp, the
        // same as the default index 2.
        switch(readPadding_temp)
        {
            case 0:
                readPadding = 14;
                break;
            case 1:
                readPadding = 16;
                break;
            case 2:
                readPadding = 18;
                break;
            case 3:
                readPadding = 20;
                break;
            case 4:
                readPadding = 22;
                break;
            case 5:
                readPadding = 24;
                break;
            case 6:
                readPadding = 28;
                break;
            case 7:
                readPadding = 32;
                break;
            case 8:
                readPadding = 36;
                break;
            case 9:
                readPadding = 40;
                break;
            default:
                readPadding = 18;
                break;
        }
        lineSpacingMultiplier = getLineSpacingMultiplier(paddingIndex);
        marginLeft = activity.dpToPx(readPadding);
        // The top offset is 4 dp less than the side padding.
        topOffset = activity.dpToPx((float)readPadding - 4.0F);
        // Side padding plus the extra height one line gains from the multiplier. Example: if
        // dpToPx gives 36 for 18 dp, with textSize 40 and multiplier 1.6 this is 36 + (int)(40 *
        // 0.6) = 60.
        extraSpacing = activity.dpToPx(readPadding) + (int)((double)textSize * (lineSpacingMultiplier - 1.0D));
        pageWidth = width;
        pageHeight = height;
        fontSize = textSize;
        this.textColor = textColor;
        // The headerColor argument becomes backgroundColor.
        backgroundColor = headerColor;
        textPaint = new Paint(1);
        textPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        textPaint.setTextSize(fontSize);
        textPaint.setColor(this.textColor);
        titlePaint = new Paint(1);
        titlePaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        titlePaint.setTextSize((float)fontSize * titleScale);
        titlePaint.setColor(this.textColor);
        // Vertical mode drops the top offset and extra spacing; further down it also uses the
        // whole page height as the content height.
        if(activity.settings.isVerticalMode())
        {
            topOffset = 0;
            extraSpacing = 0;
        }
        headerPaint = new Paint(1);
        headerPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        headerPaint.setTextSize((float)textSize * 1.2F);
        headerPaint.setColor(this.textColor);
        linkPaint = new Paint(1);
        linkPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        linkPaint.setTextSize((float)textSize);
        linkPaint.setUnderlineText(true);
        linkPaint.setColor(0xff0000ff);
        buttonPaint = new Paint(1);
        buttonPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
        buttonPaint.setTextSize(activity.dpToPx(18F));
        buttonPaint.setColor(-1);
        textWidth = pageWidth - marginLeft * 2;
        // Leaves about 11 dp at the bottom for the footer. Continuing the example with pageHeight
        // 1200, topOffset 28 and 22 px for 11 dp gives 1200 - 28 - 60 - 22 = 1090.
        if(!activity.settings.isVerticalMode())
            contentHeight = ((pageHeight - topOffset) - extraSpacing) - activity.dpToPx(11F);
        else
            contentHeight = pageHeight;
        this.bookItem = bookItem;
        // Only the text and link paints get the custom font; the title, header and button paints
        // keep the default typeface. If the file cannot be loaded, the stack trace is printed and
        // the default typeface stays.
        String fontPath = SettingAccess.getSetting(activity.getDataAccess(), "SettingFont", "");
        if(fontPath != null && fontPath.length() > 0)
            try
            {
                Typeface typeface = Typeface.createFromFile(fontPath);
                textPaint.setTypeface(typeface);
                linkPaint.setTypeface(typeface);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        // Counts the whole lines of textSize * multiplier that fit into the content height, adding
        // one when the leftover exceeds half a line. lineHeight then spreads the content height
        // evenly over them. Example: 1090 / 64 = 17.03 and the leftover 2 is under 32, so there
        // are 17 lines of about 64.1 px.
        linesPerPage = (int)(contentHeight / ((float)textSize * lineSpacingMultiplier));
        if(contentHeight % ((float)textSize * lineSpacingMultiplier) > ((float)textSize * lineSpacingMultiplier) / 2.0F)
            linesPerPage++;
        lineHeight = contentHeight / (float)linesPerPage;
        praiseDrawable = activity.getResources().getDrawable(com.jaltelio.QDReader_C151460.R.drawable.praise);
        praisePressedDrawable = activity.getResources().getDrawable(com.jaltelio.QDReader_C151460.R.drawable.praise_pressed);
    }

    public boolean isReady()
    {
        return ready;
    }

    public final boolean isPrepared()
    {
        return prepared;
    }

    public final void setBackgroundBitmap(Bitmap bitmap)
    {
        backgroundBitmap = bitmap;
    }

    /**
     * Paints the footer along the bottom of the page with its baseline 5 dp above pageHeight. It
     * draws with a copy of textPaint set to 11 dp, so the shared paint keeps its size.
     */
    protected final void drawFooter(Canvas canvas)
    {
        int xMoveRight = 5;
        xMoveRight = activity.dpToPx(xMoveRight);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String szTime = sdf.format(new Date());
        DecimalFormat df = new DecimalFormat("#0.0");
        // The progress has one decimal, so 0.4567 becomes 45.7%.
        String szReadPercent = (new StringBuilder(String.valueOf(df.format(getProgress() * 100F)))).append("%").toString();
        String szBookTitle = bookItem.bookName;
        if(getTitle() != null && getTitle().length() > 0)
            szBookTitle = getTitle();
        String szText = (new StringBuilder(String.valueOf(szReadPercent))).append(" ").append(szTime).toString();
        Paint paint = new Paint();
        paint.set(textPaint);
        paint.setTextSize(activity.dpToPx(11F));
        int readTitleLen = (int)paint.measureText(szText) + 1;
        // The progress and clock text is right-aligned, ending 30 px left of the right margin so
        // it clears the battery icon.
        canvas.drawText(szText, (pageWidth - marginLeft - readTitleLen) - 30, pageHeight - xMoveRight, paint);
        int maxWidth = pageWidth / 2 - activity.dpToPx(30F);
        int bookTitleLen = (int)paint.measureText(szBookTitle);
        // A title wider than half the page minus 30 dp is cut to maxWidth divided by the font's
        // line height in characters, treating each character as roughly square. That count is
        // clamped to the title length, and an ellipsis is added.
        if(bookTitleLen > maxWidth)
        {
            int count = (int)((float)maxWidth / measureLineHeight(paint));
            if(count > szBookTitle.length())
                count = szBookTitle.length();
            canvas.drawText((new StringBuilder(String.valueOf(szBookTitle.substring(0, count)))).append("...").toString(), marginLeft, pageHeight - xMoveRight, paint);
        } else
        {
            canvas.drawText(szBookTitle, marginLeft, pageHeight - xMoveRight, paint);
        }
        Paint paintBat = new Paint();
        paintBat.setColor(textColor);
        // The battery outline is 20 by 13 px in the text color, with its nub on the left, and sits
        // in the 13 px just above the footer baseline.
        int x = (pageWidth - marginLeft) - 20;
        int y = (pageHeight - xMoveRight) - 13;
        // battery outline
        float points[] = {
            x + 2, y, x + 20, y, x + 20, y, x + 20, y + 13, x + 20, y + 12, 
            x + 2, y + 12, x + 2, y + 12, x + 2, y + 8, x + 2, y + 8, 
            x, y + 8, x, y + 8, x, y + 4, x, y + 4, 
            x + 3, y + 4, x + 2, y + 4, x + 2, y
        };
        // The fill spans from x + 19 - batteryLevel * 0.15 to x + 19, with batteryLevel read as a
        // percentage. Level 100 fills from x + 4, and level 60 fills from x + 10, a 9 px bar.
        canvas.drawLines(points, paintBat);
        // battery fill, growing from the right with the level
        canvas.drawRect((x + 4) - ((1.0F * (float)batteryLevel * 15F) / 100F - 15F), y + 2, x + 19, y + 11, paintBat);
        // A praiseState below 0 hides the praise icon and count. 0 draws the normal icon and any
        // positive value the pressed one, in a 16 dp square starting 10 dp left of the page
        // centre, with the count 5 dp to its right.
        if(praiseState >= 0)
        {
            int x1 = pageWidth / 2 - activity.dpToPx(10F);
            Rect rect = new Rect(x1, pageHeight - activity.dpToPx(19F), x1 + activity.dpToPx(16F), pageHeight - activity.dpToPx(3F));
            if(praiseState == 0)
            {
                praiseDrawable.setBounds(rect);
                praiseDrawable.draw(canvas);
            } else
            if(praiseState > 0)
            {
                praisePressedDrawable.setBounds(rect);
                praisePressedDrawable.draw(canvas);
            }
            canvas.drawText(String.valueOf(praiseCount), activity.dpToPx(5F) + rect.right, pageHeight - xMoveRight, paint);
        }
    }

    /**
     * Paints a footer strip of height y on its own canvas. It fills the strip with grey, stretches
     * the background bitmap's bottom y rows into it so it matches the page background, then draws
     * the same items as the other overload with the baseline 16 dp above y.
     */
    public final void drawFooter(Canvas canvas, int y)
    {
        canvas.drawColor(0xffaaaaaa);
        if(backgroundBitmap != null)
        {
        	int height = activity.getWindowManager().getDefaultDisplay().getHeight();
        	// This first draw places the whole bitmap shifted up by the display height minus y;
        	// the scaled copy of its bottom rows drawn next covers the strip from 0 to y across
        	// the page width.
        	canvas.drawBitmap(backgroundBitmap, 0.0f, -(height - y), null);
        	Rect srcRect = new Rect(0, backgroundBitmap.getHeight() - y, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
        	Rect dstRect = new Rect(0, 0, pageWidth, y);
            canvas.drawBitmap(backgroundBitmap, srcRect, dstRect, null);
        }
        int xMoveRight = activity.dpToPx(16F);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String szTime = sdf.format(new Date());
        DecimalFormat df = new DecimalFormat("#0.0");
        String szReadPercent = (new StringBuilder(String.valueOf(df.format(getProgress() * 100F)))).append("%").toString();
        String szBookTitle = bookItem.bookName;
        if(getTitle() != null && getTitle().length() > 0)
            szBookTitle = getTitle();
        String szText = (new StringBuilder(String.valueOf(szReadPercent))).append(" ").append(szTime).toString();
        Paint paint = new Paint();
        paint.set(textPaint);
        paint.setTextSize(activity.dpToPx(11F));
        int readTitleLen = (int)paint.measureText(szText) + 1;
        canvas.drawText(szText, (pageWidth - marginLeft - readTitleLen) - 30, y - xMoveRight, paint);
        int maxWidth = pageWidth / 2 - activity.dpToPx(30F);
        int bookTitleLen = (int)paint.measureText(szBookTitle);
        if(bookTitleLen > maxWidth)
        {
            int count = (int)((float)maxWidth / measureLineHeight(paint));
            canvas.drawText((new StringBuilder(String.valueOf(szBookTitle.substring(0, count)))).append("...").toString(), marginLeft, y - xMoveRight, paint);
        } else
        {
            canvas.drawText(szBookTitle, marginLeft, y - xMoveRight, paint);
        }
        Paint paintBat = new Paint();
        paintBat.setColor(textColor);
        int x = (pageWidth - marginLeft) - 20;
        int yBattery = (y - xMoveRight) - 13;
        // battery outline
        float points[] = {
            x + 2, yBattery, x + 20, yBattery, x + 20, yBattery, x + 20, yBattery + 13, x + 20, yBattery + 12, 
            x + 2, yBattery + 12, x + 2, yBattery + 12, x + 2, yBattery + 8, x + 2, yBattery + 8, 
            x, yBattery + 8, x, yBattery + 8, x, yBattery + 4, x, yBattery + 4, 
            x + 3, yBattery + 4, x + 2, yBattery + 4, x + 2, yBattery
        };
        canvas.drawLines(points, paintBat);
        // battery fill, growing from the right with the level
        canvas.drawRect((x + 4) - ((1.0F * (float)batteryLevel * 15F) / 100F - 15F), yBattery + 2, x + 19, yBattery + 11, paintBat);
        if(praiseState >= 0)
        {
            int x1 = pageWidth / 2 - activity.dpToPx(10F);
            // The praise icon sits between 30 dp and 14 dp above y, next to the text baseline at y
            // minus 16 dp.
            Rect rect = new Rect(x1, y - activity.dpToPx(30F), x1 + activity.dpToPx(16F), y - activity.dpToPx(14F));
            if(praiseState == 0)
            {
                praiseDrawable.setBounds(rect);
                praiseDrawable.draw(canvas);
            } else
            if(praiseState > 0)
            {
                praisePressedDrawable.setBounds(rect);
                praisePressedDrawable.draw(canvas);
            }
            canvas.drawText(String.valueOf(praiseCount), activity.dpToPx(5F) + rect.right, y - xMoveRight, paint);
        }
    }

    /**
     * Draws one line with each glyph placed by hand. Positions start at marginLeft and advance by
     * each glyph's width plus letterSpacingExtra, all on baseline y. Example: widths 20 and 22
     * with spacing 2 and margin 36 give x positions 36 and 58.
     */
    protected final void drawTextLine(String text, float y, Paint paint, float letterSpacingExtra, Canvas canvas, boolean link)
    {
        float widths[] = new float[text.length()];
        int count = paint.getTextWidths(text, widths);
        float points[] = new float[count * 2];
        float xPos = marginLeft;
        ArrayList points2 = new ArrayList();
        for(int i = 0; i < count; i++)
        {
            points[i * 2 + 0] = xPos;
            points[i * 2 + 1] = y;
            xPos = xPos + widths[i] + letterSpacingExtra;
            PointF point2 = new PointF();
            point2.x = xPos;
            point2.y = y;
            points2.add(point2);
        }
        if(count == 0)
        {
            PointF point2 = new PointF();
            point2.x = -100F;
            point2.y = 0.0F;
            points2.add(point2);
        }
        try
        {
            // Link lines and empty text collect no keyword marks. For other lines, every mark
            // collected since the last clear is drawn again, not only this line's marks.
            if(!link && !TextUtils.isEmpty(text))
            {
                collectKeywordMarks(text, points);
                drawKeywordMarks(canvas);
            }
            // The passed paint's color is set to textColor before drawing, and the paint keeps
            // that color after the call.
            paint.setColor(textColor);
            canvas.drawPosText(text, points, paint);
        }
        catch(ArrayIndexOutOfBoundsException e)
        {
            Log.e("QDReader", e.getMessage());
        }
    }

    // Records each keyword occurrence in the line; stops scanning a keyword once an already known mark is met.
    private void collectKeywordMarks(String text, float points[])
    {
        // offset is the index in text where rest begins, so offset + index is the occurrence's
        // position in the full line; it goes back to 0 for each tag.
        int offset = 0;
        for(int n = 0;n < keywordTags.length; n++)
        {
        	String keywordTagStr = keywordTags[n];
        	if(text.indexOf(keywordTagStr) >= 0)
        	{
        		String rest = text;
        		int index = 0;
        		while(true)
        		{
        			index = rest.indexOf(keywordTagStr);
        			if(index >= 0)
        			{
        				int realPos = offset + index;
                    	// Each tag is two characters. The four copied floats are therefore the x
                    	// and y of its two glyphs, and the scan moves two characters past each
                    	// match.
                    	float keywordTagPoints[] = new float[keywordTagStr.length() * 2];
                    	System.arraycopy(points, realPos * 2, keywordTagPoints, 0, 4);
                    	boolean hasKeywordMarkDrawed = false;
                    	for(Iterator it = keywordMarks.iterator(); it.hasNext();)
                    	{
                    		KeywordMark keywordMark = (KeywordMark)it.next();
                    		float startx = keywordMark.getStartX();
                    		float y = keywordMark.getY();
                    		// A mark counts as already recorded when its start x and baseline y
                    		// match exactly, as they do when the same line is drawn again before
                    		// the list is cleared.
                    		if(y == keywordTagPoints[1] && startx == keywordTagPoints[0])
                    		{
                    			hasKeywordMarkDrawed = true;
                    			break;
                    		}
                    	}

                        if(!hasKeywordMarkDrawed)
                        {
                            KeywordMark keywordMark = new KeywordMark();
                            keywordMark.setLabel(keywordTagStr);
                            keywordMark.setPositions(keywordTagPoints);
                            keywordMark.setStartX(keywordTagPoints[0]);
                            // The end x adds the second glyph's offset once more, treating both
                            // glyphs as the same width. For example, glyphs at 30 and 56 give an
                            // end of 82.
                            keywordMark.setEndX(keywordTagPoints[2] + (keywordTagPoints[2] - keywordTagPoints[0]));
                            keywordMark.setY(keywordTagPoints[1]);
                            // The kind follows the tag's order in keywordTags: 1 for the first, 2
                            // for the second, 3 for the third.
                            if(keywordTagStr.equals("\u6253\u8d4f"))
                                keywordMark.setKind(1);
                            else
                            if(keywordTagStr.equals("\u6708\u7968"))
                                keywordMark.setKind(2);
                            else
                                keywordMark.setKind(3);
                            keywordMarks.add(keywordMark);
                        }
                        else
                        {
                            // Meeting an already recorded mark ends the scan of this tag for the
                            // line.
                            break;
                        }
                        rest = rest.substring(index + 2);
                        offset = realPos + 2;
        			}
        			else
        			{
        				break;
        			}
        		}
        	}
        	offset = 0;
        }
    }

    /**
     * Underlines every collected mark 4 dp below its baseline with a 2 dp stroke in the keyword
     * underline color resource, building a new Paint for each mark.
     */
    private void drawKeywordMarks(Canvas canvas)
    {
        if(keywordMarks.size() > 0)
        {
            for(Iterator iterator = keywordMarks.iterator(); iterator.hasNext();)
            {
                KeywordMark keywordMark = (KeywordMark)iterator.next();
                float startX = keywordMark.getStartX();
                float endX = keywordMark.getEndX();
                float yPos = keywordMark.getY();
                yPos += activity.dpToPx(4F);
                Paint paint = new Paint();
                paint.setColor(activity.getResources().getColor(com.jaltelio.QDReader_C151460.R.color.keyword_underline_color));
                int width = activity.dpToPx(2F);
                paint.setStrokeWidth(width);
                canvas.drawLine(startX, yPos, endX, yPos, paint);
            }
        }
    }

    /**
     * Repeats the constructor's spacing and line-count arithmetic for the new size. topOffset,
     * marginLeft and readPadding keep their values, and buttonPaint keeps its size.
     */
    public void setFontSize(int fontSize)
    {
        this.fontSize = fontSize;
        extraSpacing = activity.dpToPx(readPadding) + (int)((double)fontSize * (lineSpacingMultiplier - 1.0D));
        if(!activity.settings.isVerticalMode())
            contentHeight = ((pageHeight - topOffset) - extraSpacing) - activity.dpToPx(11F);
        else
            contentHeight = pageHeight;
        textPaint.setTextSize(fontSize);
        linkPaint.setTextSize(fontSize);
        titlePaint.setTextSize((float)fontSize * titleScale);
        linesPerPage = (int)(contentHeight / ((float)fontSize * lineSpacingMultiplier));
        if(contentHeight % ((float)fontSize * lineSpacingMultiplier) > ((float)fontSize * lineSpacingMultiplier) / 2.0F)
            linesPerPage++;
        lineHeight = contentHeight / (float)linesPerPage;
        headerPaint.setTextSize((float)fontSize * 1.2F);
    }

    /**
     * Changes only the line count and lineHeight; extraSpacing and contentHeight keep the values
     * computed from the previous multiplier.
     */
    public void setLineSpacing(float newSpacing)
    {
        lineSpacingMultiplier = newSpacing;
        linesPerPage = (int)(contentHeight / ((float)fontSize * lineSpacingMultiplier));
        if(contentHeight % ((float)fontSize * lineSpacingMultiplier) > ((float)fontSize * lineSpacingMultiplier) / 2.0F)
            linesPerPage++;
        lineHeight = contentHeight / (float)linesPerPage;
    }

    /**
     * The link and button paints keep their own colors.
     */
    public final void setTextColor(int textColor)
    {
        this.textColor = textColor;
        textPaint.setColor(this.textColor);
        headerPaint.setColor(this.textColor);
        titlePaint.setColor(this.textColor);
    }

    public final void setBackColor(int backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    /**
     * The helper is created once, on the first enable; disabling leaves it in place.
     */
    public final void setPraiseEnabled(boolean praiseEnabled)
    {
        this.praiseEnabled = praiseEnabled;
        if(this.praiseEnabled && praiseHelper == null)
            praiseHelper = new PraiseHelper(activity);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    public boolean isFirstPage()
    {
        return isFirstPage;
    }

    public boolean isLastPage()
    {
        return isLastPage;
    }

    /**
     * Big5 readers see the text in traditional characters; every renderer converts each line
     * through converter while convertText is set.
     */
    public final void setBig5(boolean big5)
    {
        convertText = big5;
        // The transliterator is created only once, the first time the flag is turned on; turning
        // it off keeps it and clears only convertText.
        if(big5 && converter == null)
            converter = Transliterator.getInstance("Hans-Hant");
    }

    public void release()
    {
    }

    public final boolean isVerticalMode()
    {
        return activity.settings.isVerticalMode();
    }

    public abstract void setPosition(int i, int j, int k);

    public void onPageTurn()
    {
    }
    
    public abstract void drawPage(Canvas canvas);

    public abstract int[] getPosition();

    public abstract void jumpToChapter(int i);

    public abstract void gotoPosition(int i, int j, int k);

    public abstract float getProgress();

    public abstract void setProgress(float f);

    public abstract float scroll(float f, float f1);

    public abstract PageData getCurrentPage();

    public abstract void open(String s)
        throws IOException, DataFormatException;

    public abstract boolean restoreState();

    public abstract int getChapterIndex();

    public abstract String getTitle();

    public abstract String getFirstLine();

    public abstract String getPageText();

    public abstract String[] getChapterNames();

    /**
     * Multiplies both touchPoint entries by lineHeight, so {2, 5} with lineHeight 64.1 becomes
     * about {128.2, 320.5}.
     */
    public final float[] getScaledTouchPoint()
    {
        return new float[] {touchPoint[0] * lineHeight, touchPoint[1] * lineHeight};
    }

    /**
     * Measures from ascent to descent. Ascent is negative, so ascent -30 with descent 8 returns
     * 38.
     */
    public static float measureLineHeight(Paint paint)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    /**
     * Turns the top y of a line into its baseline; fm.top is negative, so top -32 and y 100 give
     * 132.
     */
    public static float measureBaseline(Paint paint, float yPos)
    {
        Paint.FontMetrics fm = paint.getFontMetrics();
        yPos -= fm.top;
        return yPos;
    }

    public final Bitmap getCachedPage()
    {
        return cachedPage;
    }

    public final ChapterData getChapterData()
    {
        return chapterData;
    }

    public ChapterItem getCurrentChapter()
    {
        return null;
    }

    public final float getLineHeight()
    {
        return lineHeight;
    }

    public int getPageCount()
    {
        return 0;
    }

    public final ArrayList getKeywordMarks()
    {
        return keywordMarks;
    }

    public final void clearKeywordMarks()
    {
        if(keywordMarks != null)
            keywordMarks.clear();
    }

    /**
     * Index n from 0 to 10 maps to 1.0 + 0.2n. Index 3 has no case, so like any unknown value it
     * falls to the 1.6 default, which is what the stored default setting of 3 yields.
     */
    public static float getLineSpacingMultiplier(int index)
    {
        switch(index)
        {
            case 0:
                return 1.0F;
            case 1:
                return 1.2F;
            case 2:
                return 1.4F;
            case 4:
                return 1.8F;
            case 5:
                return 2.0F;
            case 6:
                return 2.2F;
            case 7:
                return 2.4F;
            case 8:
                return 2.6F;
            case 9:
                return 2.8F;
            case 10:
                return 3.0F;
            default:
                return 1.6F;
        }
    }

    /**
     * The base page turns only drop the collected keyword marks and report no move. Marks left in
     * the list would be redrawn by drawTextLine on the next page.
     */
    public boolean prevPage()
        throws UnsupportedEncodingException, DataFormatException
    {
        clearKeywordMarks();
        return false;
    }

    public boolean nextPage()
        throws UnsupportedEncodingException, DataFormatException
    {
        clearKeywordMarks();
        return false;
    }

    // The reader page's first-commit names for the members above.
    public final boolean next() throws UnsupportedEncodingException, DataFormatException { return nextPage(); }
    public final boolean prev() throws UnsupportedEncodingException, DataFormatException { return prevPage(); }
    public final int[] getChapterIds() { return getPosition(); }
    /**
     * Forwards to the drawFooter overload that paints a footer strip of height y, not to the
     * protected one.
     */
    public final void drawStatusBar(Canvas canvas, int y) { drawFooter(canvas, y); }
    public final void resetTouch() { clearKeywordMarks(); }
    public final void setSettings(boolean big5) { setBig5(big5); }
    public final void setLineHeight(float spacing) { setLineSpacing(spacing); }
    public static float lineHeightOf(int index) { return getLineSpacingMultiplier(index); }

    protected TextReadActivity activity;
    protected int fontSize;
    protected float titleScale;
    protected int textColor;
    protected int backgroundColor;
    protected Paint textPaint;
    protected Paint headerPaint;
    protected Paint linkPaint;
    protected Paint buttonPaint;
    protected Paint titlePaint;
    protected float lineSpacingMultiplier;
    /**
     * contentHeight divided by linesPerPage, so the lines fill the content area exactly;
     * getScaledTouchPoint also scales by it.
     */
    protected float lineHeight;
    /**
     * The page width minus marginLeft on both sides.
     */
    protected float textWidth;
    protected float contentHeight;
    protected int linesPerPage;
    public int marginLeft;
    public int topOffset;
    public int extraSpacing;
    protected Bitmap cachedPage;
    public Bitmap backgroundBitmap;
    /**
     * Every tag must be exactly two characters, because collectKeywordMarks copies two glyph
     * positions and skips two characters per match.
     */
    private static final String keywordTags[] = {
        "\u6253\u8d4f", "\u6708\u7968", "\u63a8\u8350"
    };
    protected int pageWidth;
    protected int pageHeight;
    protected int readPadding;
    public boolean prepared;
    public boolean isFirstPage;
    public boolean isLastPage;
    protected boolean convertText;
    protected Transliterator converter;
    public boolean ready;
    /**
     * A percentage that sets the width of the footer battery fill.
     */
    public int batteryLevel;
    public BookItem2 bookItem;
    private Drawable praiseDrawable;
    protected PraiseHelper praiseHelper;
    protected ChapterData chapterData;
    /**
     * Holds KeywordMark objects in insertion order and is shared across lines and pages until
     * clearKeywordMarks runs.
     */
    protected ArrayList keywordMarks;
    /**
     * -1, as set in the constructor, hides the praise icon in both footers.
     */
    public int praiseState;
    public int praiseCount;
    private Drawable praisePressedDrawable;
    /**
     * Two entries, both multiplied by lineHeight in getScaledTouchPoint.
     */
    protected int touchPoint[];



}
