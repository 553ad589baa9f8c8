/*
 * Callback that components implement to react when the user signs in or signs out.
 */
package com.obvevo.dev.bajao;

import com.google.android.gms.plus.model.people.Person;

/**
 * Told when the user signs in (by a LoginType's type, with the Google+ person when signed in
 * through Google) or out.
 */
public interface OnSignInListener {

	void onSignIn(String by, Person person);

	void onSignOut();
}
