package com.lannotix.wificam.customer.type;

public enum ICatchPreviewMode{
	ICATCH_STILL_PREVIEW_MODE,/**< preview work as still preview mode.*/
	/**
	 * Only these two preview modes exist.
	 */
	ICATCH_VIDEO_PREVIEW_MODE/**< preview work as video preview mode.*/
	
}
