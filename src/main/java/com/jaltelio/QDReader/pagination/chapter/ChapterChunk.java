/*
 * Keeps a block's compressed bytes as given, not copied, beside its inflated length, so lengths
 * are known without inflating.
 */
package com.jaltelio.QDReader.pagination.chapter;

/**
 * One zlib-compressed content block of a UMD file and the number of text bytes it inflates to.
 */
public final class ChapterChunk
{
    final byte data[];
    final int charCount;

    ChapterChunk(byte data[], int charCount)
    {
        this.data = data;
        this.charCount = charCount;
    }

    public int getCharCount()
    {
        return charCount;
    }
}
