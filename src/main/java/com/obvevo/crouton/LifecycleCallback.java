package com.obvevo.crouton;

/**
 * For receiving information about a {@link com.obvevo.crouton.Crouton}'s lifecycle
 */
public interface LifecycleCallback {

	/** Called after this Crouton has been inflated and added to the View hierarchy. */
	public void onDisplayed();

	/** Called after this Crouton has been removed from the View hierarchy. */
	public void onRemoved();
}
