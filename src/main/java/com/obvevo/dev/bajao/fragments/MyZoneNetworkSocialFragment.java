/*
 * Shows the signed-in user's social screen: an activity feed, follower and following lists,
 * notifications and a friend search. All of these share one list view, and each section swaps in
 * its own adapter. Each section queues an XML request tagged LOG_TAG, and its listener hides the
 * progress bar and installs a matching adapter only while the fragment is visible. A click first
 * cancels everything still pending under that tag and clears the cached reply, so a late answer
 * from the previous section cannot replace the new one. The last clicked view is remembered, so a
 * retry repeats that section, or loads the activity feed if nothing has been clicked yet.
 */
package com.obvevo.dev.bajao.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.request.XmlSaxRequest;
import com.androidquery.AQuery;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.custom.widget.superlistview.SuperListview;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.ActivitiesItemAdapter;
import com.obvevo.dev.bajao.adapter.FollowersItemAdapter;
import com.obvevo.dev.bajao.adapter.NotificationItemAdapter;
import com.obvevo.dev.bajao.adapter.UserSearchAdapter;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ActivityBajao;
import com.obvevo.dev.bajao.model.ActivityBajaoParser;
import com.obvevo.dev.bajao.model.Follow;
import com.obvevo.dev.bajao.model.FollowItemParser;
import com.obvevo.dev.bajao.model.Notification;
import com.obvevo.dev.bajao.model.NotificationParser;
import com.obvevo.dev.bajao.model.UserSearchData;
import com.obvevo.dev.bajao.model.UserSearchParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

/**
 * Passes itself as the error listener of every request it queues, so all sections share one
 * failure path.
 */
public class MyZoneNetworkSocialFragment extends BaseFragment implements View.OnClickListener, Response.ErrorListener {
	/**
	 * Used as the tag both when queueing and when cancelling, so every request from this screen
	 * can be dropped together.
	 */
	public static final String LOG_TAG = MyZoneNetworkSocialFragment.class.getSimpleName();
	private View mRootView;
	private ProgressBar progressBar1;
	private RelativeLayout followersLayout;
	private RelativeLayout followingLayout;
	private RelativeLayout notificationLayout;
	/**
	 * Single list shared by every section; each reply replaces its adapter rather than adding
	 * rows.
	 */
	private SuperListview listView1;
	private FontTextView followers;
	private FontTextView following;
	private FontTextView notification;
	private ImageView profilePic;
	private ImageView notificationICON;
	private EditText editFindFriends;
	/**
	 * Visible only while the activity feed is the current section; every other section hides it.
	 */
	private FontTextView activityTextView;
	/**
	 * Updated by every followers reply, including the count-only request made alongside the
	 * activity feed.
	 */
	private FontTextView followersValue;
	private FontTextView followingValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String imageurl = Pref.getString(PrefType.PROFILE_IMAGE);
		AQuery aQuery = new AQuery(getActivity());
		// Runs after onCreateView, so profilePic is already bound; the second call loads the same
		// URL again with bajao_logo as its fallback image.
		aQuery.id(profilePic.getId()).image(imageurl, false, false);
		aQuery.id(profilePic.getId()).image(imageurl, false, false, 0, R.drawable.bajao_logo);
		UiUtil.setSubtitle(getActivity(), "Social Network");
	}

	@Override
	protected void cancelAllNetworkRequest() {
		// Matches the tag passed to addToRequestQueue in every work method.
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		// clickedView stays null until the first click, so the first load and any retry before a
		// click show the activity feed.
		if (clickedView == null) {
			workActivities(urlActivities);
		} else {
			onClick(clickedView);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// The tree is inflated once per instance and kept, so initView's listeners, URLs and first
		// load run only once; a kept view is detached from its old parent because a view can have
		// only one parent.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.myzone_newtwork_social, null);
			// Bound before initView because initView registers the click listener on it.
			profilePic = (ImageView) mRootView.findViewById(R.id.profilePic);
			initView(mRootView);

		} else {
			if (mRootView.getParent() != null) {
				((ViewGroup) mRootView.getParent()).removeView(mRootView);
			}
		}
		return mRootView;
	}

	/**
	 * Set once in initView from the stored email plus device data; the followers and following
	 * URLs differ only in their flag value.
	 */
	String urlFollowers;
	String urlFollowing;
	String urlNotifications;
	String urlActivities;

	private void initView(View view) {
		followersLayout = (RelativeLayout) view.findViewById(R.id.followersLayout);
		activityTextView = (FontTextView) view.findViewById(R.id.activityTextView);
		followers = (FontTextView) view.findViewById(R.id.followers);
		followersValue = (FontTextView) view.findViewById(R.id.followersValue);
		followingLayout = (RelativeLayout) view.findViewById(R.id.followingLayout);
		following = (FontTextView) view.findViewById(R.id.following);
		followingValue = (FontTextView) view.findViewById(R.id.followingValue);
		notificationLayout = (RelativeLayout) view.findViewById(R.id.notificationLayout);
		notification = (FontTextView) view.findViewById(R.id.notification);
		notificationICON = (ImageView) view.findViewById(R.id.notificationICON);
		editFindFriends = (EditText) view.findViewById(R.id.editFindFriends);
		view.findViewById(R.id.followersLayout).setOnClickListener(this);
		view.findViewById(R.id.followingLayout).setOnClickListener(this);
		view.findViewById(R.id.notificationLayout).setOnClickListener(this);
		profilePic.setOnClickListener(this);
		listView1 = (SuperListview) view.findViewById(R.id.listView1);
		progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
		urlFollowers = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getFollowers?Prtid=7&flag=1&emailid="
				+ Pref.getString(PrefType.EMAIL) + Util.getPhoneData(getActivity());
		urlFollowing = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getFollowers?Prtid=7&flag=2&emailid="
				+ Pref.getString(PrefType.EMAIL) + Util.getPhoneData(getActivity());
		urlNotifications = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getNotifications?PId=7&EmailID="
				+ Pref.getString(PrefType.EMAIL) + Util.getPhoneData(getActivity());
		urlActivities = "http://app.musicportal.example/mjmobsvc/myjamservice.svc/xmlservice/getActivities?PID=7&ActTypeID=0&Pageno=1&Records=100&addedBy="
				+ Pref.getString(PrefType.EMAIL) + Util.getPhoneData(getActivity());

		editFindFriends.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action key starts a lookup; an empty field shows a toast
				// instead, while whitespace-only text counts as non-empty and is sent.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!editFindFriends.getText().toString().equalsIgnoreCase("")) {
						workToFindFriends(editFindFriends.getText().toString());
					} else {
						Toast.makeText(getActivity(), "First enter something.", Toast.LENGTH_LONG).show();
					}
				}
				// Returning false leaves the action unconsumed, so the default IME handling still
				// runs.
				return false;
			}
		});

		// The refresh view must exist before the first request so retryNetworkRequest can show it;
		// clickedView is still null here, so this loads the activity feed.
		inflateRefreshView(mRootView);
		retryNetworkRequest();
		Tracker.sendScreen("Social Network");
	}

	private void workToFindFriends(String searchKey) {

		Tracker.trackEvent("Click", "NA", "My Zone", "Social Network", "Find Friends");
		showRefreshLayout();
		// The feed heading is hidden because the list will hold search results.
		activityTextView.setVisibility(View.GONE);
		progressBar1.setVisibility(View.VISIBLE);
		// The search key is URI-encoded, so "a b&c" is sent as a%20b%26c; results are limited to
		// 50 on page 1.
		String url = "http://account.musicportal.example/myact/ActionListener?portalid=1&servicename=searchprofile&reqchannel=3&respmode=1&userid="
				+ Pref.getString(PrefType.EMAIL) + "&pageno=1&displaycount=50&searchstr=" + Uri.encode(searchKey);
		RequestManager.addToRequestQueue(new XmlSaxRequest<List<UserSearchData>>(url, new UserSearchParser(),
				new Response.Listener<List<UserSearchData>>() {
					@Override
					public void onResponse(final List<UserSearchData> response) {
						showResponseRecieved();
						progressBar1.setVisibility(View.INVISIBLE);
						// The keyboard is hidden only when results arrive, so it stays open if the
						// request fails.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editFindFriends.getWindowToken(), 0);
						setSectionDataUserSearch(response);
					}
				}, this), LOG_TAG);
	}

	private void setSectionDataUserSearch(List<UserSearchData> response) {
		// A null reply, or one arriving while the fragment is not visible, is dropped and the list
		// is left unchanged.
		if (isVisible() && response != null) {
			UserSearchAdapter userSearchAdapter = new UserSearchAdapter(getActivity(), response);
			listView1.setAdapter(userSearchAdapter);
		}
	}

	@Override
	public void onClick(View view) {
		// Stored before dispatch so retryNetworkRequest can replay this same click.
		clickedView = view;
		// Cancels the previous section's requests, including the count-only followers request
		// started with the activity feed.
		RequestManager.cancelPendingRequests(LOG_TAG);
		switch (view.getId()) {
		case R.id.profilePic:
			// Tapping the profile picture reloads the activity feed and bypasses any cached reply.
			RequestManager.clearCache(urlActivities);
			workActivities(urlActivities);
			break;
		case R.id.followersLayout:// followers
			setPressed(followers);
			RequestManager.clearCache(urlFollowers);
			// false makes the reply fill the list as well as the counts.
			workFollowers(urlFollowers, false);
			Tracker.trackEvent("Click", "NA", "My Zone", "Social Network", "Followers");
			break;
		case R.id.followingLayout:// following
			setPressed(following);
			RequestManager.clearCache(urlFollowing);
			Tracker.trackEvent("Click", "NA", "My Zone", "Social Network", "Following");
			workFollowers(urlFollowing, false);
			break;
		case R.id.notificationLayout:// notification
			// Unlike followers and following, the whole layout is marked pressed here rather than
			// its label.
			setPressed(notificationLayout);
			RequestManager.clearCache(urlNotifications);
			workNotifications(urlNotifications);
			break;

		default:
			break;
		}
	}

	/**
	 * selectedBtn is the view currently shown as pressed; clickedView is the last view passed to
	 * onClick.
	 */
	private View selectedBtn;
	private View clickedView;

	/**
	 * Clears the old highlight at once and sets the new one 100 ms later on the handler. The
	 * runnable reads selectedBtn when it runs, so two calls within 100 ms both press the newest
	 * view.
	 */
	private void setPressed(View selector) {
		if (selectedBtn != null) {
			selectedBtn.setPressed(false);
		}
		if (selector != null) {
			selectedBtn = selector;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					selectedBtn.setPressed(true);
				}
			}, 100);
		}
	}

	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs it.
	 */
	private Handler handler = new Handler();

	/**
	 * The parameter shadows the field of the same name; onClick passes that field.
	 */
	private void workNotifications(String urlNotifications) {
		Tracker.trackEvent("Click", "NA", "My Zone", "Social Network", "Notifications");
		showRefreshLayout();
		activityTextView.setVisibility(View.GONE);
		progressBar1.setVisibility(View.VISIBLE);
		RequestManager.addToRequestQueue(new XmlSaxRequest<List<Notification>>(urlNotifications,
				new NotificationParser(), new Response.Listener<List<Notification>>() {
					@Override
					public void onResponse(final List<Notification> response) {
						showResponseRecieved();
						progressBar1.setVisibility(View.INVISIBLE);
						setSectionDataNotification(response);
					}
				}, this), LOG_TAG);
	}

	private void setSectionDataNotification(List<Notification> response) {
		if (isVisible() && response != null) {
			NotificationItemAdapter notificationItemAdapter = new NotificationItemAdapter(getActivity(), response);
			listView1.setAdapter(notificationItemAdapter);
		}
	}

	/**
	 * Queues the feed request and then a count-only followers request, so the counts refresh along
	 * with the feed; both carry LOG_TAG and are cancelled together by the next click.
	 */
	private void workActivities(String urlActivities) {
		Tracker.trackEvent("Click", "NA", "My Zone", "Social Network", "Activity");
		showRefreshLayout();
		progressBar1.setVisibility(View.VISIBLE);
		activityTextView.setVisibility(View.VISIBLE);
		RequestManager.addToRequestQueue(new XmlSaxRequest<List<ActivityBajao>>(urlActivities,
				new ActivityBajaoParser(), new Response.Listener<List<ActivityBajao>>() {
					@Override
					public void onResponse(final List<ActivityBajao> response) {
						showResponseRecieved();
						progressBar1.setVisibility(View.INVISIBLE);
						setSectionDataActivities(response);
					}
				}, this), LOG_TAG);
		workFollowers(urlFollowers, true);
	}

	private void setSectionDataActivities(List<ActivityBajao> response) {
		if (isVisible() && response != null) {
			ActivitiesItemAdapter activitiesItemAdapter = new ActivitiesItemAdapter(getActivity(), response);
			listView1.setAdapter(activitiesItemAdapter);
		}
	}

	/**
	 * With showFollowersCountOnly true, the reply updates only the two count labels and leaves the
	 * list and heading alone.
	 */
	private void workFollowers(String url, final boolean showFollowersCountOnly) {
		showRefreshLayout();
		progressBar1.setVisibility(View.VISIBLE);
		RequestManager.addToRequestQueue(new XmlSaxRequest<Follow>(url, new FollowItemParser(),
				new Response.Listener<Follow>() {
					@Override
					public void onResponse(final Follow response) {
						showResponseRecieved();
						progressBar1.setVisibility(View.INVISIBLE);
						// Both counts change only when the followers count is non-empty; an empty
						// followers count keeps the old labels even if a following count came
						// back.
						if (!TextUtils.isEmpty(response.getFollowersCount())) {
							followersValue.setText(response.getFollowersCount());
							followingValue.setText(response.getFollowingCount());
						}
						if (!showFollowersCountOnly) {
							// The feed heading is hidden only when the list switches to this
							// follow data.
							activityTextView.setVisibility(View.GONE);
							setSectionDataFollow(response);
						}
					}
				}, this), LOG_TAG);
	}

	private void setSectionDataFollow(Follow response) {
		if (isVisible() && response != null) {
			// Followers and following replies both use FollowersItemAdapter over
			// getFollowerList().
			FollowersItemAdapter followFollowersItemAdapter = new FollowersItemAdapter(getActivity(),
					response.getFollowerList());
			listView1.setAdapter(followFollowersItemAdapter);
		}
	}
}
