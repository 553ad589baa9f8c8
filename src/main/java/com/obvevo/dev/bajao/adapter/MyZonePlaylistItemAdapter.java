/*
 * Lists the user's playlists, each with its access type, song count and a rounded thumbnail, and
 * handles share, delete, invite and open for each row. getView recycles rows through a ViewHolder,
 * and initializeViews stores the row position under R.string.tag_index on the row and on every
 * button. onClick reads that position back and chooses the action by view id. Share and open both
 * fill the shared mAlbumInfo field, which is rebuilt on each click. Open swaps in an
 * AlbumFragment. Delete confirms first, then POSTs a removal request and drops the item only after
 * the service replies.
 */
package com.obvevo.dev.bajao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.android.volley.request.XmlSaxParser;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.dialogs.InviteFriendToJointPlaylistDialog;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.AlbumFragment;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class MyZonePlaylistItemAdapter extends BajaoBaseAdapter<PlayListItem> {

	private static final String LOG_TAG = MyZonePlaylistItemAdapter.class
			.getName();

	private List<PlayListItem> object;

	private AlbumInfo mAlbumInfo;

	private static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";

	public static final String EXTRA_ITEM = "extra_item";

	public MyZonePlaylistItemAdapter(final Context context,
			List<PlayListItem> object) {
		super(context, object);

		this.object = object;
	}

	@Override
	public void onClick(View v) {
		// The position is read from the tag set at the last bind, so a recycled row always acts on
		// the playlist it currently shows.
		int position = (Integer) v.getTag(R.string.tag_index);
		Object mObject = v.getTag();

		PlayListItem playIem = getItem(position);

		switch (v.getId()) {
		case R.id.adapter_auto_Btn:
			// For sharing, the playlist is described as a user-defined playlist of type UD, with
			// its name, id, thumbnail and share URL copied from the item.
			mAlbumInfo = new AlbumInfo();
			mAlbumInfo.setSection(SectionType.USER_DEFINED_PLAYLIST.getName());
			mAlbumInfo.setPltype(PLType.UD.getName());
			mAlbumInfo.setTitle(playIem.getName());
			mAlbumInfo.setId(playIem.getId());
			mAlbumInfo.setThumb(playIem.getThumbnail());
			mAlbumInfo.setShareUrl(playIem.getShareUrl());

			ShareUtil.share(context, v, mAlbumInfo);
			break;
		case R.id.adapter_delete_Btn:
			doDelete(playIem, position);
			break;
		// This button is shown only for Joint playlists, as initializeViews decides, so an invite
		// always refers to a jointly owned playlist id.
		case R.id.adapter_inviteFriend_Btn:
			InviteFriendToJointPlaylistDialog playlistDialog = new InviteFriendToJointPlaylistDialog(
					getMainActivity(), playIem.getId(),
					"inviteToJoint");

			playlistDialog.show();

			break;
		default:
			// Opening uses the same fields as sharing but marks the section as OFFLINE before the
			// album screen is built from it.
			mAlbumInfo = new AlbumInfo();
			mAlbumInfo.setSection(SectionType.OFFLINE.getName());
			mAlbumInfo.setPltype(PLType.UD.getName());
			mAlbumInfo.setTitle(playIem.getName());
			mAlbumInfo.setId(playIem.getId());
			mAlbumInfo.setThumb(playIem.getThumbnail());
			mAlbumInfo.setShareUrl(playIem.getShareUrl());
			attatchFragment(AlbumFragment.create(mAlbumInfo));
			break;
		}
	}

	/**
	 * The request goes out only after Yes; No closes the dialog and does nothing else.
	 */
	private void doDelete(final PlayListItem playlistItem, final int position) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					String id = playlistItem.getId();
					
					String LoggedMailID = Pref.getString(context,
							PrefType.EMAIL);

					// The playlist id and the logged-in email travel as query parameters together
					// with fixed portal, response mode and channel values and an API key.
					String url = "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/"
							+ "removePlayList"
							+ "?PID=" + "7" + "&respmode="
							+ "2" + "&reqchannel="
							+ "3" + "&PLID=" + id
							+ "&MODBY=" + LoggedMailID + "&apikey="
							+ "YOUR_API_KEY";
					url.trim();
					// Clearing the cache entry for this URL keeps an old stored answer from being
					// returned in place of a fresh delete.
					RequestManager.clearCache(url);

					StringRequest request = new StringRequest(
							Request.Method.POST, url, new Response.Listener<String>() {
								@Override
								public void onResponse(String result) {
									{
										// The parsed reply text is shown to the user, and the
										// delete is tracked only after that, so failed requests
										// are never counted.
										XmlSaxParser parser = new ResultHTTPPostResponceParser();
										Util.parse(result, parser);
										UiUtil.showCrouton(getMainActivity(),
												parser.getParseObject()
														.toString());
										Tracker.trackEvent("Click",
												"Delete~Playlist", "My Zone",
												"My Playlist", "" + id);
										// The item leaves the list only on a response; the error
										// listener below just shows the error and leaves the list
										// unchanged.
										remove(playlistItem);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									UiUtil.showCrouton(getMainActivity(), error);
								}
							});
					RequestManager.addToRequestQueue(request);

					break;

				case DialogInterface.BUTTON_NEGATIVE:
					// No button clicked
					break;
				}
			}
		};

		AlertDialog.Builder builder = new AlertDialog.Builder(
				getMainActivity());
		builder.setMessage("Do you really want to delete ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	/**
	 * The context must be a MainActivity for the cast to succeed; the fragment replaces
	 * R.id.container and is added to the back stack so Back returns to this list.
	 */
	private void attatchFragment(Fragment fragment) {
		MainActivity mainActivity = (MainActivity) context;
		FragmentManager fragmentManager = mainActivity
				.getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.container, fragment, LOG_TAG)
				.addToBackStack(null).commit();
	}

	private PlayListItem item;

	/**
	 * The invalidation forces the list to rebuild its views after the selection changes.
	 */
	public void setSelectedItem(PlayListItem selectedItem) {
		this.item = selectedItem;
		notifyDataSetInvalidated();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// Holder lookups and listener setup happen once per inflated view; recycled views skip
			// this block.
			convertView = layoutInflater
					.inflate(R.layout.myzone_playlist_item, null);

			ViewHolder viewHolder = new ViewHolder();
			viewHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
			viewHolder.name = (FontTextView) convertView
					.findViewById(R.id.name);
			viewHolder.count = (FontTextView) convertView
					.findViewById(R.id.count);
			viewHolder.adapterAutoBtn = (ImageView) convertView
					.findViewById(R.id.adapter_auto_Btn);
			viewHolder.adapterInviteFriendBtn = (ImageView) convertView
					.findViewById(R.id.adapter_inviteFriend_Btn);
			viewHolder.adapterDeleteBtn = (ImageView) convertView
					.findViewById(R.id.adapter_delete_Btn);

			convertView.setTag(viewHolder);

			viewHolder.adapterAutoBtn.setOnClickListener(this);
			viewHolder.adapterDeleteBtn.setOnClickListener(this);
			viewHolder.adapterInviteFriendBtn.setOnClickListener(this);
			convertView.setOnClickListener(this);

		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag(), position);
		// The row's own position is stored here, while the button positions are stored inside
		// initializeViews.
		convertView.setTag(R.string.tag_index, position);
		return convertView;
	}

	private void initializeViews(PlayListItem playIem, ViewHolder viewHolder,
			int position) {
		viewHolder.adapterAutoBtn.setTag(R.string.tag_index, position);
		viewHolder.adapterDeleteBtn.setTag(R.string.tag_index, position);
		viewHolder.adapterInviteFriendBtn.setTag(R.string.tag_index, position);
		// For example, a playlist named Road Trip with access type Joint and 12 songs shows as
		// "Road Trip ( Joint )" with "Total Songs (12)" below it.
		viewHolder.name.setText(playIem.getName()+ " ( "+playIem.getAccessType()+" )");
		viewHolder.count.setText("Total Songs (" + playIem.getNumberOfSongs()
				+ ")");

		// Only the exact string Joint shows the invite button; INVISIBLE hides it but keeps its
		// space, so the row layout does not shift between rows.
		if (playIem.getAccessType().equals(
				"Joint")) {
			viewHolder.adapterInviteFriendBtn.setVisibility(View.VISIBLE);
		} else {

			viewHolder.adapterInviteFriendBtn.setVisibility(View.INVISIBLE);

		}
		// The thumbnail URL is passed straight through here, with null as the second argument,
		// unlike the dedication list, which builds a sized URL first.
		loadThumb(playIem.getThumbnail(), null, viewHolder.thumb,
				new RoundedTransformation(20, 0));

	}

	protected class ViewHolder {
		private ImageView thumb;
		private FontTextView name;
		private FontTextView count;
		private ImageView adapterAutoBtn;
		private ImageView adapterInviteFriendBtn;
		private ImageView adapterDeleteBtn;
	}

}
