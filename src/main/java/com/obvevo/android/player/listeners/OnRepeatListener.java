/*
 * Repeat-change callback; the boolean form is deprecated in favour of the Mode form.
 */
package com.obvevo.android.player.listeners;

public interface OnRepeatListener{
	@Deprecated
	void onRepeat(boolean isRepeat);
	void onRepeat(Mode mode);
}
