/*
 * unitId is a long, matching ChapterItem.unitId, which ties chapters to their unit.
 */
package com.jaltelio.QDReader.model;

/** A sale unit of an online book (a group of chapters bought or rented together). */
public class ChapterUnitModel {
    public long unitId;
    public String unitName = "";
}
