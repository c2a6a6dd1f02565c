/*
 * Carries only the bookId, the one value such a record needs.
 */
package com.jaltelio.QDReader.model;

/** Marks a bundled book as imported (table record). */
public class BookRecord {
    public int bookId;
}
