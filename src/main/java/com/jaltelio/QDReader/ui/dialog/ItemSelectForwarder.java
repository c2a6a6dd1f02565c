/*
 * Passes each selected position unchanged to the listener that OptionDialog.getListener returns
 * for the owning dialog, looking it up again on every call.
 */
package com.jaltelio.QDReader.ui.dialog;

final class ItemSelectForwarder implements ItemSelectListener {
    final OptionDialog owner;

    ItemSelectForwarder(OptionDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemSelected(int position) {
        OptionDialog.getListener(this.owner).onItemSelected(position);
    }
}
