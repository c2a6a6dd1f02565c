/*
 * The callback that ChapterSplitter.add calls once per chapter, in file order, on the thread that
 * runs split.
 */
package com.jaltelio.QDReader.core.pagination;

/**
 * Told of each chapter the splitter finds, with how far through the file it is (0..100).
 */
public interface ChapterSplitListener
{
    void onChapterSplit(String title, int percent);
}
