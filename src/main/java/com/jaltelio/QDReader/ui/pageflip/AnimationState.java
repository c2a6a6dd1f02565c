package com.jaltelio.QDReader.ui.pageflip;

/**
 * Phases of a page animation; declaration order fixes each ordinal.
 */
public enum AnimationState {

	/**
	 * animation state: animating
	 */
	ANIMATING,

	/**
	 * animation state: animate end
	 */
	ANIMATE_END,

	/**
	 * animation state: animate ready
	 */
	ANIMATE_READY,

}
