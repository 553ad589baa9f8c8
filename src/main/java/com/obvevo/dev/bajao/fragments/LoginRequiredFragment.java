/*
 * Adds a sign-in check to subclasses in onCreate. When Pref reports no signed-in user, the
 * fragment pops the back stack and asks MainActivity to show SignInFragment, passing this
 * fragment's tag as EXTRA_REDIRECTION.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;

import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.util.Pref;

/**
 * A screen for signed-in users only. A signed-out user is taken off this screen to the sign-in
 * screen, which comes back to this screen (by its tag) once signed in.
 */
public abstract class LoginRequiredFragment extends BaseFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!Pref.isUserSignIn(getActivity())) {
			getFragmentManager().popBackStack();

			SignInFragment mSignInFragment = new SignInFragment();
			Bundle args = new Bundle();
			// getTag is the tag this fragment was added with, and it is null if the fragment was
			// added without one.
			args.putString(SignInFragment.EXTRA_REDIRECTION, getTag());
			mSignInFragment.setArguments(args);
			((MainActivity) getActivity()).applyFragment(mSignInFragment, SignInFragment.LOG_TAG);
		}
	}
}
