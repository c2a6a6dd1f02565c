/*
 * Names the three kinds of change that DataStore.applyOperations runs against a table.
 */
package com.jaltelio.QDReader.DataAccess;

/** The kind of one batched table change. */
public enum DataOperation {
    Insert, Update, Delete
}
