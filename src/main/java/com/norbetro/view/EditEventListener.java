/*
 * Callbacks through which the event editor reports a validation error or a successful save.
 */
package com.norbetro.view;

public interface EditEventListener {
	void onError(String msg);
	void onEventSaved();
}
