/*
 * Runs the search screen: it takes the query from the fragment arguments and keeps it URL-encoded,
 * shows top-search suggestions first, then fills one shared SuperListview with song, artist, album
 * or video results. Two pieces of tab state, mainTabPrevView (music or gossip) and
 * musicTabPrevView (song, artist or album), decide which search setSelectedView and doSearch
 * start. Each work method clears and attaches its adapter, stores the base url and a reusable
 * mRequest, resets currentPage to 1 and calls loadMore. The list's more listener then raises the
 * page and calls loadMore again, so later pages append to the same adapter. Every request is
 * tagged LOG_TAG, so a tab click or view teardown cancels whatever is still pending.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.request.XmlRequest;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.superlistview.OnMoreListener;
import com.obvevo.custom.widget.superlistview.SuperListview;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.AlbumIsParentTagItemAdapter;
import com.obvevo.dev.bajao.adapter.AlbumItemAdapter;
import com.obvevo.dev.bajao.adapter.PhotoAdapter;
import com.obvevo.dev.bajao.adapter.SearchSuggestionItemAdapter;
import com.obvevo.dev.bajao.adapter.SeeAllAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.Album;
import com.obvevo.dev.bajao.model.AlbumParser;
import com.obvevo.dev.bajao.model.Artist;
import com.obvevo.dev.bajao.model.ArtistParser;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.SearchHintParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.showtym.PicsParser;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements View.OnClickListener, Response.ErrorListener {

	public static final String EXTRA_QUERY = "EXTRA_QUERY";
	public static final String LOG_TAG = SearchFragment.class.getSimpleName();
	/**
	 * Selected top-level tab, either mMusicBtn or mVideoBtn; setSelectedView deselects it before
	 * replacing it.
	 */
	private View mainTabPrevView;
	/**
	 * Selected music sub-tab; it stays null until a sub-tab or the music tab is first chosen,
	 * which doSearch and setSelectedView treat as the song tab.
	 */
	private View musicTabPrevView;
	private View prevView;
	private SuperListview listViewSearch;
	private SearchView search;
	/**
	 * Every assignment stores the text URL-encoded, so it must be decoded before display or before
	 * passing to doSearch, which encodes it again.
	 */
	private String query;
	private LinearLayout midButtons;
	private SeeAllAdapter SeeAllAdapterforArtists;
	private AlbumIsParentTagItemAdapter albumIsParentTagItemAdapter;
	private AlbumItemAdapter albumItemAdapter;
	private PhotoAdapter photoAdapter;

	private SearchSuggestionItemAdapter suggestionAdapter;
	private View mSongBtn;
	private View mArtistBtn;
	private View mAlbumBtn;
	private View mMusicBtn;
	private View mVideoBtn;
	private View mRootView;
	/**
	 * Base URL of the active paged search, without page parameters; loadMore appends those each
	 * time.
	 */
	String url = "";
	/**
	 * Last request built by a work method, reused for every page of that search.
	 */
	XmlRequest mRequest;

	@Override
	public void onClick(View v) {
		prevView = v;
		// Cancelling first stops responses from the previous tab's request from still arriving
		// after the switch.
		RequestManager.cancelPendingRequests(LOG_TAG);
		// Updates highlighting and, for the music tab, also starts the search of the remembered
		// sub-tab.
		setSelectedView(v);
		switch (v.getId()) {
		case R.id.musicButton:
			// Only reveals the sub-tab row; setSelectedView has already started the music search.
			midButtons.setVisibility(View.VISIBLE);
			break;
		case R.id.gossipButton:
			midButtons.setVisibility(View.GONE);
			workGossip();
			break;
		case R.id.searchSongButton:
			workSongs();
			break;
		case R.id.searchArtistsButton:
			workArtists();
			break;
		case R.id.searchAlbumsButton:
			workAlbum();
			break;
		default:
			break;
		}
	}

	private void workGossip() {
		if (TextUtils.isEmpty(query)) {
			Util.displayMessage(getString(R.string.msg_empty_search));
			return;
		}

		showRefreshLayout();

		url = "http://app.musicsvc.example/mobsvc/MobSF.svc/xmlservice/SearchContent?PId=3&SearchText=" + query
				+ "&Lang=EN&TLang=EN&CFlag=0&apikey=YOUR_API_KEY";

		Tracker.trackEvent("Click", "NA", "Search", "Video", "Gossip", query);

		// Clearing and attaching the adapter before the request makes page 1 land in an empty
		// list; later pages add to it.
		photoAdapter.clear();
		listViewSearch.setAdapter(photoAdapter);
		mRequest = new XmlSaxRequest<>(url, new PicsParser(),
				new Response.Listener<List<ShowTymHomeContent>>() {

					@Override
					public void onResponse(List<ShowTymHomeContent> response) {
						showResponseRecieved();
						listViewSearch.hideMoreProgress();
						listViewSearch.hideProgress();
						photoAdapter.addAll(response);
					}
				}, this);
		// A new search always restarts paging at page 1.
		currentPage = 1;
		loadMore();
	}

	/**
	 * Recommends API.
	 */
	private void workRecommends() {
		if (TextUtils.isEmpty(query)) {
			Util.displayMessage(getString(R.string.msg_empty_search));
			return;
		}

		showRefreshLayout();
		String url = "http://app.musicsvc.example/mjmobsvc/myjamservice.svc/xmlservice/getPlayListContents?PId=7&PLID=68&pltype=sd&CFlag=0&apikey=YOUR_API_KEY";
		
		Tracker.trackEvent("Click", "NA", "Search", "Music", "Recommend", query);

		RequestManager.addToRequestQueue(new XmlSaxRequest<List<Content>>(
				url, new ContentParser(), new Response.Listener<List<Content>>() {

					@Override
					public void onResponse(List<Content> response) {
						showResponseRecieved();
						albumItemAdapter = new AlbumItemAdapter<Content>(
								getActivity(), new ArrayList<Content>());
						listViewSearch.setAdapter(albumItemAdapter);
						albumItemAdapter.swap(response);
					}
				}, this), LOG_TAG);
	}

	private ActionBar getActionBar() {
		// Assumes the host activity is an ActionBarActivity; any other host throws
		// ClassCastException here.
		return ((ActionBarActivity) getActivity()).getSupportActionBar();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		UiUtil.setSubtitle(getActivity(), "");
		// Pans rather than resizes and starts with the keyboard hidden; onCreateOptionsMenu shows
		// it explicitly for the SearchView.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Adapters must exist before any work method runs. Because this runs on every view
		// creation, each new view gets fresh, empty adapters.
		createAdapters();
		listViewSearch.setOnMoreListener(new OnMoreListener() {
			

			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore,
					int currentItemPos) {
				// Each request for more advances the shared page, e.g. from 1 to 2, and re-queues
				// mRequest with the new URL.
				currentPage++;
				loadMore();

			}
		});

		prevView = mMusicBtn;
	}

	void createAdapters() {

		SeeAllAdapterforArtists = new SeeAllAdapter<Artist>(
				getActivity(), new ArrayList<Artist>(), new Section(
						SectionType.SEARCH_ALBUM.getName()),
				R.layout.compilation_item, SectionType.OPEN_ALBUM.getName(),
				"CJ");

		albumIsParentTagItemAdapter = new AlbumIsParentTagItemAdapter(
				getActivity(), new ArrayList<Album>());

		albumItemAdapter = new AlbumItemAdapter<Content>(
				getActivity(), new ArrayList<Content>());

		photoAdapter = new PhotoAdapter(getActivity(), new ArrayList<ShowTymHomeContent>(), "Search Vid");
	}

	@Override
	public void onDestroyView() {
		// Pending requests are cancelled before the view goes away, so no listener fills a list
		// that is no longer shown.
		RequestManager.cancelPendingRequests(LOG_TAG);
		super.onDestroyView();
	}

	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		// Decoding first keeps the stored text from being encoded twice when doSearch encodes it
		// again.
		doSearch(Util.decode(query)); // query is kept encoded, and doSearch encodes it
	}

	private void loadMore(){
		if(mRequest !=null){
			// With currentPage 2 and results 20 this appends "&Pageno=2&Records=20&Recoreds=20" to
			// the base url. Nothing is sent while mRequest is still null, i.e. before any paged
			// search has started.
			String tmpUrl = url + "&Pageno="+currentPage+"&Records="+results+"&Recoreds="+results;
			mRequest.setUrl(tmpUrl);
			RequestManager.addToRequestQueue(mRequest, LOG_TAG);
		}
	}
	
	private int currentPage = 1;
	private int results = 20;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is cached, so the query load, top searches and default tab selection
		// happen only the first time.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.search, null);
			midButtons = (LinearLayout) mRootView.findViewById(R.id.mid_buttons);
			mSongBtn = mRootView.findViewById(R.id.searchSongButton);
			mSongBtn.setOnClickListener(this);
			mArtistBtn = mRootView.findViewById(R.id.searchArtistsButton);
			mArtistBtn.setOnClickListener(this);
			mAlbumBtn = mRootView.findViewById(R.id.searchAlbumsButton);
			mAlbumBtn.setOnClickListener(this);
			listViewSearch = (SuperListview) mRootView.findViewById(R.id.listView);
			mMusicBtn = mRootView.findViewById(R.id.musicButton);
			mVideoBtn = mRootView.findViewById(R.id.gossipButton);
			mVideoBtn.setOnClickListener(this);
			mMusicBtn.setOnClickListener(this);

			// Requires an arguments bundle; without one getArguments() returns null and this
			// throws.
			query = getArguments().getString(EXTRA_QUERY);

			query = Util.encode(query);
			inflateRefreshView(mRootView);
			wortTopSearches();
			mainTabPrevView = mMusicBtn;
			mMusicBtn.setSelected(true);

		} else {

			// A reused root may still be attached to its old container, and a view cannot be added
			// to a second parent, so it is detached here.
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		}
		return mRootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.search, menu);
		// The generic search item is hidden and the screen's own item gets a fresh SearchView as
		// its action view.
		MenuItem menuItem = menu.findItem(R.id.action_Search);
		if (menuItem != null) {
			menuItem.setVisible(false);
		}

		menuItem = menu.findItem(R.id.action_bajao_search);
		if (menuItem != null) {
			MenuItemCompat.setActionView(menuItem, new SearchView(
					getActivity()));
			search = (SearchView) menuItem.getActionView();
			search.setQueryHint(getString(R.string.searchhint));
			search.setIconifiedByDefault(false);
			search.setSubmitButtonEnabled(true);
			if (query != null)
				search.setQuery(Util.decode(query), false);
			Util.showKeyBoard(search);
			search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					// The parameter shadows the field; doSearch encodes it and stores it in the
					// field.
					doSearch(query);
					Util.hideKeyBoard(search);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String ch) {
					// Every keystroke updates the field, so a later tab click searches the typed
					// text even if it was never submitted.
					query = Util.encode(ch);
					return false;
				}
			});

		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The home item is consumed here with no action of its own.
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	private void wortTopSearches() {
		showRefreshLayout();

		// Loads up to 50 suggestions on page 1 once per root view, independent of the paged
		// mRequest.
		String url = "http://app.musicsvc.example/svc/WebSF.svc/xmlservice/GetSearchKey?Pid=7&Pageno=1&Records=50"
				+ Util.getPhoneData(getActivity());

		RequestManager.addToRequestQueue(new XmlSaxRequest<List<String>>(url,
				new SearchHintParser(), new Response.Listener<List<String>>() {

					@Override
					public void onResponse(List<String> response) {
						showResponseRecieved();
						suggestionAdapter = new SearchSuggestionItemAdapter(
								getActivity(), response,
								new SearchSuggestionItemAdapter.SearchSuggestionClickListener() {

									@Override
									public void onClick(String item, int pos) {
										// search is null until the options menu has been created;
										// a click before then does nothing.
										if (search != null) {
											Tracker.trackEvent("Click", "NA", "Search", "Music", "Top Search", item);
											setSelectedView(mSongBtn);
											// Submitting with true fires onQueryTextSubmit, so
											// doSearch runs. Because the song tab was just
											// selected, it runs the song search.
											search.setQuery(item, true);
										}
									}
								});
						listViewSearch.setAdapter(suggestionAdapter);
					}
				}, this), LOG_TAG);
	}

	/**
	 * Deselects the old view, records the new one, then reselects both current tabs at the end, so
	 * exactly one main tab and at most one sub-tab stay highlighted.
	 */
	public void setSelectedView(View v) {
		if (v == mMusicBtn) {
			if (mainTabPrevView != null)
				mainTabPrevView.setSelected(false);

			// Returning to music replays the remembered artist or album search; with no remembered
			// sub-tab, or song, it defaults to songs.
			if (musicTabPrevView != null && musicTabPrevView != mSongBtn) {
				if (musicTabPrevView == mArtistBtn) {
					workArtists();
				} else if (musicTabPrevView == mAlbumBtn) {
					workAlbum();
				}
			} else {
				musicTabPrevView = mSongBtn;
				workSongs();
			}
			mainTabPrevView = v;
		} else if (v == mVideoBtn) {
			// The gossip tab only changes the main selection and leaves the music sub-tab
			// remembered for later.
			if (mainTabPrevView != null)
				mainTabPrevView.setSelected(false);
			mainTabPrevView = v;
		} else if (v == mAlbumBtn) {
			// Choosing any sub-tab also makes music the main tab.
			mainTabPrevView = mMusicBtn;
			if (musicTabPrevView != null)
				musicTabPrevView.setSelected(false);
			musicTabPrevView = v;
		} else if (v == mSongBtn) {
			mainTabPrevView = mMusicBtn;
			if (musicTabPrevView != null)
				musicTabPrevView.setSelected(false);
			musicTabPrevView = v;
		} else if (v == mArtistBtn) {
			mainTabPrevView = mMusicBtn;
			if (musicTabPrevView != null)
				musicTabPrevView.setSelected(false);
			musicTabPrevView = v;
		}
		// Re-applying the selection here covers every branch, including views already selected.
		if (mainTabPrevView != null)
			mainTabPrevView.setSelected(true);
		if (musicTabPrevView != null)
			musicTabPrevView.setSelected(true);
	}

	private void workSongs() {
		if (TextUtils.isEmpty(query)) {
			Util.displayMessage(getString(R.string.msg_empty_search));
			return;
		}

		showRefreshLayout();
		Tracker.trackEvent("Click", "NA", "Search", "Music", "Song", query);
		// The song query adds country code and phone data; the page parameters are added later by
		// loadMore.
		url = ("http://app.musicsvc.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1&CCode="
				+ Pref.getCountryCode(getActivity())
				+ "&stext="
				+ query
				+ "&orderflag=0&CFlag=0" + Util.getPhoneData(getActivity()));

		albumItemAdapter.clear();
		listViewSearch.setAdapter(albumItemAdapter);

		mRequest = new XmlSaxRequest<List<Content>>(url,new ContentParser(),new Response.Listener<List<Content>>() {

							@Override
							public void onResponse(List<Content> response) {
								showResponseRecieved();
								listViewSearch.hideMoreProgress();
								listViewSearch.hideProgress();
								albumItemAdapter.addAll(response);
							}

						},this);
		currentPage = 1;
		loadMore();
	}

	private void workArtists() {
		if (TextUtils.isEmpty(query)) {
			Util.displayMessage(getString(R.string.msg_empty_search));
			return;
		}

		showRefreshLayout();

		// Uses the stored language preference, falling back to "all".
		String langCode = Pref.getString(getActivity(), PrefType.TYPE_LANGUAGE, "all");

		url = "http://app.musicsvc.example/mjmobsvc/myjamservice.svc/xmlservice/getSingers?PId=7&CCode="
				+ Pref.getCountryCode(getActivity())
				+ "&stext="
				+ query
				+ "&orderflag=0&CFlag=0&apikey=YOUR_API_KEY&Lang="+ langCode;

		Tracker.trackEvent("Click", "NA", "Search", "Music", "Artist", query);

		SeeAllAdapterforArtists.clear();
		// Switching adapters before the request means an empty artist list shows while the first
		// page loads.
		listViewSearch.setAdapter(SeeAllAdapterforArtists);
		mRequest = new XmlSaxRequest<List<Artist>>(
				url, new ArtistParser(),
				new Response.Listener<List<Artist>>() {

					@Override
					public void onResponse(List<Artist> response) {
						showResponseRecieved();
						listViewSearch.hideMoreProgress();
						listViewSearch.hideProgress();
						SeeAllAdapterforArtists.addAll(response);
					}
				}, this);
		currentPage = 1;
		loadMore();
	}
	private void workAlbum() {
		if (TextUtils.isEmpty(query)) {
			Util.displayMessage(getString(R.string.msg_empty_search));
			return;
		}

		showRefreshLayout();
		// Same language fallback as the artist search, so both queries send the same Lang value.
		String langCode = Pref.getString(getActivity(), PrefType.TYPE_LANGUAGE, "all");
		albumIsParentTagItemAdapter.clear();
		listViewSearch.setAdapter(albumIsParentTagItemAdapter);
		
		Tracker.trackEvent("Click", "NA", "Search", "Music", "Album",
				query);

		url = "http://app.musicsvc.example/mjmobsvc/myjamservice.svc/xmlservice/getAlbum?PId=7&CCode="
				+ Pref.getCountryCode(getActivity())
				+ "&stext="
				+ query
				+ "&orderflag=0&CFlag=0&apikey=YOUR_API_KEY&Lang="+langCode;
		mRequest =new XmlSaxRequest<List<Album>>(
				url, new AlbumParser(),
				new Response.Listener<List<Album>>() {

					@Override
					public void onResponse(List<Album> response) {
						showResponseRecieved();
						listViewSearch.hideMoreProgress();
						listViewSearch.hideProgress();
						albumIsParentTagItemAdapter.addAll(response);
					}
				}, this);
		currentPage = 1;
		loadMore();
	}

	private void doSearch(String query) {
		this.query = Util.encode(query);
		// The video tab wins, then a remembered artist or album sub-tab; otherwise it searches
		// songs.
		if (mainTabPrevView != null && mainTabPrevView != mMusicBtn) {
			workGossip();
		} else if (musicTabPrevView != null && musicTabPrevView != mSongBtn) {
			if (musicTabPrevView == mAlbumBtn) {
				workAlbum();
			} else if (musicTabPrevView == mArtistBtn) {
				workArtists();
			}
		} else {
			workSongs();
			// Also sets the main tab to music and the sub-tab to song, so later more requests and
			// retries follow the song search.
			setSelectedView(mSongBtn);
		}
	}

}
