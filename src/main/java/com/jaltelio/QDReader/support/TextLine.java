/*
 * A plain record for one parsed paragraph or laid-out row. Every field is public and mutable, and
 * the two-argument constructor leaves type and all numbers at 0, which is a text paragraph.
 */
package com.jaltelio.QDReader.support;

/**
 * A paragraph or laid-out row of an EPUB chapter. type 0 text, 1 image (source = image path),
 * 2 link (source = href), 3 a further row of an image. A row runs from character extraSpace of
 * paragraph endIndex to character charStart of paragraph startIndex; width, height and
 * sampleSize hold an image's scaled size and spanCount the rows it takes.
 */
public class TextLine
{
    public int type;
    public String text;
    public String source;
    public int charStart;
    public int startIndex;
    public int extraSpace;
    public int endIndex;
    public int chapterIndex;
    public int width;
    public int height;
    public int sampleSize;
    public int spanCount;

    public TextLine(String text, String source)
    {
        this.text = text;
        this.source = source;
    }

    /**
     * Sets everything except width, height, sampleSize and spanCount, which stay 0 until assigned
     * directly.
     */
    public TextLine(int type, String text, String source, int charStart, int startIndex, int extraSpace, int endIndex, int chapterIndex)
    {
        this(text, source);
        this.type = type;
        this.charStart = charStart;
        this.startIndex = startIndex;
        this.extraSpace = extraSpace;
        this.endIndex = endIndex;
        this.chapterIndex = chapterIndex;
    }
}
