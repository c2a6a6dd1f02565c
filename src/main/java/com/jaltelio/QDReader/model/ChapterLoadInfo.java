/*
 * Holds a single count per chapter; a fresh instance reads 0, the same as a bought chapter.
 */
package com.jaltelio.QDReader.model;

/** What a locked chapter costs the current user: pageCount is 0 once the chapter is bought. */
public class ChapterLoadInfo {
    public int pageCount;
}
