/*
 * Shows recent users with an avatar, a full name and a Follow or UnFollow link, the label chosen
 * by whether the user's UID appears in the follower list passed in. Tapping the link repeats that
 * lookup and builds a manageFollowers request. Its XML payload carries the signed-in user's name
 * and email from Pref plus the friend's name and UID, and it is posted with HttpTask. On a reply
 * the XML result is parsed and shown as a crouton, and the owning fragment's doTask() is called.
 * The itemfound field is shared by the row binding, the click handler and the reply callback.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.NetworkResponse;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.fragments.FollowFriendsFragment;
import com.obvevo.dev.bajao.model.Follow;
import com.obvevo.dev.bajao.model.RecentUsers;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.HttpTask;
import com.obvevo.dev.bajao.util.HttpTaskListener;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.List;

import org.xml.sax.SAXException;

public class FollowFriendsAdapter extends BaseAdapter {

	public static final String LOG_TAG = FollowFriendsAdapter.class
			.getSimpleName();
	private Context context;
	private List<RecentUsers> mRecentUsers;
	private final List<Follow.Follower> mFollowers;
	/**
	 * Holds the outcome of the most recent follower lookup, whichever row or click ran it; an
	 * empty follower list leaves it unchanged.
	 */
	private boolean itemfound;
	FollowFriendsFragment mFollowFriendsFragment;
	LayoutInflater layoutInflater;

	public FollowFriendsAdapter(FollowFriendsFragment fragment,
			List<RecentUsers> mRecentUsers, List<Follow.Follower> mFollowers) {
		super();
		// The fragment must already be attached here, and its activity is later cast to
		// MainActivity to show the result.
		this.context = fragment.getActivity();
		this.mFollowFriendsFragment = fragment;
		this.layoutInflater = LayoutInflater.from(fragment.getActivity());
		this.mRecentUsers = mRecentUsers;
		this.mFollowers = mFollowers;
	}

	@Override
	public int getCount() {
		return mRecentUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mRecentUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = layoutInflater.inflate(R.layout.followfriends_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView) view.findViewById(R.id.thumb);
			viewHolder.songName = (FontTextView) view.findViewById(R.id.name);
			viewHolder.FollowUnfollow = (FontTextView) view
					.findViewById(R.id.FollowUnfollow);
			view.setTag(viewHolder);

		}
		initializeViews(mRecentUsers.get(position),
				(ViewHolder) view.getTag(), position);

		return view;
	}

	private void initializeViews(final RecentUsers object, ViewHolder holder,
			final int position) {
		// The click listener reads this position tag back, so it is refreshed on every bind of a
		// recycled row.
		holder.FollowUnfollow.setTag(position);
		// The avatar key is the MD5 of the user id with no image type, drawn through the
		// four-argument loadThumb with rounded corners.
		loadThumb(Util.getMD5FromString(object.getUserid()), null,
				holder.thumb, new RoundedTransformation(10, 0));
		holder.songName.setText(object.getFirstname() + " " + object.getLastname());

		// Stops at the first follower whose UID matches, and each mismatch sets itemfound to
		// false, so after a non-empty scan it is true only if a match was found.
		for (int i = 0; i < mFollowers.size(); i++) {

			if (mFollowers.get(i).getUid().equals(object.getUid())) {
				itemfound = true;
				break;
			}

			else {
				itemfound = false;
				continue;
			}
		}

		if (itemfound) {
			holder.FollowUnfollow.setText(Html.fromHtml("<u>UnFollow</u>"));

		} else {
			holder.FollowUnfollow.setText(Html.fromHtml("<u>Follow</u>"));
		}

		holder.FollowUnfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Reads the position from the link's tag, stored as an Integer, through its string
				// form.
				int position = Integer.valueOf(v.getTag().toString());
				final RecentUsers recentUser = mRecentUsers.get(position);
				String url;
				for (int i = 0; i < mFollowers.size(); i++) {

					if (mFollowers.get(i).getUid().equals(recentUser.getUid())) {
						itemfound = true;
						break;
					}

					else {
						itemfound = false;
						continue;
					}
				}
				// Action D is sent when the friend is already followed and A when not; the two
				// URLs differ only in that letter.
				if (itemfound) {
					url = "http://app.service.example/mjmobsvc/myjamservice.svc/xmlservice/manageFollowers?followerData="
							+ "<user><name>"
							+ encodeXmlValue(Pref.getString(PrefType.FULL_NAME))
							+ "</name><EmailID>"
							+ encodeXmlValue(Pref.getString(PrefType.EMAIL))
							+ "</EmailID><action>D"
							+ "</action><followers Name='"
							+ encodeXmlValue(recentUser.getFirstname()) + " "
							+ encodeXmlValue(recentUser.getLastname()) + "' UID='"
							+ encodeXmlValue(recentUser.getUid()) + "' /></user>" + "&FBToken=TODO"
							+ Util.getPhoneData(context);
				} else {
					url = "http://app.service.example/mjmobsvc/myjamservice.svc/xmlservice/manageFollowers?followerData="
							+ "<user><name>"
							+ encodeXmlValue(Pref.getString(PrefType.FULL_NAME))
							+ "</name><EmailID>"
							+ encodeXmlValue(Pref.getString(PrefType.EMAIL))
							+ "</EmailID><action>A"
							+ "</action><followers Name='"
							+ encodeXmlValue(recentUser.getFirstname()) + " "
							+ encodeXmlValue(recentUser.getLastname()) + "' UID='"
							+ encodeXmlValue(recentUser.getUid()) + "' /></user>" + "&FBToken=TODO"
							+ Util.getPhoneData(context);
				}

				// The link text is not updated in this method; after a parsed reply only the
				// crouton, doTask() and the tracker run.
				HttpTask.makeRequest("POST", url, null, new HttpTaskListener() {

					@Override
					public void onComplete(NetworkResponse mNetworkResponse) {
						final ResultHTTPPostResponceParser resultHTTPPostResponceParser = new ResultHTTPPostResponceParser();
						try {
							Xml.parse(new String(mNetworkResponse.data),
									resultHTTPPostResponceParser);

							UiUtil.showCrouton((MainActivity) context,
									resultHTTPPostResponceParser.getResult());
							mFollowFriendsFragment.doTask();
							// The event name reads itemfound when the reply arrives, so it
							// reflects the last lookup run by then.
							Tracker.trackEvent("Click",
									itemfound ? "UnFollow Friend"
											: "Follow Friend",
									new String[] { "Friend",
											recentUser.getUid() });

						} catch (SAXException e) {
							// A reply that fails to parse is only logged, so no crouton, refresh
							// or tracking happens.
							e.printStackTrace();
						}

					}

					@Override
					public void onError(VolleyError mVolleyError) {
						
					}
				});
			}
		});

	}

	/**
	 * Null becomes empty, XML-special characters are escaped, then the result goes through
	 * Util.encode: "Tom & Jerry" becomes "Tom &amp; Jerry" before that final step.
	 */
	private static String encodeXmlValue(String value) {
		return Util.encode(TextUtils.htmlEncode(value == null ? "" : value));
	}

	protected void loadThumb(String thumb, String thumbType, ImageView imageView,
			Transformation transformation) {
		loadThumb(thumb, thumbType, imageView, transformation, R.drawable.bajao_logo);
	}

	protected void loadThumb(String thumb, String thumbType, ImageView imageView,
			Transformation transformation, int placeholderId) {
		// An empty or null thumb loads nothing and leaves the ImageView as it was; a null
		// transformation falls back to a circle crop.
		if (!TextUtils.isEmpty(thumb)) {
			Picasso.with(context)
					.load(Util.getThumbnailUrl(thumb, thumbType))
					.placeholder(placeholderId)
					.error(placeholderId)
					.transform(transformation != null ? transformation
							: new CircleTransform()).into(imageView);

		}
	}

	public final void loadThumb(String thumbPath, ImageView imageView) {
		loadThumb(thumbPath, imageView, new CircleTransform());
	}

	public final void loadThumb(String thumbPath, ImageView imageView,
			Transformation transform) {
		if (!TextUtils.isEmpty(thumbPath)) {
			Picasso picasso = Picasso.with(context);

			final RequestCreator requestCreator;
			// A path starting with / is read as a local file; anything else is handed to Picasso
			// as a URI string.
			if (thumbPath.startsWith("/")) {
				requestCreator = picasso.load(new File(thumbPath));
			} else {
				requestCreator = picasso.load(thumbPath);
			}
			requestCreator.placeholder(R.drawable.bajao_logo)
					.error(R.drawable.bajao_logo).transform(transform)
					.into(imageView);
		}
	}

	protected void loadThumb(String thumb, String thumbType, ImageView imageView) {
		if (!TextUtils.isEmpty(thumb)) {
			// Unlike the other overloads, this one uses fit(), scaling the image to the view's
			// measured size.
			Picasso.with(context)
					.load(Util.getThumbnailUrl(thumb, thumbType))
					.placeholder(R.drawable.bajao_logo)
					.error(R.drawable.bajao_logo)
					.transform(new CircleTransform()).fit().into(imageView);
		}
	}

	protected class ViewHolder {
		private ImageView thumb;
		private FontTextView songName, FollowUnfollow;
	}
}
