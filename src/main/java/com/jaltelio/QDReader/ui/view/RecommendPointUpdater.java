package com.jaltelio.QDReader.ui.view;

/**
 * Redraws the gallery page indicator with the given position highlighted.
 */
final class RecommendPointUpdater implements Runnable {
	
	final SpinnerSelectTask owner;
	private final int position;
	
	RecommendPointUpdater(SpinnerSelectTask spinnerSelectTask, int newPosition){
		owner = spinnerSelectTask;
		position = newPosition;
	}

	@Override
	public final void run() {
		// The dot count is the current topArray length, so channelArray must be non-null when this
		// runs.
		BookListHolderOwner.getPointImage(SpinnerItemSelectedListener.getOwner(owner.host)).
		setImageBitmap(SpinnerItemSelectedListener.getOwner(owner.host).activity.createIndicatorBitmap(SpinnerItemSelectedListener.getOwner(owner.host).activity.dpToPx(20F), 
		SpinnerItemSelectedListener.getHost(owner.host).channelArray.length(), position));		
	}

}
