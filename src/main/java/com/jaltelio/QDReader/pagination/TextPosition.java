/*
 * Mutable position whose fields are changed in place.
 */
package com.jaltelio.QDReader.pagination;

/**
 * A position in a UMD text: chunk index and byte offset inside that chunk.
 */
final class TextPosition
{
    int chunkIndex;
    int offset;
    private final TextPageLayout layout;

    TextPosition(TextPageLayout layout, int chunkIndex, int offset)
    {
        this.layout = layout;
        this.chunkIndex = chunkIndex;
        this.offset = offset;
    }

    /**
     * The copy shares the layout but not the indices, so advancing one position leaves the other
     * unchanged.
     */
    TextPosition copy()
    {
        return new TextPosition(layout, chunkIndex, offset);
    }
}
