/*
 * Lets the user pick one content language from a set of radio buttons and save it to preferences.
 * onCreate reads the stored language (default "all"), collects the buttons, applies the default
 * font and registers the activity as their click listener. It then checks the button whose view
 * tag equals the stored value. Each click goes through checkUnCheck, which checks the clicked
 * button, unchecks every other one in btns, and copies the clicked button's tag into language.
 * Only the save menu action writes language back to preferences; the up button closes without
 * saving.
 */
package com.obvevo.dev.bajao.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.enums.FontType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

public class LanguagesActivity extends ActionBarActivity implements View.OnClickListener {
	public static final String LOG_TAG = LanguagesActivity.class
			.getSimpleName();

	private RadioButton[] btns;
	/**
	 * Holds the tag of the current selection, and this string is what gets saved under
	 * TYPE_LANGUAGE.
	 */
	String language = "all";
	private int[] arrRadioButton = { R.id.rAll, R.id.rHindi, R.id.rPunjabi,
			R.id.rTelugu, R.id.rMarathi, R.id.rTamil, R.id.rBhojpuri,
			R.id.rMalyalam, R.id.rKannad, R.id.rGujarati, R.id.rbengali };

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.language_menu, menu);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home and save both report the event as handled; any other item returns whatever the
		// superclass decides.
		boolean isOnOptionsItemSelected = true;
		if (item.getItemId() == android.R.id.home) {
			finish();
		} else if (item.getItemId() == R.id.action_save) {
			// Saves the tag of the last button picked through checkUnCheck, or the value read in
			// onCreate if no button was ever matched.
			Pref.setString(getApplicationContext(), PrefType.TYPE_LANGUAGE,
					language);
			Util.displayMessage("Language Updated");
			finish();

		} else {
			isOnOptionsItemSelected = super.onOptionsItemSelected(item);
		}
		return isOnOptionsItemSelected;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.languages, null);
		setContentView(view);
		/**
		 * get Toolbar from layout
		 */
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			mToolbar.setTitleTextColor(Color.WHITE);
		}
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("Language");
		language = Pref.getString(getApplicationContext(),
				PrefType.TYPE_LANGUAGE, "all");

		RadioButton rAll = (RadioButton) findViewById(R.id.rAll);
		RadioButton rHindi = (RadioButton) findViewById(R.id.rHindi);
		RadioButton rTelugu = (RadioButton) findViewById(R.id.rTelugu);
		RadioButton rMarathi = (RadioButton) findViewById(R.id.rMarathi);
		RadioButton rPunjabi = (RadioButton) findViewById(R.id.rPunjabi);
		RadioButton rTamil = (RadioButton) findViewById(R.id.rTamil);
		RadioButton rBhojpuri = (RadioButton) findViewById(R.id.rBhojpuri);
		RadioButton rMalyalam = (RadioButton) findViewById(R.id.rMalyalam);
		RadioButton rKannad = (RadioButton) findViewById(R.id.rKannad);
		RadioButton rGujarati = (RadioButton) findViewById(R.id.rGujarati);
		RadioButton rbengali = (RadioButton) findViewById(R.id.rbengali);

		// The order here differs from the id order above, which is harmless because checkUnCheck
		// finds the clicked button by identity, not by position.
		btns = new RadioButton[] { rAll, rBhojpuri, rHindi, rMalyalam,
				rMarathi, rPunjabi, rTamil, rTelugu, rKannad, rGujarati,
				rbengali };
		// Passing the current value as the default makes this second read return the same result
		// as the first.
		language = Pref.getString(getApplicationContext(),
				PrefType.TYPE_LANGUAGE, language);
		setFont();
		setClickListeners();

		// findViewWithTag compares tags with equals, so each button's tag must equal the stored
		// preference string. If nothing matches, rb is null, checkUnCheck ignores it, and the
		// buttons keep their layout state.
		View rb = view.findViewWithTag(language);
		checkUnCheck(rb);
	}

	private void setFont() {
		Typeface typeface = FontType.DEFAULT_FONT.getFont();
		// If no default font is available, the buttons keep the typeface from the layout.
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
	 * A null view or a view that is not a RadioButton is ignored. For example, clicking the Tamil
	 * button checks it, unchecks the other ten, and sets language to that button's tag.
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
		// The switch has only a default branch, so every click on a registered button goes to
		// checkUnCheck.
		switch (v.getId()) {

		default:
			checkUnCheck(v);
			break;
		}

	}

}
