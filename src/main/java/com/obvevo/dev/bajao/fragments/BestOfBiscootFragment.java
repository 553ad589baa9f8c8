/*
 * Shows a screen of content sections as a list, with a paging slider above it, and fills both from
 * two XML requests sent together. Each response goes to ResultCollector, which stores whichever
 * part arrived and binds the list and the slider only once both are present, so the order of
 * arrival does not matter. Taps on slider items go through onItemClick, which chooses by playlist
 * type. Audio starts a search request whose first hit opens a play popup, while video, text,
 * photo, album-like and radio items are passed to MainActivity to open another fragment or start
 * playback. The root view is built once and reused whenever the fragment's view is recreated.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.XmlSaxRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.adapter.BestOfBiscootAdapter;
import com.obvevo.dev.bajao.adapter.GalleryViewPagerAdapter;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.model.BestOfBiscootParser;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.ContentParser;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.showtym.ShowTymHomeContent;
import com.obvevo.dev.bajao.showtym.ShowtymVideoDetailFragment;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Also serves as the error listener for both content requests sent by doNetworkCall.
 */
public class BestOfBiscootFragment extends BaseFragment implements Response.ErrorListener{

	public static final String LOG_TAG = BestOfBiscootFragment.class.getSimpleName();

	/**
	 * Inflated once and kept for the fragment's lifetime; later onCreateView calls return this
	 * same view instead of inflating again.
	 */
	private View mRootView;
	private ListView listView;
	private BestOfBiscootAdapter mBestOfBiscootAdapter;
	private ProgressBar progressBar1;
	private ViewPager viewPager;
	private GalleryViewPagerAdapter mGalleryViewPagerAdapter;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates, wires the views and starts the requests. Later calls reuse
		// the cached view, which must first be detached from its old parent because Android will
		// not add a view that still has one.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.best_of_biscoot, null);
			initialize(mRootView);
			inflateRefreshView(mRootView);
			retryNetworkRequest();

		} else if (mRootView.getParent() != null)
			((ViewGroup) mRootView.getParent()).removeView(mRootView);

		return mRootView;
	}

	private void initialize(View view) {

		listView=(ListView) view.findViewById(R.id.listView);
		progressBar1=(ProgressBar) view.findViewById(R.id.progressBar1);

		viewPager = (ViewPager)view.findViewById(R.id.pager);

		// Starts with an empty list; the slider contents are swapped in by bindSectionSliderData
		// once both responses are in.
		mGalleryViewPagerAdapter = new GalleryViewPagerAdapter(getActivity(), new ArrayList<Content>(),true);
		mGalleryViewPagerAdapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each page view carries its adapter index under the tag_index key, which maps the
				// tapped view back to its Content.
				int position = (Integer) v.getTag(R.string.tag_index);
				// The overflow action view is passed on as the anchor for any play popup.
				onItemClick(mGalleryViewPagerAdapter.getItem(position), getActivity().findViewById(R.id.action_overflow));
			}
		});
		viewPager.setAdapter(mGalleryViewPagerAdapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator)view.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);

	}

	/**
	 * VC items deliberately do nothing, and any type without a case falls to the default branch,
	 * where it is only logged.
	 */
	public void onItemClick(Content mContent, final View view) {
		PLType plType = PLType.lookup(mContent.getPlType());
		switch (plType) {

		case A:
			workForSong(view, mContent.getContentId(), "Queue");
			break;

		case V:
			ShowTymHomeContent transform = Util.transform(mContent);
			transform.setContentType("Video");
			((MainActivity) getActivity()).applyFragment(ShowtymVideoDetailFragment.create(transform));
			break;

		case T:
			ShowTymHomeContent mHomeContent = Util.transform(mContent);
			mHomeContent.setContentType("Text Stories");
			((MainActivity) getActivity()).applyFragment(ShowtymVideoDetailFragment.create(mHomeContent));
			break;

		case P:
		case AL:
			ShowTymHomeContent photoTransform = Util.transform(mContent);
			photoTransform.setContentType("Photo");
			((MainActivity) getActivity()).applyFragment(PhotoStoryFragment.create(photoTransform));
			break;

		// All four of these playlist types open the album screen under the top-compilations
		// section, carrying the content's title, type, thumbnail and id.
		case CJ:
		case CO:
		case PO:
		case DV:
			AlbumInfo mAlbumInfo=new AlbumInfo();
			mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
			mAlbumInfo.setTitle(mContent.getContentTitle());
			mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
			if(mAlbumInfo.getTitle()==null){
				mAlbumInfo.setTitle(mContent.getContentTitle());
			}
			mAlbumInfo.setPltype(mContent.getPlType());
			mAlbumInfo.setThumb(mContent.getThumbnailURL());
			mAlbumInfo.setId(mContent.getContentId());
			((MainActivity) getActivity()).applyFragment("AlbumFragment",mAlbumInfo);
			break;

		case RD:
			((MainActivity) getActivity()).playRadioList(UpdatedRadioPlayerFragment.LOG_TAG,mContent);
			break;


		case VC:
			break;

		default:
			Log.d(plType +" not userd "+mContent);
			break;

		}

	}

	private void workForSong(final View v,String id,final String label){
		// The content id is sent as the search text, with page and record counts of zero, followed
		// by the country code and the phone and language data.
		String br_params="&CCode="+Pref.getCountryCode(getActivity())+"&stext="+id+"&CFlag=0&Pageno=0&Records=0&SortFlag=1&orderFlag=0"+Util.getPhoneDataWithLanguageAll(getActivity()); 
		String url="http://app.melodia.example/mjmobsvc/myjamservice.svc/xmlservice/getSearchContent?PId=7&SId=1"+br_params;
		XmlSaxRequest<List<Content>> mRequest=new XmlSaxRequest<List<Content>>(url, new ContentParser(), new Response.Listener<List<Content>>() {

			@Override
			public void onResponse(List<Content> response) {

				// An empty result means there is no playable match and is shown as a message;
				// otherwise only the first match is offered for play.
				if(response.isEmpty())
					UiUtil.showCrouton(getActivity(),"This song is only available for web.");
				else UiUtil.displayPlayPopup(getActivity(), v, response.get(0),"Best of Melodia~"+label);
			}

		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				UiUtil.showCrouton(getActivity(), error);
			}
		});

		// Queued under the adapter's class name rather than LOG_TAG, so cancelAllNetworkRequest
		// does not cancel this request.
		RequestManager.addToRequestQueue(mRequest,BestOfBiscootAdapter.class.getSimpleName());

	}



	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		UiUtil.setSubtitle(getActivity(), "Best of Melodia");
	}


	@Override
	protected void cancelAllNetworkRequest() {
		RequestManager.cancelPendingRequests(LOG_TAG);
	}

	@Override
	protected void retryNetworkRequest() {
		showRefreshLayout();
		doNetworkCall();
	}

	/**
	 * Sends both requests at once under LOG_TAG. Neither binds anything by itself; each reports
	 * only its own half to mResultCollector.
	 */
	private void doNetworkCall(){
		progressBar1.setVisibility(View.VISIBLE);

		String url = "http://app.melodia.example/mobsvc/MobSF.svc/xmlservice/Content?PId=3&CId=611&Lang=EN&TLang=EN&CFlag=2097958&&Msisdn=NA&Make=Apple&Model=iPhone&"
		+ "DeviceId=D9BA3DC3-3C81-460A-9CB5-674EE59671E6&apikey=YOUR_API_KEY";
		XmlSaxRequest<List<Section>> mSaxRequest = new XmlSaxRequest<List<Section>>(url, new BestOfBiscootParser(),
				new Response.Listener<List<Section>>() {

					@Override
					public void onResponse(List<Section> response) {
						// Passes null contents so the collector keeps any slider list it has
						// already received.
						mResultCollector.doWork(response,null);
					}

				}, this);

		RequestManager.addToRequestQueue(mSaxRequest,LOG_TAG);

		url = "http://app.melodia.example/mobsvc/MobSF.svc/xmlservice/MoreContent?PId=3&pageno=0&records=20&slider=1&Msisdn=NA&Make=Apple&Model=iPhone&"
				+ "DeviceId=D9BA3DC3-3C81-460A-9CB5-674EE59671E6&apikey=YOUR_API_KEY";

		mSaxRequest = new XmlSaxRequest<List<Section>>(url, new BestOfBiscootParser(),
				new Response.Listener<List<Section>>() {

					@Override
					public void onResponse(List<Section> response) {
						// Slider contents come from the first parsed section. An empty response
						// becomes an empty list rather than null, so the collector still counts
						// this half as arrived and can bind.
						if(response.isEmpty())
							mResultCollector.doWork(null,Collections.EMPTY_LIST);
						else mResultCollector.doWork(null,response.get(0).getmContents());
					}

				}, this);

		RequestManager.addToRequestQueue(mSaxRequest,LOG_TAG);

	}


	/**
	 * Shared by both request callbacks; nothing resets its fields, so values stored before a retry
	 * are kept.
	 */
	ResultCollector mResultCollector = new ResultCollector(); 

	// Binds the views only once both the section list and the slider contents have arrived.
	class ResultCollector{

		List<Section> mSections;

		List<Content> mContents;

		/**
		 * A null argument means no news for that half and never clears a stored value. Example:
		 * sections arrive first, so they are stored while contents are still null and nothing is
		 * bound; when contents arrive next, both are set, the progress bar is hidden and both
		 * views are bound.
		 */
		void doWork(List<Section> mSections,List<Content> mContents){

			if(mSections!=null)
				this.mSections=mSections;

			if(mContents!=null)
				this.mContents=mContents;

			if(this.mContents!=null && this.mSections!=null){
				showResponseRecieved();
				progressBar1.setVisibility(View.GONE);
				bindSectionListData(this.mSections);
				bindSectionSliderData(this.mContents);				
			}

		}

	}

	private void bindSectionListData(List<Section> mSections){
		mBestOfBiscootAdapter=new BestOfBiscootAdapter(getActivity(), mSections,"Best of Melodia");
		listView.setAdapter(mBestOfBiscootAdapter);
		// After the adapter is set, the list is resized to the total height of its rows.
		Util.setListViewHeightBasedOnChildren(listView);		
	}

	private void bindSectionSliderData(List<Content> mContents){ 
		mGalleryViewPagerAdapter.swap(mContents); 
	}

}
