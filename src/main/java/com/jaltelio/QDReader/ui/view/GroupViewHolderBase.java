/*
 * Empty subclass of ViewHolderBase whose constructor takes a GroupedAdapterBase, so group holders
 * are tied to such adapters.
 */
package com.jaltelio.QDReader.ui.view;

/**
 * Base of the group header holders of a GroupedAdapterBase.
 */
abstract class GroupViewHolderBase extends ViewHolderBase {
    GroupViewHolderBase(GroupedAdapterBase adapter) {
        super(adapter);
    }
}
