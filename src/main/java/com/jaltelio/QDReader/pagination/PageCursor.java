/*
 * Mutable position whose fields are changed in place.
 */
package com.jaltelio.QDReader.pagination;

/**
 * A position in an EPUB chapter: paragraph (line) index and character offset inside it.
 */
final class PageCursor
{
    int lineIndex;
    int charOffset;
    private final EpubReader reader;

    PageCursor(EpubReader reader, int lineIndex, int charOffset)
    {
        this.reader = reader;
        this.lineIndex = lineIndex;
        this.charOffset = charOffset;
    }

    /**
     * The copy shares the reader but not the indices, so moving one cursor leaves the other where
     * it was.
     */
    PageCursor copy()
    {
        return new PageCursor(reader, lineIndex, charOffset);
    }
}
