/*
 * Holds one laid-out line; its baseline y is set after layout through setY.
 */
package com.jaltelio.QDReader.model;

/**
 * One laid-out line of a qd chapter page: its text, the byte range it covers in the chapter
 * buffer, its kind (2 = title line) and its baseline.
 */
public class TextLine
{
    public String text;
    public int startOffset;
    public int endOffset;
    public int kind;
    /**
     * Stays 0 until setY is called, so read it only after layout has placed the line.
     */
    private float y;

    /**
     * Makes a blank line with an empty range at offset 0.
     */
    public TextLine()
    {
        this("", 0, 0);
    }

    public TextLine(String text, int startOffset, int endOffset)
    {
        this.text = text;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public float getY()
    {
        return y;
    }
}
