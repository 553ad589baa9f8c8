/*
 * Turns the app's per-item menu actions into work: share popups, dedicate and recommend screens,
 * offline downloads, favourites, playlist dialogs, and Twitter or Facebook sharing. Each public
 * entry point branches on the item's runtime type (Content, AlbumInfo, PlayListItem, Artist, and
 * DedicateInfo for Facebook) and copies that item's title, id, thumbnail and share URL into
 * whatever the action needs. Most actions first require a signed-in user; otherwise they show a
 * login message and return. Offline download first sends a wallet balance request, and
 * renderCheckBalance reduces the XML reply to a yes or no before anything is downloaded. Network
 * calls go through RequestManager's Volley queue or an HttpTask, and results reach the user as
 * messages or croutons.
 */
package com.obvevo.dev.bajao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Xml;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlDom;
import com.android.volley.request.XmlDomRequest;
import com.android.volley.request.XmlSaxRequest;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.dialogs.AddToPlaylistDialog;
import com.obvevo.dev.bajao.dialogs.CreatePlayListDialog;
import com.obvevo.dev.bajao.dialogs.SharePopup;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.ChoosePlanFragment;
import com.obvevo.dev.bajao.fragments.DedicateFragment;
import com.obvevo.dev.bajao.model.Artist;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.PlayListItem;
import com.obvevo.dev.bajao.model.ResultHTTPPostResponceParser;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.model.support.DedicateInfo;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Items arrive as generic or Parcelable values and are recognized only by instanceof, so a type
 * missing from a method's chain falls through every branch and gets no action from that method.
 */
public final class ShareUtil {

	/**
	 * Besides naming the class, this is passed as the request tag when workToCheckBalance queues a
	 * user-defined playlist fetch.
	 */
	public static String LOG_TAG = ShareUtil.class.getName();

	/**
	 * Only static members are used, so the class is never instantiated.
	 */
	private ShareUtil() {
	}

	/**
	 * Opens a SharePopup anchored on mAnchorView, with its layout picked by the item's type. The
	 * context must be a MainActivity, or the cast throws ClassCastException. Content always gets
	 * the full quick-action layout, and PlayListItem and Artist get the two-button layout. Any
	 * other type shows nothing.
	 */
	public static <T> void share(Context context, View mAnchorView, T item) {
		SharePopup mSharePopup;
		if (item instanceof Content) {
			Content mContent = (Content) item;
			mSharePopup = new SharePopup((MainActivity) context, mAnchorView, mContent, R.layout.popup_quickaction);
			mSharePopup.showLikeQuickAction();
		} else if (item instanceof PlayListItem || item instanceof Artist) {
			mSharePopup = new SharePopup((MainActivity) context, mAnchorView, (Parcelable) item, R.layout.popup_two_button);
			mSharePopup.showLikeQuickAction();
		} else if (item instanceof AlbumInfo) {
			// Check Album Or Playlist then do the work
			AlbumInfo mInfo = (AlbumInfo) item;
			PLType type = mInfo.getPltype();
			// The section test comes first, so an album in the offline or user-defined playlist
			// section gets the small layout whatever its PLType. Only when that test fails does a
			// UD type choose the two-button layout, and every other album falls to the full
			// layout. getSection must not return null here.
			if (mInfo.getSection().getSectionName().equals(SectionType.OFFLINE.getName()) || mInfo.getSection().getSectionName().equals(SectionType.USER_DEFINED_PLAYLIST.getName())) {
				mSharePopup = new SharePopup((MainActivity) context, mAnchorView, (Parcelable) item, R.layout.popup_quickaction_small);
				mSharePopup.showLikeQuickAction();
			} else if (type == PLType.UD) {
				mSharePopup = new SharePopup((MainActivity) context, mAnchorView, (Parcelable) item, R.layout.popup_two_button);
				mSharePopup.showLikeQuickAction();
			} else {
				mSharePopup = new SharePopup((MainActivity) context, mAnchorView, (Parcelable) item, R.layout.popup_quickaction);
				mSharePopup.showLikeQuickAction();
			}
		}
	}

	/**
	 * Builds a DedicateInfo headed "Dedicate" from the item and opens DedicateFragment with it.
	 * The sign-in check runs before collapsePanel, so a signed-out user only sees the message and
	 * the panel stays as it was. Albums, artists and playlists are sent as type 1 with the album
	 * PLType and their own share URL. A song is type 2, keeps its own PLType, and gets a URL built
	 * here.
	 */
	public static void dedicate(MainActivity mainActivity, Parcelable item) {

		if (!Pref.isUserSignIn(mainActivity)) {
			Util.displayMessage(mainActivity, R.string.msg_login_and_try_again);
			return;
		}
		mainActivity.collapsePanel();
		if (item instanceof AlbumInfo) {
			AlbumInfo albumInfo = (AlbumInfo) item;

			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setThumb(albumInfo.getThumb()) //
					.setTitle(albumInfo.getTitle()) //
					.setPlType(PLType.ALBUM.getName()) //
					.setHeading("Dedicate")//
					.setShareUrl(albumInfo.getShareUrl())//
					.setId(albumInfo.getId()) //
					.setType(1);//

			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));

		} else if (item instanceof Content) {
			Content mContent = (Content) item;
			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setThumb(mContent.getThumbnailURL()) //
					.setTitle(mContent.getContentTitle()) //
					.setPlType(mContent.getPlType()) //
					.setHeading("Dedicate")//
					.setId(mContent.getContentId()) //
					.setType(2);//

			String url = "http://music.example/onlinemusic/" + mContent.getAlbumName() + "/" + mContent.getContentTitle() + "-" + mContent.getContentId();

			// replaceAll takes a regex, but a single space matches only literal spaces, so every
			// space becomes a hyphen and other characters are left as they are.
			url = url.replaceAll(" ", "-");

			mDedicateInfo.setShareUrl(url);
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));

		} else if (item instanceof Artist) {
			Artist mArtist = (Artist) item;
			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setTitle(mArtist.getName()) //
					.setId(mArtist.getArtistId()) //
					.setType(1) //
					.setPlType(PLType.ALBUM.getName()) //
					.setHeading("Dedicate") //
					.setShareUrl(mArtist.getShareUrl()) //
					.setThumb(mArtist.getThumbnailURL());
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));
		} else if (item instanceof PlayListItem) {
			PlayListItem mListItem = (PlayListItem) item;

			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setTitle(mListItem.getName()) //
					.setId(mListItem.getId()) //
					.setType(1) //
					.setHeading("Dedicate") //
					.setShareUrl(mListItem.getShareUrl()) //
					.setThumb(mListItem.getThumbnail())//
					.setPlType(PLType.ALBUM.getName());
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));
		}
	}

	/**
	 * Mirrors dedicate field for field and differs only in the "Recommend" heading, so a change to
	 * how one item type is mapped usually belongs in both methods.
	 */
	public static void recommend(MainActivity mainActivity, Parcelable item) {

		if (!Pref.isUserSignIn(mainActivity)) {
			Util.displayMessage(mainActivity, R.string.msg_login_and_try_again);
			return;
		}
		mainActivity.collapsePanel();
		if (item instanceof AlbumInfo) {
			AlbumInfo albumInfo = (AlbumInfo) item;
			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setThumb(albumInfo.getThumb()) //
					.setTitle(albumInfo.getTitle()) //
					.setPlType(PLType.ALBUM.getName()) //
					.setHeading("Recommend")//
					.setShareUrl(albumInfo.getShareUrl())//
					.setId(albumInfo.getId()) //
					.setType(1);//
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));
		} else if (item instanceof Content) {
			Content mContent = (Content) item;
			// Same song URL as dedicate builds; here it is computed before the DedicateInfo and
			// attached to it afterwards.
			String url = "http://music.example/onlinemusic/" + mContent.getAlbumName() + "/" + mContent.getContentTitle() + "-" + mContent.getContentId();

			url = url.replaceAll(" ", "-");

			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setThumb(mContent.getThumbnailURL()) //
					.setTitle(mContent.getContentTitle()) //
					.setPlType(mContent.getPlType()) //
					.setHeading("Recommend")//
					.setId(mContent.getContentId()) //
					.setType(2);//
			mDedicateInfo.setShareUrl(url);
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));

		} else if (item instanceof Artist) {
			Artist mArtist = (Artist) item;
			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setTitle(mArtist.getName()) //
					.setId(mArtist.getArtistId()) //
					.setType(1) //
					.setPlType(PLType.ALBUM.getName()) //
					.setHeading("Recommend") //
					.setShareUrl(mArtist.getShareUrl()) //
					.setThumb(mArtist.getThumbnailURL());
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));
		} else if (item instanceof PlayListItem) {
			PlayListItem mListItem = (PlayListItem) item;

			DedicateInfo mDedicateInfo = new DedicateInfo() //
					.setTitle(mListItem.getName()) //
					.setId(mListItem.getId()) //
					.setType(1) //
					.setHeading("Recommend") //
					.setShareUrl(mListItem.getShareUrl()) //
					.setThumb(mListItem.getThumbnail())//
					.setPlType(PLType.ALBUM.getName());
			mainActivity.applyFragment(DedicateFragment.create(mDedicateInfo));
		}

	}

	/**
	 * After the sign-in check, all the work happens in Volley callbacks started by
	 * workToCheckBalance, so this returns before any balance is known or any download begins.
	 */
	public static void offline(final MainActivity mainActivity, final Parcelable item) {
		if (!Pref.isUserSignIn(mainActivity)) {
			Util.displayMessage(mainActivity, R.string.msg_login_and_try_again);
			return;
		}
		workToCheckBalance(mainActivity, item);
	}

	/**
	 * Asks the wallet service for the user's balance offers, keyed by the email stored in
	 * preferences. Once a reply arrives, renderCheckBalance decides whether the download may go
	 * ahead. With balance, the method branches on item type. Without it, ChoosePlanFragment opens,
	 * and a network error shows in a crouton. activity and item are final because the anonymous
	 * listeners use them after this method has returned.
	 */
	private static void workToCheckBalance(final MainActivity activity, final Parcelable item) {
		String userid = Pref.getString(activity, PrefType.EMAIL);
		String url = "http://wallet.example/wallet/TransactionListener?servicename=getuserbalanceoffers&respmode=1" + "&userid=" + userid;
		XmlDomRequest mDomRequest = new XmlDomRequest(
				Request.Method.GET,
				url,
				null,
				new Response.Listener<XmlDom>() {
					@Override
					public void onResponse(XmlDom response) {
						if (renderCheckBalance(response)) {
							// If has money OR money transaction for download ,
							// Check content is available & do the work
							if (item instanceof Content) {
								Content content = (Content) item;
								// A song already at its local path is not downloaded again. The
								// user sees the same "added" message either way, and only a fresh
								// download is queued and tracked.
								if (Util.isExist(content.getFileLocalUrl())) {
									Util.displayMessage(activity, R.string.offline_song_added);
								} else {
									Util.displayMessage(activity, R.string.offline_song_added);
									activity.getDownloadManager().download(content);
									Tracker.trackEvent("Click", "Offline Song", new String[] { "Song", Util.getId(content) });
								}

							} else if (item instanceof PlayListItem) {
								// Playlist items can't be downloaded from here; the user only gets
								// the download-feature crouton.
								UiUtil.showCrouton(activity, activity.getString(R.string.msg_downloadfeature));
							} else if (item instanceof AlbumInfo) {
								// Check Album Or Playlist then do the work
								final AlbumInfo mInfo = (AlbumInfo) item;
								// Albums in the offline section already carry their contents, so
								// these are downloaded directly under the album's id, title and
								// thumbnail. A null or empty list shows the no-songs message
								// instead of starting a download.
								if (mInfo.getSection().getSectionName().equals(SectionType.OFFLINE.getName())) {
									if (mInfo.getContents() != null && !mInfo.getContents().isEmpty()) {
										activity.getDownloadManager().download(mInfo.getContents(), mInfo.getId(), mInfo.getTitle(), mInfo.getThumb());
										Tracker.trackEvent("Click", "Offline Playlist", "My Zone", "My Playlist", mInfo.getId());
										Util.displayMessage(activity, R.string.offline_album_added);
									} else {
										Util.displayMessage(activity, R.string.does_not_have_any_song);
									}

								} else if (mInfo.getSection().getSectionName().equals(SectionType.USER_DEFINED_PLAYLIST.getName())) {
									// A user-defined playlist has no contents yet. A SAX request
									// to its data URL, parsed by ContentParser, fetches the song
									// list, which is then downloaded as one playlist. An empty
									// list shows the web-only message instead.
									RequestManager.addToRequestQueue(new XmlSaxRequest(mInfo.getDataRequestUrl(), new ContentParser(), new Response.Listener<List<Content>>() {
												@Override
												public void onResponse(List<Content> response) {
													if (response.isEmpty()) {
														Util.displayMessage(activity.getString(R.string.msg_only_for_web));
													} else {
														activity.getDownloadManager().download(response, mInfo.getId(), mInfo.getTitle(), mInfo.getThumb());
														Tracker.trackEvent("Click", "Offline Playlist", "My Zone", "My Playlist", mInfo.getId());
														Util.displayMessage(activity, R.string.offline_album_added);
													}
												}
											}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(VolleyError error) {
													// A failed playlist fetch only shows the error;
													// nothing is downloaded.
													Util.displayMessage(error);
												}
											}), LOG_TAG);

								} else {
									UiUtil.showCrouton(activity, activity.getString(R.string.msg_downloadfeature));
								}

							}

						} else {
							// No balance left, go to the subscription page
							activity.applyFragment(ChoosePlanFragment.LOG_TAG);

						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UiUtil.showCrouton(activity, error);
					}
				});

		// Caching is off, so every check reaches the wallet service instead of reusing an earlier
		// balance reply.
		mDomRequest.setShouldCache(false);
		RequestManager.addToRequestQueue(mDomRequest);

	}

	/**
	 * Turns every offer child of the first offers element into an Offer through convert. When the
	 * reply has no offers element, entries stays null and the loop throws; renderCheckBalance
	 * catches this and keeps its empty list, which reads as no balance.
	 */
	private static ArrayList<Offer> ConverAll(XmlDom xml) {
		List<XmlDom> entries = null;
		List<XmlDom> es = xml.tags("offers");
		if (es.size() > 0)
			entries = es.get(0).children("offer");

		List<Offer> result = new ArrayList<Offer>();
		for (XmlDom entry : entries)
			result.add(convert(entry));
		// The cast always succeeds because result was created as an ArrayList.
		return (ArrayList<Offer>) result;
	}

	/**
	 * Copies the four attributes of one offer element exactly as attr returns them; nothing is
	 * parsed or checked here.
	 */
	private static Offer convert(XmlDom xml) {

		String contenttype = xml.attr("contenttype");
		String contenttypeid = xml.attr("contenttypeid");
		String count = xml.attr("count");
		String validity = xml.attr("validity");

		Offer photo = new Offer();

		photo.contenttype = contenttype;
		photo.contenttypeid = contenttypeid;
		photo.count = count;
		photo.validity = validity;
		return photo;
	}

	/**
	 * Reduces the wallet reply to one boolean. With result code "1", it returns true as soon as
	 * any offer has contenttypeid "16" and a count other than the string "0". Given the offers
	 * ("16", count "0") and ("16", count "5"), the loop skips the first and returns true on the
	 * second. Code "-1" first shows the server's desc text, then returns false; any other code
	 * returns false with no message. All comparisons are on text, not numbers.
	 */
	public static boolean renderCheckBalance(XmlDom xpp) {
		String resultCode = xpp.child("result").attr("code");
		String resultDesc = xpp.child("result").attr("desc");
		if (resultCode.equals("1")) {
			ArrayList<Offer> arraylist = new ArrayList<Offer>();
			try {

				// Any exception thrown here leaves arraylist as the empty list made above, so the
				// loop finds nothing and the method returns false instead of failing.
				arraylist = ConverAll(xpp);

			} catch (Exception e) {
				e.printStackTrace();
			}

			for (int i = 0; i < arraylist.size(); i++) {

				if (arraylist.get(i).contenttypeid.equals("16")) {

					if (!arraylist.get(i).count.equals("0")) {

						return true;

					}
				}
			}

		} else if (resultCode.equals("-1")) {
			// The crouton is given no activity, only the server's description text.
			UiUtil.showCrouton(null, resultDesc);
		}

		return false;
	}

	/**
	 * Sends the same wallet request as workToCheckBalance but leaves the decision to the caller:
	 * onBalance gets renderCheckBalance's boolean. On failure, onError runs before the error
	 * crouton appears. Unlike the other entry points, this accepts any Activity and needs no
	 * sign-in check.
	 */
	public static void checkUserBalance(final Activity activity, final BalanceChecker mBalanceChecker) {
		String userid = Pref.getString(activity, PrefType.EMAIL);
		String url = "http://wallet.example/wallet/TransactionListener?servicename=getuserbalanceoffers&respmode=1" + "&userid=" + userid;
		XmlDomRequest mDomRequest = new XmlDomRequest(
				Request.Method.GET,
				url,
				null,
				new Response.Listener<XmlDom>() {
					@Override
					public void onResponse(XmlDom response) {
						mBalanceChecker.onBalance(renderCheckBalance(response));
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mBalanceChecker.onError(error);
						UiUtil.showCrouton(activity, error);
					}
				});
		mDomRequest.setShouldCache(false);
		RequestManager.addToRequestQueue(mDomRequest);

	}

	/**
	 * Holds one offer element's attributes as the raw strings from the reply; renderCheckBalance
	 * reads only contenttypeid and count.
	 */
	static class Offer {
		String contenttype;
		String contenttypeid;
		String count;
		String validity;

	}

	/**
	 * Callback for checkUserBalance: a reply leads to onBalance and a Volley failure leads to
	 * onError, once per request.
	 */
	public interface BalanceChecker {
		public void onBalance(boolean hasBalance);

		public void onError(VolleyError error);
	}

	/**
	 * Adds a song or album to favourites by sending an XML fragment as the FavData parameter of
	 * the AddFavList URL with an HttpTask "POST", then shows the result the server returns. Email
	 * and full name are XML-encoded once at the start and shared by every branch.
	 */
	public static void favourite(final MainActivity mainActivity, final Parcelable item) {

		if (!Pref.isUserSignIn(mainActivity)) {
			Util.displayMessage(mainActivity, R.string.msg_login_and_try_again);
			return;
		}
		mainActivity.collapsePanel();
		String LoggedMailID = Util.encodeXmlValue(Pref.getString(PrefType.EMAIL));

		String fullName = Util.encodeXmlValue(Pref.getString(PrefType.FULL_NAME));
		String userData = null;
		if (item instanceof Content) {
			Content content = (Content) item;
			// A song favourite leaves AlbumId and AlbumName empty and fills only SongsId. Tracking
			// calls it a playlist when the song's PLType is RD and a song otherwise.
			userData = "<Fav><PortalID>7</PortalID>" + "<AddedBy>" + LoggedMailID + "</AddedBy>" + "<AlbumId></AlbumId>" + "<AlbumName></AlbumName>" + "<SongsId>" + content.getContentId() + "</SongsId>" + "<Req>A</Req>" + "<username>" + fullName
					+ "</username>" + "</Fav>";
			if (PLType.RD.getName().equals(content.getPlType())) {
				Tracker.trackEvent("Click", "NA", new String[] { "Favorite Playlist", Util.getId(content) });
			} else
				Tracker.trackEvent("Click", "NA", new String[] { "Favorite Song", Util.getId(content) });

		} else if (item instanceof AlbumInfo) {
			AlbumInfo albumInfo = (AlbumInfo) item;
			PLType pltype = albumInfo.getPltype();

			// UD, CJ, CO and RD albums are all favourited as playlists by encoded id and title.
			// ALBUM replaces a null id with an empty string before encoding and is tracked by
			// title instead of id.
			switch (pltype) {
				case UD:
				case CJ:
				case CO:
				case RD:
					userData = "<Fav><PortalID>7</PortalID>" + "<AddedBy>" + LoggedMailID + "</AddedBy>" + "<AlbumId>" + Util.encodeXmlValue(albumInfo.getId()) + "</AlbumId>" + "<AlbumName>" + Util.encodeXmlValue(albumInfo.getTitle()) + "</AlbumName>"
							+ "<SongsId></SongsId>" + "<Req>A</Req>" + "<username>" + fullName + "</username>" + "</Fav>";
					Tracker.trackEvent("Click", "NA", new String[] { "Favorite Playlist", albumInfo.getId() });
					break;

				case ALBUM:
					String contentId = albumInfo.getId();
					if (albumInfo.getId() == null) {
						contentId = "";
					}

					userData = "<Fav><PortalID>7</PortalID>" + "<AddedBy>" + LoggedMailID + "</AddedBy>" + "<AlbumId>" + Util.encodeXmlValue(contentId) + "</AlbumId>" + "<AlbumName>" + Util.encodeXmlValue(albumInfo.getTitle()) + "</AlbumName>" + "<SongsId></SongsId>"
							+ "<Req>A</Req>" + "<username>" + fullName + "</username>" + "</Fav>";
					Tracker.trackEvent("Click", "NA", new String[] { "Favorite Album", albumInfo.getTitle() });

					break;
			}
		}

		String url = "http://api.example/mjmobsvc/myjamservice.svc/xmlservice/AddFavList?FavData=" + userData + "&fbtoken=" + Pref.getString(PrefType.FACEBOOK_ID) + "&apikey=YOUR_API_KEY";
		url.trim();

		HttpTask httpTask = new HttpTask();
		httpTask.setHttpTaskListener(new HttpTaskListener() {
			@Override
			public void onComplete(NetworkResponse mNetworkResponse) {
				// The response bytes are decoded with the platform's default charset and parsed
				// into ResultHTTPPostResponceParser, and its result text is what the user sees. A
				// SAXException only prints the stack trace, so the user gets no message.
				ResultHTTPPostResponceParser resultHTTPPostResponceParser = new ResultHTTPPostResponceParser();
				try {
					Xml.parse(new String(mNetworkResponse.data), resultHTTPPostResponceParser);
					UiUtil.showCrouton(mainActivity, resultHTTPPostResponceParser.getResult());
				} catch (SAXException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(VolleyError mVolleyError) {
				// Transport failures show the Volley error in a crouton instead.
				UiUtil.showCrouton(mainActivity, mVolleyError);

			}
		});
		httpTask.execute("POST", url);

	}

	/**
	 * Opens CreatePlayListDialog in "JT" mode, seeded with either one song or an album's whole
	 * content list. The dialog object isn't kept, and other item types open nothing.
	 */
	public static void jointplaylist(MainActivity mainActivity, final Parcelable item) {
		if (!Pref.isUserSignIn(mainActivity)) {
			Util.displayMessage(mainActivity, R.string.msg_login_and_try_again);
			return;
		}
		mainActivity.collapsePanel();

		if (item instanceof Content) {
			Content content = (Content) item;
			new CreatePlayListDialog(mainActivity, "JT", content);

		}
		if (item instanceof AlbumInfo) {
			AlbumInfo albumInfo = (AlbumInfo) item;
			new CreatePlayListDialog(mainActivity, "JT", albumInfo.getContents());

		}
	}

	/**
	 * Follows the same sign-in and collapse steps as jointplaylist but opens AddToPlaylistDialog,
	 * which gets the AlbumInfo itself rather than its contents.
	 */
	public static void addtoplaylist(MainActivity mainActivity, final Parcelable item) {

		if (!Pref.isUserSignIn(mainActivity)) {
			Util.displayMessage(mainActivity, R.string.msg_login_and_try_again);
			return;
		}
		mainActivity.collapsePanel();
		if (item instanceof Content) {
			Content content = (Content) item;
			new AddToPlaylistDialog(mainActivity, content);

		}
		if (item instanceof AlbumInfo) {
			AlbumInfo albumInfo = (AlbumInfo) item;
			new AddToPlaylistDialog(mainActivity, albumInfo);

		}
	}

	/**
	 * Builds one status text for the item, posts it through MainActivity's Twitter update, and
	 * then reports the share to RequestManager. Each type supplies a share URL, a title and its
	 * own tracking event. For an unknown type url stays null, so nothing is posted or reported.
	 */
	public static void shareTwitter(MainActivity mainActivity, Parcelable item) {

		String url = null;
		String tmpUrl = "";
		Map<String, String> params = new HashMap<String, String>();
		if (item instanceof AlbumInfo) {
			AlbumInfo mAlbumInfo = (AlbumInfo) item;
			url = mAlbumInfo.getShareUrl();
			tmpUrl = mAlbumInfo.getTitle() + "\n" + url;
			switch (mAlbumInfo.getPltype()) {
				case UD:
				case CJ:
				case CO:
				case RD:
					Tracker.trackEvent("Click", "NA", "Share Via Twitter", "PlayList", mAlbumInfo.getId());
					break;
				case ALBUM:
					Tracker.trackEvent("Click", "NA", "Share Via Twitter", "Album", mAlbumInfo.getTitle());
					break;
			}
		} else if (item instanceof Content) {
			Content content = (Content) item;
			url = Util.getShareUrl(content);
			tmpUrl = content.getContentTitle() + "\n" + url;
			if (PLType.RD.getName().equals(content.getPlType()))
				Tracker.trackEvent("Click", "NA", "Share Via Twitter", "PlayList", content.getContentId());
			else
				Tracker.trackEvent("Click", "NA", "Share Via Twitter", "Song", content.getContentId());
		} else if (item instanceof PlayListItem) {
			PlayListItem playListItem = (PlayListItem) item;
			url = playListItem.getShareUrl();
			tmpUrl = playListItem.getName() + "\n" + url;
			Tracker.trackEvent("Click", "NA", "Share Via Twitter", "PlayList", playListItem.getId());
		} else if (item instanceof Artist) {
			Artist artist = (Artist) item;
			url = artist.getShareUrl();
			tmpUrl = artist.getName() + "\n" + url;
			Tracker.trackEvent("Click", "NA", "Share Via Twitter", "PlayList", PLType.ARTIST.getName(), artist.getArtistId());
		}

		// Example: title "Hello" with a 40-character URL makes a 46-character "title, newline,
		// URL" text, which is posted as is. A 150-character title makes it 191, so the bare URL is
		// posted, and a URL longer than 160 is itself replaced by the site root.
		if (url != null) {
			// Keep the status within 160 characters
			if (tmpUrl.length() <= 160) {
				url = tmpUrl;
			}

			if (url.length() > 160) {
				url = "http://music.example/";
			}
			Log.d("shareTwitter : " + url);
			params.put("status", url);
			mainActivity.auth_twitter_update(params);

			RequestManager.getInstance();
			// The report carries the original item, not the status text that was posted.
			RequestManager.makePostTwitterMisCall(item);
		}

	}

	/**
	 * Takes one of two routes. Without the Facebook app, it shares a link through the Facebook
	 * SDK's ShareDialog. With the app, it sends a text/plain ACTION_SEND intent aimed at that app,
	 * tracks the share and reports it through RequestManager. DedicateInfo is accepted here
	 * besides the usual four types.
	 */
	public static void shareFacebook(MainActivity mainActivity, Parcelable item) {

		if (!Util.isFacebookAppPresent(mainActivity)) {
			// Fields start as empty strings, so an unrecognized item still passes non-null values
			// to Uri.parse.
			String url = new String();
			String title = new String();
			String imageUrl = new String();
			if (item instanceof AlbumInfo) {
				AlbumInfo mAlbumInfo = (AlbumInfo) item;
				url = mAlbumInfo.getShareUrl();
				title = mAlbumInfo.getTitle();
				// Every branch asks Util.getThumbnailUrl for the 100x100 size of the item's
				// thumbnail.
				imageUrl = Util.getThumbnailUrl(mAlbumInfo.getThumb(), "100x100");
			} else if (item instanceof Content) {
				Content content = (Content) item;
				url = Util.getShareUrl(content);
				title = content.getContentTitle();
				imageUrl = Util.getThumbnailUrl(content.getThumbnailURL(), "100x100");

			} else if (item instanceof Artist) {
				Artist artist = (Artist) item;
				url = artist.getShareUrl();
				title = artist.getName();
				imageUrl = Util.getThumbnailUrl(artist.getThumbnailURL(), "100x100");

			} else if (item instanceof PlayListItem) {
				PlayListItem playListItem = (PlayListItem) item;
				url = playListItem.getShareUrl();
				title = playListItem.getName();
				imageUrl = Util.getThumbnailUrl(playListItem.getThumbnail(), "100x100");
			} else if (item instanceof DedicateInfo) {
				DedicateInfo dedicateInfo = (DedicateInfo) item;
				url = dedicateInfo.getShareUrl();
				title = dedicateInfo.getTitle();
				imageUrl = Util.getThumbnailUrl(dedicateInfo.getThumb(), "100x100");
			}
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse(url))
					.setContentTitle(title)
					.setImageUrl(Uri.parse(imageUrl))
					.build();
			ShareDialog shareDialog = new ShareDialog(mainActivity);

			// The callback is attached through MainActivity's callback manager: success and error
			// each show a message, and cancelling shows nothing.
			shareDialog.registerCallback(mainActivity.getCallbackManager(), new FacebookCallback<Sharer.Result>() {
				@Override
				public void onSuccess(Sharer.Result result) {
					Util.displayMessage("Facebook post success.");
				}

				@Override
				public void onCancel() {

				}

				@Override
				public void onError(FacebookException e) {
					Util.displayMessage("Facebook post error . Try Again.");
				}
			});

			ShareDialog.show(mainActivity, content);
		} else {

			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			PackageManager pm = mainActivity.getPackageManager();
			// Lists every activity that handles plain-text ACTION_SEND and aims the intent at one
			// whose class name contains "facebook". The loop has no break, so the last match wins.
			List<ResolveInfo> activities = pm.queryIntentActivities(sendIntent, 0);
			Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
			for (final ResolveInfo resolveInfo : activities) {
				ActivityInfo activityInfo = resolveInfo.activityInfo;
				if (activityInfo.name.contains("facebook")) {
					facebookIntent.setClassName(activityInfo.packageName, activityInfo.name);
					facebookIntent.setType("text/plain");
				}
			}
			if (item instanceof AlbumInfo) {
				AlbumInfo mAlbumInfo = (AlbumInfo) item;

				switch (mAlbumInfo.getPltype()) {
					case UD:
					case CJ:
					case CO:
					case RD:
						Tracker.trackEvent("Click", "NA", "Share Via Facebook", "PlayList", mAlbumInfo.getId());
						break;
					case ALBUM:
						Tracker.trackEvent("Click", "NA", "Share Via Facebook", "Album", mAlbumInfo.getTitle());
						break;
				}
				// Of these extras, only EXTRA_TEXT is a standard key; name, caption, message,
				// description, link and picture are plain string keys that matter only to a
				// receiver that reads them. Every branch sets EXTRA_TEXT to the title, a newline
				// and the share URL.
				facebookIntent.putExtra("name", mAlbumInfo.getTitle());
				facebookIntent.putExtra("caption", "http://music.example/");
				facebookIntent.putExtra("message", " via " + mainActivity.getString(R.string.app_name) + " Android App");
				// A null album description is replaced by a fixed sentence before replaceBrTag
				// runs.
				facebookIntent.putExtra("description", Util.replaceBrTag(mAlbumInfo.getDesciption() == null ? "This is only for testing purpose ." : mAlbumInfo.getDesciption()));
				facebookIntent.putExtra("link", mAlbumInfo.getShareUrl());
				Log.d("shareFacebook : " + mAlbumInfo.getShareUrl());
				facebookIntent.putExtra("picture", Util.getThumbnailUrl(mAlbumInfo.getThumb(), "100x100"));
				facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, mAlbumInfo.getTitle() + "\n" + mAlbumInfo.getShareUrl());
				mainActivity.startActivity(facebookIntent);
				// startActivity returns right away, so the share is reported whether or not the
				// user finishes posting.
				RequestManager.makePostFacebookMisCall(mAlbumInfo);

			} else if (item instanceof Content) {
				Content content = (Content) item;
				if (PLType.RD.getName().equals(content.getPlType()))
					Tracker.trackEvent("Click", "NA", "Share Via Facebook", "PlayList", content.getContentId());
				else
					Tracker.trackEvent("Click", "NA", "Share Via Facebook", "Song", content.getContentId());
				facebookIntent.putExtra("name", content.getContentTitle());
				facebookIntent.putExtra("caption", "http://music.example/");
				facebookIntent.putExtra("message", " via " + mainActivity.getString(R.string.app_name) + " Android App");
				facebookIntent.putExtra("description", Util.replaceBrTag("This is only for testing purpose ."));
				String url = Util.getShareUrl(content);
				Log.d("shareFacebook : " + url);
				facebookIntent.putExtra("link", url);
				facebookIntent.putExtra("picture", Util.getThumbnailUrl(content.getThumbnailURL(), "100x100"));
				String shareText = content.getContentTitle() + "\n" + url;
				facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				mainActivity.startActivity(facebookIntent);
				RequestManager.makePostFacebookMisCall(content);

			} else if (item instanceof Artist) {
				Artist artist = (Artist) item;
				Tracker.trackEvent("Click", "NA", "Share Via Facebook", "Artist", artist.getArtistId());
				facebookIntent.putExtra("name", artist.getName());
				facebookIntent.putExtra("caption", "http://music.example/");
				facebookIntent.putExtra("message", " via " + mainActivity.getString(R.string.app_name) + " Android App");
				facebookIntent.putExtra("description", artist.getBiography());
				facebookIntent.putExtra("link", artist.getShareUrl());
				facebookIntent.putExtra("picture", Util.getThumbnailUrl(artist.getThumbnailURL(), "100x100"));
				String shareText = artist.getName() + "\n" + artist.getShareUrl();
				facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				mainActivity.startActivity(facebookIntent);
				Log.d("shareFacebook : " + artist.getShareUrl());
				RequestManager.makePostFacebookMisCall(artist);
			} else if (item instanceof PlayListItem) {
				PlayListItem playListItem = (PlayListItem) item;
				Tracker.trackEvent("Click", "NA", "Share Via Facebook", "PlayList", playListItem.getId());
				facebookIntent.putExtra("name", playListItem.getName());
				facebookIntent.putExtra("caption", "http://music.example/");
				facebookIntent.putExtra("message", " via " + mainActivity.getString(R.string.app_name) + " Android App");
				facebookIntent.putExtra("description", playListItem.getDesc());
				facebookIntent.putExtra("link", playListItem.getShareUrl());
				facebookIntent.putExtra("picture", Util.getThumbnailUrl(playListItem.getThumbnail(), "100x100"));
				String shareText = playListItem.getName() + "\n" + playListItem.getShareUrl();
				facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
				mainActivity.startActivity(facebookIntent);
				RequestManager.makePostFacebookMisCall(playListItem);
				Log.d("shareFacebook : " + playListItem.getShareUrl());
			} else if (item instanceof DedicateInfo) {
				DedicateInfo dedicateInfo = (DedicateInfo) item;
				facebookIntent.putExtra("name", dedicateInfo.getTitle());
				facebookIntent.putExtra("caption", "http://music.example/");
				facebookIntent.putExtra("message", " via " + mainActivity.getString(R.string.app_name) + " Android App");
				facebookIntent.putExtra("description", dedicateInfo.getTitle());
				facebookIntent.putExtra("link", dedicateInfo.getShareUrl());
				facebookIntent.putExtra("picture", Util.getThumbnailUrl(dedicateInfo.getThumb(), "100x100"));
				facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, dedicateInfo.getTitle() + "\n" + dedicateInfo.getShareUrl());
				Log.d("shareFacebook : " + dedicateInfo.getShareUrl());

				mainActivity.startActivity(facebookIntent);
				RequestManager.makePostFacebookMisCall(dedicateInfo);

			}

		}

	}

	/**
	 * Builds a portal description URL from the content id and a slug of its title, then opens
	 * ShareAdapter's popup of share targets with title plus URL as the text. The listener it
	 * attaches sends the chosen target an explicit ACTION_SEND and tracks the choice under the
	 * caller's action and label. The popup is returned to the caller.
	 */
	public static PopupWindow share(final MainActivity mContext, final ShowTymHomeContent mContent, View mView, final String action, final String trackerLabel) {
		// Slug example: title "Hello World!" becomes "Hello-World!" after the space swap and
		// "Hello-World" after stripping characters outside letters, digits, underscore and hyphen,
		// so id 7 gives .../description/7/Hello-World.
		final String url = "http://www.portal.example/description/" + mContent.getContentId() + "/" + mContent.getTitle().replace(" ", "-").replaceAll("[^a-zA-Z0-9_-]", "");
		// The popup is created with no listener and gets one right after, so the listener can
		// refer to mPopup when it dismisses it.
		final ShareAdapter.SharePopupWindow mPopup = ShareAdapter.launchPopup(mContext, mView, mContent.getTitle() + "\n" + url, null);
		mPopup.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The adapter's items are the ResolveInfo entries of the share targets. The popup
				// closes before tracking and launching, and the tracking label is the chosen app's
				// display name.
				ResolveInfo info = (ResolveInfo) adapter.getAdapter().getItem(position);
				dismiss(mPopup);
				Tracker.trackEvent("Click", action, trackerLabel, info.activityInfo.applicationInfo.loadLabel(mContext.getPackageManager()).toString(), mContent.getContentId());
				// A target whose class name contains "facebook" also gets the named link extras,
				// with the long description and a 100x100 thumbnail. Every other target gets only
				// the title-and-URL text.
				if (info.activityInfo.name.contains("facebook")) {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					intent.setType("text/plain");
					intent.putExtra("name", mContent.getTitle());
					intent.putExtra("caption", "http://www.portal.example/");
					intent.putExtra("description", Util.replaceBrTag(mContent.getLongDesc()));
					intent.putExtra("link", url);
					intent.putExtra("picture", Util.getThumbnailUrl(mContent.getUrl(), "100x100"));
					String shareText = mContent.getTitle() + "\n" + url;
					intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(android.content.Intent.ACTION_SEND);
					intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
					intent.setType("text/plain");
					String shareText = mContent.getTitle() + "\n" + url;
					intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
					mContext.startActivity(intent);
				}
			}
		});

		return mPopup;
	}

	/**
	 * Accepts null and closes the window only while it is showing.
	 */
	private static void dismiss(PopupWindow mPopupWindow) {
		if (mPopupWindow != null && mPopupWindow.isShowing())
			mPopupWindow.dismiss();
	}

	protected static void facebookPost(final MainActivity activity, Map<String, Object> params) {
		// Hands the parameter map straight to MainActivity; nothing is added or checked here.
		activity.facebookPost(params);
	}

	/**
	 * Builds the same URL and share text as the tracking overload, but the caller's listener
	 * handles clicks, so tracking, dismissal and launching are left to it.
	 */
	public static PopupWindow share(final MainActivity mContext, final ShowTymHomeContent mContent, View mView, final AdapterView.OnItemClickListener mItemClickListener) {
		String url = "http://www.portal.example/description/" + mContent.getContentId() + "/" + mContent.getTitle().replace(" ", "-").replaceAll("[^a-zA-Z0-9_-]", "");
		return ShareAdapter.launchPopup(mContext, mView, mContent.getTitle() + "\n" + url, mItemClickListener);
	}

}
