/*
 * Base activity whose onPostCreate runs after the subclass has set its content view. It installs
 * the layout's toolbar as the action bar with a white title, loads an ad into the ad layout and
 * enables Up, which finishes the activity.
 */
package com.obvevo.dev.bajao;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.util.Util;

public class BasePrefActivity extends ActionBarActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		if (mToolbar != null) {
			setSupportActionBar(mToolbar);
			mToolbar.setTitleTextColor(Color.WHITE);
		}

		Util.loadAd(findViewById(R.id.ad_layout));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();
		// Up finishes this activity instead of navigating to a parent.
		if (id == android.R.id.home) {
			finish();
			result = true;
		} else {
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

}
