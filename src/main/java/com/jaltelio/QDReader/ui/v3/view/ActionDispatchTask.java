/*
 * Runnable that picks a parameter by the owner's action type, matched without regard to case, and
 * hands it to the owner's dispatcher, but only when that type's data is present.
 */
package com.jaltelio.QDReader.ui.v3.view;

final class ActionDispatchTask implements Runnable {
	ActionDispatchTask(InteractionView interactionView) {
		owner = interactionView;
	}

	@Override
	public final void run() {
		// A null or empty action type, an unknown type, or missing data for the chosen type
		// dispatches nothing.
		if (owner.actionType != null && owner.actionType.length() > 0) {
			if (owner.actionType.equalsIgnoreCase("yp")) {
				if (owner.ypData != null) {
					owner.dispatcher.dispatch(owner.ypParam);
				}
			} else if (owner.actionType.equalsIgnoreCase("ds")) {
				if (owner.dsData != null) {
					owner.dispatcher.dispatch(owner.dsParam);
				}
			} else if (owner.actionType.equalsIgnoreCase("tj") && owner.tjData != null) {
				owner.dispatcher.dispatch(owner.tjParam);
			}
		}
	}

	final InteractionView owner;
}
