/*
 * Subclasses reach their adapter through this final field, which is fixed at construction.
 */
package com.jaltelio.QDReader.ui.view;

/**
 * Base of the row holders of a GroupedAdapterBase.
 */
abstract class ViewHolderBase {
    final GroupedAdapterBase adapter;

    ViewHolderBase(GroupedAdapterBase adapter) {
        this.adapter = adapter;
    }
}
