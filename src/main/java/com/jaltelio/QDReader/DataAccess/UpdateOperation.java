/*
 * Immutable description of one table change: the target uri, the kind of operation, the column
 * values and a selection, all fixed at construction and read through public final fields.
 */
package com.jaltelio.QDReader.DataAccess;

import android.content.ContentValues;
import android.net.Uri;

/** One change of a batch for DataStore.applyOperations: the table is the uri's last segment. */
public class UpdateOperation {
    public final Uri uri;
    public final DataOperation operation;
    public final ContentValues values;
    /**
     * Selection text applied as given; nothing here fills in or checks it.
     */
    public final String where;

    public UpdateOperation(Uri uri, DataOperation operation, ContentValues values, String where) {
        this.uri = uri;
        this.operation = operation;
        this.values = values;
        this.where = where;
    }
}
