/*
 * Shows the same language radio buttons as a fragment, but tracks only eight of them and has no
 * save action. onViewCreated reads the stored language, fonts and wires the eight buttons, sets
 * the activity subtitle, and checks the button whose tag matches. Clicks update the language field
 * through checkUnCheck, and this class itself never writes that field to preferences.
 */
package com.obvevo.dev.bajao.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.FontType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;

public class LanguagesFragment extends Fragment implements View.OnClickListener {
	public static final String LOG_TAG = LanguagesFragment.class
			.getSimpleName();

	private RadioButton[] btns;
	String language = "all";
	private int[] arrRadioButton = { R.id.rAll, R.id.rHindi, R.id.rPunjabi,
			R.id.rTelugu, R.id.rMarathi, R.id.rTamil, R.id.rBhojpuri,
			R.id.rMalyalam };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the layout's root layout parameters are not resolved
		// against the container.
		return inflater.inflate(R.layout.languages, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		language = Pref.getString(view.getContext(), PrefType.TYPE_LANGUAGE,
				"all");

		RadioButton rAll = (RadioButton) view.findViewById(R.id.rAll);
		RadioButton rHindi = (RadioButton) view.findViewById(R.id.rHindi);
		RadioButton rTelugu = (RadioButton) view.findViewById(R.id.rTelugu);
		RadioButton rMarathi = (RadioButton) view.findViewById(R.id.rMarathi);
		RadioButton rPunjabi = (RadioButton) view.findViewById(R.id.rPunjabi);
		RadioButton rTamil = (RadioButton) view.findViewById(R.id.rTamil);
		RadioButton rBhojpuri = (RadioButton) view.findViewById(R.id.rBhojpuri);
		RadioButton rMalyalam = (RadioButton) view.findViewById(R.id.rMalyalam);
		// Only these eight buttons get the font and the click listener. Any other radio button in
		// the layout is not tracked by this fragment.
		btns = new RadioButton[] { rAll, rBhojpuri, rHindi, rMalyalam,
				rMarathi, rPunjabi, rTamil, rTelugu };
		language = Pref.getString(getActivity(), PrefType.TYPE_LANGUAGE,
				language);
		setFont();
		setClickListeners();
		UiUtil.setSubtitle(getActivity(), "Language");
		// If the tag matches a RadioButton that is not in btns, checkUnCheck unchecks all eight
		// and leaves language unchanged. If no view matches, nothing changes.
		View rb = view.findViewWithTag(language);
		checkUnCheck(rb);
	}

	private void setFont() {
		Typeface typeface = FontType.DEFAULT_FONT.getFont();
		if (typeface != null) {
			for (int i = 0; i < btns.length; i++) {

				btns[i].setTypeface(typeface);
			}
		}
	}

	private void setClickListeners() {
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(this);
		}
	}

	/**
	 * Keeps exactly one tracked button checked and copies its tag into language. Null or
	 * non-RadioButton input is ignored.
	 */
	private void checkUnCheck(View v) {
		if (v instanceof RadioButton) {
			for (int i = 0; i < btns.length; i++) {
				if (btns[i] == v) {
					btns[i].setChecked(true);
					language = (String) btns[i].getTag();
				} else
					btns[i].setChecked(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the default branch exists, so every click on a tracked button goes to checkUnCheck.
		switch (v.getId()) {

		default:
			checkUnCheck(v);
			break;
		}

	}

}
