/*
 * Pairs a volume code with its display name; both start as "".
 */
package com.jaltelio.QDReader.model;

/** A volume of an online book (per-book volume table). */
public class ChapterGroup {
    public String volumeCode = "";
    public String volumeName = "";
}
