/*
 * Adapter that exposes the owner view through InteractionCallback: it returns the owner's current
 * JSON data and forwards each action call, all nine arguments unchanged, to the owner's
 * performAction.
 */
package com.jaltelio.QDReader.ui.v3.view;

import org.json.JSONObject;

import com.jaltelio.QDReader.ui.view.InteractionCallback;

final class ReaderCallbackAdapter implements InteractionCallback {
    ReaderCallbackAdapter(InteractionView interactionView) {
        owner = interactionView;
    }

    @Override
    public final JSONObject getJsonData() {
        // Returns the live field, so the value changes whenever the loading tasks overwrite
        // owner.jsonData.
        return owner.jsonData;
    }

    @Override
    public final void performAction(String actionType, int itemId, String param, int pageId, int paraId, int paraCount, String extra, int ad, int bar) {
        owner.performAction(actionType, itemId, param, pageId, paraId, paraCount, extra, ad, bar);
    }

    final InteractionView owner;
}
