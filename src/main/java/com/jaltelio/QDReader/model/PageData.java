/*
 * Collects a page's lines; finish then derives the page's byte range from them.
 */
package com.jaltelio.QDReader.model;

import java.util.Vector;

/**
 * One page of a qd chapter: its lines and the byte range they cover. pageType 1 is a volume title
 * page.
 */
public class PageData
{
    public Vector lines = new Vector();
    public int startOffset;
    public int endOffset;
    public int pageType;

    /**
     * Takes the page's byte range from its first and last lines.
     */
    public void finish()
    {
        // A page with no lines keeps its old offsets. Lines covering 100–140 and then 300–352 give
        // a page range of 100..352, so lines must be TextLine objects added in order.
        if(lines.size() > 0)
        {
            startOffset = ((TextLine)lines.get(0)).startOffset;
            endOffset = ((TextLine)lines.get(lines.size() - 1)).endOffset;
        }
    }
}
