/*
 * Holds what is needed to draw one keyword underline: a horizontal segment from startX to endX at
 * height y, plus the kind that tells the three keywords apart.
 */
package com.jaltelio.QDReader.model;

/**
 * An underlined keyword (打赏, 月票, 推荐) drawn on a page: kind 1, 2 or 3, its glyph positions and
 * the underline from startX to endX at y.
 */
public class KeywordMark
{
    private String label;
    private float positions[];
    private float startX;
    private float endX;
    private float y;
    /**
     * One of 1, 2 or 3 once set; it reads 0 until setKind is called.
     */
    private int kind;

    public void setLabel(String label)
    {
        this.label = label;
    }

    public void setPositions(float positions[])
    {
        this.positions = positions;
    }

    public float getStartX()
    {
        return startX;
    }

    public void setStartX(float startX)
    {
        this.startX = startX;
    }

    public float getEndX()
    {
        return endX;
    }

    public void setEndX(float endX)
    {
        this.endX = endX;
    }

    public float getY()
    {
        return y;
    }

    public void setY(float y)
    {
        this.y = y;
    }

    public int getKind()
    {
        return kind;
    }

    public void setKind(int kind)
    {
        this.kind = kind;
    }
}
