/*
 * Fills the list of the user's favorite songs and handles the three actions on each row: share,
 * delete and play. getView recycles rows through a ViewHolder and, through initializeViews, writes
 * the row's position under R.string.tag_index on the row and on both buttons. onClick reads that
 * position back and chooses the action by view id. Delete asks for confirmation first. On Yes it
 * POSTs a removal request to the favorites service, and it takes the song out of the adapter only
 * after the service answers.
 */
package com.obvevo.dev.bajao.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;

import java.util.List;

public class MyZoneFavoriteAdapter extends BajaoBaseAdapter<Content> {

	private static final String LOG_TAG = MyZoneFavoriteAdapter.class
			.getName();

	private List<Content> object;

	private static final String EXTRA_PLAYLIST = "EXTRA_PLAYLIST";

	public static final String EXTRA_ITEM = "extra_item";

	public MyZoneFavoriteAdapter(final Context context, List<Content> object) {
		super(context, object);

		this.object = object;
	}

	@Override
	public void onClick(View v) {
		// The position is refreshed on every bind, so it always matches the row's current item
		// even after the view has been recycled.
		int position = (Integer) v.getTag(R.string.tag_index);
		Object mObject = v.getTag();

		Content playIem = getItem(position);
		switch (v.getId()) {
		case R.id.adapter_auto_Btn:
			ShareUtil.share(context, v, playIem);
			break;
		case R.id.adapter_delete_Btn:

			doDelete(playIem, position);
			break;
		// A click that is on neither button comes from the row itself and plays the song through
		// the inherited listener.
		default:
			mListener.onPlay(v, getItem(position),
					Tracker.getLabels("My Zone", "Favorite Song"));

			break;
		}
	}

	/**
	 * Nothing is sent until the user confirms; the same listener handles both dialog buttons and
	 * tells them apart by the which argument.
	 */
	private void doDelete(final Content content, final int position) {
		DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// Yes button clicked
					String id = content.getContentId();
					// The delete is tracked as soon as Yes is pressed, before the request is made,
					// so it is counted even when the request later fails.
					Tracker.trackEvent("Click", "Delete~Favorite Song",
							"My Zone", "Favorite Song", id);

					String LoggedMailID = Pref.getString(context,
							PrefType.EMAIL);

					// The request body is an XML fragment carrying the portal id, the logged-in
					// email, the song id and the request code D; only the full name goes through
					// Util.encode.
					String userData = "<Fav><PortalID>"
							+ "7"
							+ "</PortalID><AddedBy>"
							+ LoggedMailID
							+ "</AddedBy><SongsId>"
							+ id
							+ "</SongsId><Req>D</Req><username>"
							+ Util.encode(Pref.getString(PrefType.FULL_NAME))
							+ "</username></Fav>";

					// The XML goes in as the FavData query parameter, followed by whatever
					// Util.getPhoneData appends for the main activity.
					String url = "http://app.musicservice.example/mjmobsvc/myjamservice.svc/xmlservice/"
							+ "AddFavList"
							+ "?FavData=" + userData
							+ Util.getPhoneData(getMainActivity());

					// Any cached response for this exact URL is cleared first, so an earlier
					// answer cannot be reused for this delete.
					RequestManager.clearCache(url);

					StringRequest request = new StringRequest(
							Request.Method.POST, url, new Response.Listener<String>() {
								@Override
								public void onResponse(String result) {
									{
										// The reply is parsed into a result object whose text is
										// shown as a crouton, whatever that text says.
										XmlSaxParser parser = new ResultHTTPPostResponceParser();
										Util.parse(result, parser);
										UiUtil.showCrouton(getMainActivity(),
												parser.getParseObject()
														.toString());
										// The row is removed locally only once a response arrives;
										// on a network error the list stays as it was.
										remove(content);
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Util.displayMessage(error);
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
		// The dialog is built on the main activity obtained from the base adapter.
		builder.setMessage("Do you really want to delete ?")
				.setPositiveButton("Yes", dialogClickListener)
				.setNegativeButton("No", dialogClickListener).show();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			// On a recycled view this whole block is skipped and the existing holder, tags and
			// listeners are kept.
			convertView = layoutInflater.inflate(R.layout.myzone_favorite_item,
					null);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.name = (FontTextView) convertView
					.findViewById(R.id.name);
			viewHolder.count = (FontTextView) convertView
					.findViewById(R.id.count);
			viewHolder.adapterAutoBtn = (ImageView) convertView
					.findViewById(R.id.adapter_auto_Btn);
			viewHolder.adapterDeleteBtn = (ImageView) convertView
					.findViewById(R.id.adapter_delete_Btn);
			convertView.setTag(viewHolder);

			viewHolder.adapterAutoBtn.setOnClickListener(this);
			viewHolder.adapterDeleteBtn.setOnClickListener(this);
			convertView.setOnClickListener(this);

		}
		initializeViews(getItem(position),
				(ViewHolder) convertView.getTag(), position);
		convertView.setTag(R.string.tag_index, position);
		return convertView;
	}

	private void initializeViews(Content playIem, ViewHolder viewHolder,
			int position) {
		// Button positions are rewritten on every bind; without this a recycled row's buttons
		// would still act on the item they were first bound to.
		viewHolder.adapterAutoBtn.setTag(R.string.tag_index, position);
		viewHolder.adapterDeleteBtn.setTag(R.string.tag_index, position);
		viewHolder.name.setText(playIem.getContentTitle());
		viewHolder.count.setText(playIem.getAlbumName());

	}

	protected class ViewHolder {
		private FontTextView name;
		private FontTextView count;
		private ImageView adapterAutoBtn;
		private ImageView adapterDeleteBtn;
	}

}
