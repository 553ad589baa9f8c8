/*
 * Shows a title-less dialog offering share, save and rate actions for one ShowTymHomeContent item.
 * Callers must open it through displayDialog, which stores the activity, content, anchor and
 * listener, picks the tracking action and label from the content type, and then shows the
 * fragment; the click handlers rely on those fields. Each click dismisses the dialog first and
 * then runs its action. Saving a photo queues a DownloadManager download of its thumbnail URL at
 * once. Saving a video first fetches the content details XML, which VideoUrlParser reduces to a
 * video URL, and the download is queued in that response callback.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.showtym.GalleryItem;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.Util;
import com.obvevo.dev.bajao.showtym.VideoUrlParser;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;

public class ShowTymMoreOptionDialogFragment extends DialogFragment implements View.OnClickListener {
    private static final String LOG_TAG = ShowTymMoreOptionDialogFragment.class.getSimpleName();
    /**
     * These are compile-time constants, which lets initDialog use them as switch case labels.
     */
    final String TEXT_STORIES = "Text Stories";
    final String VIDEO = "Video";
    final String PHOTO = "Photo";
    private FontTextView actionShare;
    private FontTextView actionSave;
    private FontTextView actionRate;
    /**
     * "NA" and "" remain if the content type matches none of the three constants, and are then
     * passed as is to tracking, share and rating.
     */
    String action = "NA";
    private String label = "";
    private View anchor;
    private Activity mActivity;
    private ShowTymHomeContent homeContent;
    private RatingArticleFragment.RatingListener mRatingListener;
    private GalleryItem mGalleryItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return inflater.inflate(R.layout.layout_more_option, null);
    }
 
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        actionShare = (FontTextView) view.findViewById(R.id.action_share);
        actionSave = (FontTextView) view.findViewById(R.id.action_save); 
        actionRate = (FontTextView) view.findViewById(R.id.action_rate);

        actionRate.setOnClickListener(this);
        actionSave.setOnClickListener(this);
        actionShare.setOnClickListener(this);
    }
    
    @Override
    @NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}
    
	@Override
	public void onClick(View v) {
		// Runs before the action; onDismiss cancels nothing, so a video save's request still
		// completes after the dialog closes.
		dismiss();
		
		switch (v.getId()) {
		case R.id.action_share:
			shareItem();
			break;
		case R.id.action_save:
			try {
				saveItem();
			} catch (StringIndexOutOfBoundsException e){
				UiUtil.showCrouton(getActivity(), "Please try again");
			}
			break;
		case R.id.action_rate:
			rateItem();
			break;
		default:
			break;
		}
	}
	private void rateItem() {
        RatingArticleFragment mRatingArticleFragment = new RatingArticleFragment();
        // The host activity must be an ActionBarActivity for this cast; rating gets the same
        // action and label used in tracking.
        mRatingArticleFragment.show(((ActionBarActivity)mActivity).getSupportFragmentManager(), "rate", homeContent, mRatingListener, action, label);
	}

	private void saveItem() {
		// Tracked before the type checks, so the event is logged even when nothing is saved, e.g.
		// for a text story.
		Tracker.trackEvent("Click", action, label, "Save", homeContent.getContentId());
		// mGalleryItem is only set by the five-argument displayDialog, so a photo opened through
		// the other overload is tracked but not downloaded.
		if(PHOTO.equals(homeContent.getType())
				&&mGalleryItem!=null){
			String url = mGalleryItem.getGalleryFileName();
			DownloadManager mDownloadManager = (DownloadManager) mActivity.getSystemService(mActivity.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(Util.getThumbnailUrl(mGalleryItem.getGalleryFileName(),"tabletGallery"));
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setMimeType("image/*");
			request.setShowRunningNotification(true);
			request.setTitle(mGalleryItem.getGalleryTitle());
			// Keeps the text after the last '/', e.g. "a/b/pic7.jpg" gives "pic7.jpg"; with no
			// '/', lastIndexOf gives -1 and the whole string is kept.
			String urlFileName = url.substring(url.lastIndexOf('/')+1);
			String filename =  Util.removeAllNumeric(urlFileName);
			request.setDestinationUri(Util.getApplicationFolderPath(getString(com.android.volley.R.string.app_name), filename));
			mDownloadManager.enqueue(request);
			com.obvevo.dev.bajao.util.Util.displayMessage(getActivity(), R.string.msg_gallery_item_added_to_download);
		}else if(VIDEO.equals(homeContent.getType())){
			workforInnerUrl();
		}
	}
	
	private void workforInnerUrl() {
		// The content id is appended without encoding, and the phone data from Util is added after
		// it.
		String urlParams = "&CId=" + homeContent.getContentId();
		String url = "http://app.portal.example/mobsvc/MobSF.svc/xmlservice/ContentDetails?PId=3&CFlag=0"
				+ urlParams+com.obvevo.dev.bajao.util.Util.getShowTymPhoneData(mActivity);
		final String title =homeContent.getTitle();
		XmlSaxRequest xmlReq = new XmlSaxRequest(url, new VideoUrlParser(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String videoUrl = response;
						try {
							// This runs later on the response callback, outside onClick's try, so
							// the same catch is needed here.
							saveItem(videoUrl, title);
						} catch (StringIndexOutOfBoundsException e){
							UiUtil.showCrouton(getActivity(), "Please try again");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						com.obvevo.dev.bajao.util.Util.displayMessage(error);
					}
				});

		RequestManager.addToRequestQueue(xmlReq, LOG_TAG);
	}
	
	private void saveItem(String videoUrl, String title) throws StringIndexOutOfBoundsException {
			DownloadManager mDownloadManager = (DownloadManager) mActivity.getSystemService(mActivity.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(videoUrl);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setMimeType("Video/*");
			request.setShowRunningNotification(true);
			request.setTitle(title);
			String urlFileName = videoUrl.substring(videoUrl.lastIndexOf('/')+1);
			String filename =  Util.removeAllNumeric(urlFileName.substring(0,urlFileName.lastIndexOf('.')));
			request.setDestinationUri(Util.getApplicationFolderPath(mActivity.getString(com.android.volley.R.string.app_name), filename+urlFileName.substring(urlFileName.lastIndexOf('.'))));
			mDownloadManager.enqueue(request);
			com.obvevo.dev.bajao.util.Util.displayMessage("This video is downloading check progress in notification bar.");
	}

	private void shareItem() {
		// The host activity must be a MainActivity for this cast.
		ShareUtil.share((MainActivity)this.getActivity(), homeContent, anchor, action, label);		
	}

	public void displayDialog(Activity mActivity, ShowTymHomeContent homeContent, View anchor,
			RatingArticleFragment.RatingListener mRatingListener) {
		this.mRatingListener = mRatingListener;
		initDialog(mActivity, homeContent, anchor);
	}

	private void initDialog(Activity mActivity, ShowTymHomeContent homeContent, View anchor) {
		this.mActivity = mActivity;
		this.homeContent = homeContent;
		this.anchor = anchor;
		// A String switch compares with equals, so a null content type would throw
		// NullPointerException here.
		switch (homeContent.getType()) {
		case PHOTO:
			label = "Pix";
			action ="Photo Story Share";
			break;
		case TEXT_STORIES:
			label = "Text";
			action = "Text Story Share";
			break;
		case VIDEO:
			label = "Vid";
			action = "Video Vid Share";
			break;
		default:
			break;
		}


		// Shown with LOG_TAG as its tag; the host must be an ActionBarActivity.
		show(((ActionBarActivity)mActivity).getSupportFragmentManager(), LOG_TAG);
	}

	/**
	 * Gallery variant: supplying mGalleryItem is what lets a photo save download anything.
	 */
	public void displayDialog(Activity mActivity, ShowTymHomeContent homeContent, GalleryItem mGalleryItem, View anchor,
			RatingArticleFragment.RatingListener mRatingListener) {		
		this.mGalleryItem = mGalleryItem;
		this.mRatingListener = mRatingListener;
		initDialog(mActivity, homeContent, anchor);
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		// no cancel here: every action dismisses first, and the save's own request must go on
		super.onDismiss(dialog);
	}
}
