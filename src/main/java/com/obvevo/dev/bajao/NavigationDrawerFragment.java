/*
 * Builds the app's side menu as a single-choice list of icon-and-title rows and sends a tapped row
 * to its screen. onCreateView pairs TITLES and ICONS by index into DrawerItem rows for
 * MenuDrawerItemAdaptors. onItemClick first highlights the row through checkPosition, then acts on
 * the row's title through the hosting MainActivity: it swaps in a fragment, clears the back stack,
 * starts an activity or shows a dialog. checkPosition is public so other screens can highlight a
 * row by a title string, and it needs onCreateView to have run first, since it uses mListView and
 * mAdapter.
 */
package com.obvevo.dev.bajao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.adapter.MenuDrawerItemAdaptors;
import com.obvevo.dev.bajao.dialogs.RedeemPopupFragment;
import com.obvevo.dev.bajao.fragments.BestOfBiscootFragment;
import com.obvevo.dev.bajao.fragments.ChoosePlanFragment;
import com.obvevo.dev.bajao.fragments.HomeFragment;
import com.obvevo.dev.bajao.fragments.LanguagesActivity;
import com.obvevo.dev.bajao.fragments.MyProfileFragment;
import com.obvevo.dev.bajao.fragments.MyZoneNewFragment;
import com.obvevo.dev.bajao.fragments.RadioFragment;
import com.obvevo.dev.bajao.fragments.RetailerCheckFragment;
import com.obvevo.dev.bajao.fragments.SearchFragment;
import com.obvevo.dev.bajao.fragments.SettingsFragment;
import com.obvevo.dev.bajao.fragments.SignInFragment;
import com.obvevo.dev.bajao.model.DrawerItem;
import com.obvevo.dev.bajao.showtym.ShowtymHomeFragment;
import com.obvevo.dev.bajao.showtym.ShowtymVideoTabFragment;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The drawer menu: a row for each screen the app opens from its menu.
 */
public class NavigationDrawerFragment extends Fragment implements AdapterView.OnItemClickListener {

	/**
	 * Row order here is the list's order, and onItemClick switches on these exact strings, so
	 * renaming a title means changing its case label as well.
	 */
	static final String[] TITLES = { "Home", "Music", "Video", "Pix", "Radio", "Offline Music", "My Zone",
			"Best of", "Search", "Settings", "Languages", "Choose plan", "Redeem coupon", "Retailer",
			"Sign in / My profile" };
	/**
	 * Paired with TITLES by index, so it must hold at least as many entries; a shorter array makes
	 * onCreateView throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ICONS = { android.R.drawable.ic_menu_view, android.R.drawable.ic_media_play,
			android.R.drawable.ic_menu_slideshow, android.R.drawable.ic_menu_gallery,
			android.R.drawable.ic_menu_compass, android.R.drawable.ic_menu_save,
			android.R.drawable.ic_menu_myplaces, android.R.drawable.btn_star, android.R.drawable.ic_menu_search,
			android.R.drawable.ic_menu_preferences, android.R.drawable.ic_menu_sort_alphabetically,
			android.R.drawable.ic_menu_agenda, android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_manage,
			android.R.drawable.ic_menu_info_details };

	private ListView mListView;
	private MenuDrawerItemAdaptors mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		mListView = (ListView) view.findViewById(R.id.drawer_list);
		// Single-choice mode makes setItemChecked in checkPosition keep just one row highlighted
		// at a time.
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		List<DrawerItem> items = new ArrayList<DrawerItem>();
		for (int i = 0; i < TITLES.length; i++) {
			items.add(new DrawerItem(ICONS[i], TITLES[i]));
		}
		mAdapter = new MenuDrawerItemAdaptors(getActivity(), items, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		return view;
	}

	/** Marks the row whose title is the given one (the landing page's button tags). */
	public void checkPosition(String title) {
		for (int i = 0; i < TITLES.length; i++) {
			// Spaces are stripped from both sides and case is ignored, so "bestof" or "Best Of"
			// both match "Best of" at index 7; a title with no match leaves the checked row as it
			// was, and a null title throws NullPointerException.
			if (TITLES[i].replace(" ", "").equalsIgnoreCase(title.replace(" ", ""))) {
				mListView.setItemChecked(i, true);
				// Asks the adapter to redraw its rows once the checked row has changed.
				mAdapter.notifyDataSetChanged();
				return;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The titles stay distinct after spaces are stripped, so checking by the tapped row's own
		// title always lands on that same position.
		checkPosition(TITLES[position]);
		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException.
		MainActivity activity = (MainActivity) getActivity();
		switch (TITLES[position]) {
		case "Home":
			activity.clearBackStack();
			break;
		case "Music":
			activity.applyFragment(HomeFragment.LOG_TAG);
			break;
		case "Video":
			activity.applyFragment(ShowtymVideoTabFragment.LOG_TAG);
			break;
		case "Pix":
			// Pix is the only entry that passes a ready-made fragment instead of a tag.
			activity.applyFragment(ShowtymHomeFragment.create(ShowtymHomeFragment.TYPE_PICS));
			break;
		case "Radio":
			activity.applyFragment(RadioFragment.LOG_TAG);
			break;
		case "Offline Music":
			Util.redirectOffline(activity);
			break;
		case "My Zone":
			activity.applyFragment(MyZoneNewFragment.LOG_TAG);
			break;
		case "Best of":
			activity.applyFragment(BestOfBiscootFragment.LOG_TAG);
			break;
		case "Search":
			activity.applyFragment(SearchFragment.LOG_TAG);
			break;
		case "Settings":
			activity.applyFragment(SettingsFragment.LOG_TAG);
			break;
		case "Languages":
			startActivity(new Intent(activity, LanguagesActivity.class));
			break;
		case "Choose plan":
			activity.applyFragment(ChoosePlanFragment.LOG_TAG);
			break;
		case "Redeem coupon":
			new RedeemPopupFragment().show(activity.getSupportFragmentManager(), "Redeem coupon");
			break;
		case "Retailer":
			new RetailerCheckFragment().show(activity.getSupportFragmentManager(), "Retailer");
			break;
		// Only "Sign in / My profile" reaches this branch; it opens the profile when Pref reports
		// a signed-in user and the sign-in screen otherwise.
		default:
			activity.applyFragment(Pref.isUserSignIn(activity) ? MyProfileFragment.LOG_TAG : SignInFragment.LOG_TAG);
			break;
		}
	}
}
