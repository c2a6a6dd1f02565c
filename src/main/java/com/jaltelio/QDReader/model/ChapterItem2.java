/*
 * Both fields default to "" and 0, so an unset chapter starts at the top of the file.
 */
package com.jaltelio.QDReader.model;

/** A chapter of a local txt book (table txtchapter): its title and byte offset in the file. */
public class ChapterItem2 {
    public String title = "";
    public int startOffset;
}
