/*
 * Renders a list of home-screen sections as rows and turns taps on them into screen changes inside
 * the hosting MainActivity. getView reuses or inflates a row, writes the row position into each
 * clickable view under the tag_index key, and calls initializeViews. initializeViews fills a
 * heading, up to three thumbnail slots, and for the top-radio section two more radio slots; it
 * also stores each Content in its views' default tag. The click handlers read those tags back:
 * thumbnails go through onClick, descriptions open an album page, "see all" opens a list or radio
 * screen. The context is cast to MainActivity everywhere, so it must be one.
 */
package com.obvevo.dev.bajao.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.dialogs.InviteFriendToJointPlaylistDialog;
import com.obvevo.dev.bajao.enums.PLType;
import com.obvevo.dev.bajao.enums.SectionType;
import com.obvevo.dev.bajao.fragments.FollowFriendsFragment;
import com.obvevo.dev.bajao.fragments.RadioFragment;
import com.obvevo.dev.bajao.fragments.SeeAllFragment;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.Section;
import com.obvevo.dev.bajao.model.support.AlbumInfo;
import com.obvevo.dev.bajao.util.AlbumData;
import com.obvevo.dev.bajao.util.CircleTransform;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.RoundedTransformation;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class HomeItemAdapter extends BaseAdapter implements OnClickListener {

	/**
	 * Tag for this class's log output; the logging here goes through Log.i without it.
	 */
	private static final String LOG_TAG = HomeItemAdapter.class.getSimpleName();

	/**
	 * Backing sections, one per row; replaced by reference in the public constructor.
	 */
	private List<Section> objects = new ArrayList<Section>();

	private LayoutInflater layoutInflater;
	private Context context;

	/**
	 * Size string passed with every thumbnail URL to Util.getThumbnailUrl, fixed for this adapter.
	 */
	private final String thumbType;

	/**
	 * Receives taps on items whose section type is not one that opens an album page; may be null,
	 * and onClick checks for that.
	 */
	private HomeItemClickListener mHomeItemClickListener;

	/**
	 * Shared setup for the public constructor: keeps the context and builds the inflater from it.
	 */
	private HomeItemAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		thumbType = "210x210";
	}

	public HomeItemAdapter(Context context, List<Section> objects,
			HomeItemClickListener mHomeItemClickListener) {
		// Runs the private constructor first so the context, inflater and thumbType are set before
		// the list and listener are stored.
		this(context);
		this.objects = objects;
		this.mHomeItemClickListener = mHomeItemClickListener;
	}

	// set album data
	private AlbumData getAlbumData(Section mSection, Content mContent) {

		// For a "PL" section the data comes from the content's title, id, description, thumbnail,
		// song count and playlist type. The top-singers section is reported as TOP_COMPILATIONS,
		// and other PL sections take the type found for the section type string. Any other section
		// becomes an OPEN_ALBUM entry carrying only album name, thumbnail and ALBUM type.
		AlbumData mData = new AlbumData();
		if (mSection.getSectionType().equals("PL")) {
			if (mSection.getSectionName().equals(
					SectionType.TOP_SINGERS.getName())) {
				mData.setSectionType(SectionType.TOP_COMPILATIONS);
			} else {
				mData.setSectionType(SectionType.lookup(mSection
						.getSectionType()));
			}
			mData.setTitle(mContent.getContentTitle());
			mData.setId(mContent.getContentId());
			mData.setShortDescription(mContent.getContentShortDesc());
			mData.setThumbnail(mContent.getThumbnailURL());
			mData.setSongCount(mContent.getSongCount());
			mData.setPlType(PLType.lookup(mContent.getPlType()));
		} else {
			mData.setTitle(mContent.getAlbumName());
			mData.setThumbnail(mContent.getThumbnailURL());
			mData.setSectionType(SectionType.OPEN_ALBUM);
			mData.setPlType(PLType.ALBUM);
		}

		return mData;
	}

	private AlbumInfo getAlbumInfo(Section mSection, Content mContent) {

		// The label starts as the section name and is overridden in two cases. For a "Top
		// Singers"-style section the label becomes the top-compilations name and the title becomes
		// the content title. Any section of type "A", checked afterwards, always ends with the
		// open-album label.
		AlbumInfo mAlbumInfo = new AlbumInfo();
		mAlbumInfo.setSection(mSection.getSectionName());
		SectionType sectionType = SectionType.lookup(mSection.getSectionName());
		if (sectionType == SectionType.TOP_COMPILATIONS
				|| sectionType == SectionType.TOP_SINGERS) {
			mAlbumInfo.setTitle(mContent.getContentTitle());
			mAlbumInfo.setSection(SectionType.TOP_COMPILATIONS.getName());
		} else {
			mAlbumInfo.setTitle(mContent.getAlbumName());
		}
		if (mSection.getSectionType().equalsIgnoreCase("A"))
			mAlbumInfo.setSection(SectionType.OPEN_ALBUM.getName());
		// A missing album name falls back to the content title. For example, a type "A" section
		// whose content has no album name yields the content title under the open-album label.
		if (mAlbumInfo.getTitle() == null)
			mAlbumInfo.setTitle(mContent.getContentTitle());
		mAlbumInfo.setPltype(mContent.getPlType());
		mAlbumInfo.setThumb(mContent.getThumbnailURL());
		mAlbumInfo.setId(mContent.getContentId());
		return mAlbumInfo;
	}

	/**
	 * Used for the description views and, through onClick, for album-like thumbnails. It needs
	 * both tags on the view: tag_index, set in getView, and the Content, set in initializeViews.
	 */
	private OnClickListener mOnAlbumClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (int) v.getTag(R.string.tag_index);
			Section mSection = getItem(position);
			Content mContent = (Content) v.getTag();
			MainActivity mainActivity = (MainActivity) context;

			mainActivity.applyFragment("AlbumFragment",
					getAlbumInfo(mSection, mContent));

		}
	};

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Section getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the position itself is the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A row is inflated only when there is no recycled one. Listeners are attached once here
		// because they read the row's data from view tags at click time rather than capturing this
		// position.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.home_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.layoutMainHead = (RelativeLayout) convertView
					.findViewById(R.id.layoutMainHead);
			viewHolder.sectionHeading = (FontTextView) convertView
					.findViewById(R.id.sectionHeading);
			viewHolder.seeAll = (FontTextView) convertView
					.findViewById(R.id.seeAll);
			viewHolder.layoutA = (RelativeLayout) convertView
					.findViewById(R.id.layoutA);
			viewHolder.thumbSet1 = (RelativeLayout) convertView
					.findViewById(R.id.thumbSet1);
			viewHolder.name1 = (FontTextView) convertView
					.findViewById(R.id.name1);
			viewHolder.desc1 = (FontTextView) convertView
					.findViewById(R.id.desc1);
			viewHolder.thumb1 = (ImageView) convertView
					.findViewById(R.id.thumb1);
			viewHolder.thumbSet2 = (RelativeLayout) convertView
					.findViewById(R.id.thumbSet2);
			viewHolder.thumb2 = (ImageView) convertView
					.findViewById(R.id.thumb2);
			viewHolder.name2 = (FontTextView) convertView
					.findViewById(R.id.name2);
			viewHolder.desc2 = (FontTextView) convertView
					.findViewById(R.id.desc2);
			viewHolder.thumbSet3 = (RelativeLayout) convertView
					.findViewById(R.id.thumbSet3);
			viewHolder.thumb3 = (ImageView) convertView
					.findViewById(R.id.thumb3);
			viewHolder.name3 = (FontTextView) convertView
					.findViewById(R.id.name3);
			viewHolder.desc3 = (FontTextView) convertView
					.findViewById(R.id.desc3);
			viewHolder.layoutB = (LinearLayout) convertView
					.findViewById(R.id.layoutB);
			viewHolder.thumb4 = (ImageView) convertView
					.findViewById(R.id.thumb4);
			viewHolder.name4 = (FontTextView) convertView
					.findViewById(R.id.name4);
			viewHolder.desc4 = (FontTextView) convertView
					.findViewById(R.id.desc4);
			viewHolder.thumb5 = (ImageView) convertView
					.findViewById(R.id.thumb5);
			viewHolder.name5 = (FontTextView) convertView
					.findViewById(R.id.name5);
			viewHolder.desc5 = (FontTextView) convertView
					.findViewById(R.id.desc5);
			viewHolder.layoutCText = (FontTextView) convertView
					.findViewById(R.id.layoutCText);
			
			viewHolder.thumbSet4 = (RelativeLayout) convertView.findViewById(R.id.thumbSet4);
			viewHolder.thumbSet5 = (RelativeLayout) convertView.findViewById(R.id.thumbSet5);
			viewHolder.seeAll.setOnClickListener(seeAllListener);
			viewHolder.thumb1.setOnClickListener(this);
			viewHolder.thumb2.setOnClickListener(this);
			viewHolder.thumb3.setOnClickListener(this);
			
			viewHolder.thumbSet4.setOnClickListener(this);
			viewHolder.thumbSet5.setOnClickListener(this);
			viewHolder.desc1.setOnClickListener(mOnAlbumClickListener);
			viewHolder.desc2.setOnClickListener(mOnAlbumClickListener);
			viewHolder.desc3.setOnClickListener(mOnAlbumClickListener);

			convertView.setTag(viewHolder);
		}

		// Positions are rewritten on every bind because a recycled row may now show a different
		// section.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		vh.desc1.setTag(R.string.tag_index, position);
		vh.desc2.setTag(R.string.tag_index, position);
		vh.desc3.setTag(R.string.tag_index, position);
		vh.seeAll.setTag(R.string.tag_index, position);
		vh.thumb1.setTag(R.string.tag_index, position);
		vh.thumb2.setTag(R.string.tag_index, position);
		vh.thumb3.setTag(R.string.tag_index, position);
		
		vh.thumbSet4.setTag(R.string.tag_index, position);
		vh.thumbSet5.setTag(R.string.tag_index, position);

		
		// Only rows 2 and 5 carry a banner under the section; every other row hides it, so a
		// recycled row does not keep a banner.
		if (position == 2) {
			vh.layoutCText.setVisibility(View.VISIBLE);
			vh.layoutCText.setText("NETWORK & SOCIALISE WITH MUSIC");
		} else if (position == 5) {
			vh.layoutCText.setVisibility(View.VISIBLE);
			vh.layoutCText.setText("FOLLOW FRIENDS");
		} else {
			vh.layoutCText.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind. It picks its action from the banner's shown
		// text: the follow-friends text opens that screen, and any other text opens the invite
		// dialog. Both paths show a login message instead when the user is not logged in.
		vh.layoutCText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (((TextView) v).getText().equals("FOLLOW FRIENDS")) {

					if (Util.isLogin(context)) {
						((MainActivity) context).applyFragment(
								FollowFriendsFragment.LOG_TAG);
						Tracker.trackEvent("Screen", "NA", "Follow friend");
					} else {
						Util
								.displayMessage(context
										.getString(R.string.msg_login_and_try_again));
					}

				} else {

					if (Util.isLogin(context)) {
						Tracker.trackEvent("Screen", "NA", "Invite friend");
						InviteFriendToJointPlaylistDialog playlistDialog = new InviteFriendToJointPlaylistDialog(
								(MainActivity) context, null,
								"Send Invitation to friends");
						playlistDialog.show();
					} else {
						Util
								.displayMessage(context
										.getString(R.string.msg_login_and_try_again));
					}
				}
			}
		});

		initializeViews(getItem(position), (ViewHolder) convertView.getTag(),
				position);
		return convertView;
	}

	private OnClickListener seeAllListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Object tag = v.getTag();
			// The tag holds the Section only after initializeViews has bound at least one content.
			// Until then the tap is ignored.
			if (tag == null || !(tag instanceof Section))
				return;
			Section mSection = (Section) tag;
			// send analytics
			Tracker.trackEvent("Click", "Music", new String[] {
					Util.toCamelCase(mSection.getSectionName()), "See All" });

			// The radio section, matched by name ignoring case, opens the radio screen. Any other
			// section opens the see-all list, with the Section passed as a parcelable under
			// "EXTRA_SECTION".
			if (mSection.getSectionName().equalsIgnoreCase("Top Radio")) {
				((MainActivity) context).applyFragment(RadioFragment.LOG_TAG);
			} else {
				Fragment mSeeAllFragment = new SeeAllFragment();
				Bundle mBundle = new Bundle();
				mBundle.putParcelable("EXTRA_SECTION", mSection);
				mSeeAllFragment.setArguments(mBundle);
				((MainActivity) context).applyFragment(mSeeAllFragment);
			}
		}
	};

	/**
	 * Fills one row from its section. Each Content gets the section name recorded on it, which is
	 * what onClick later uses to route a thumbnail tap.
	 */
	private void initializeViews(Section section, final ViewHolder holder,
			int position) {

		List<Content> contents = section.getmContents();

		holder.layoutMainHead.setTag(R.string.tag_index, position);
		holder.layoutCText.setTag(R.string.tag_index, position);
		SectionType sectionType = SectionType
				.lookup(section.getSectionName());
		// Only the top-radio section shows layoutB with two radio slots; every other section shows
		// layoutA.
		if (sectionType == SectionType.TOP_RADIO) {
			holder.layoutB.setVisibility(View.VISIBLE);
			holder.layoutA.setVisibility(View.GONE);
			
			
			String mImageType = section.getImageType();
			Transformation transformer;
			
			// An image type of "R", ignoring case, gives rounded corners; any other value,
			// including null, gives circular thumbnails.
			if("R".equalsIgnoreCase(mImageType)) {
				transformer = new RoundedTransformation(10,0);
			} else {
				transformer = new CircleTransform();
			}
			
			
			if (contents.size() >= 1) {
				Content content = contents.get(0);
				content.setSection(section.getSectionName());
				Picasso.with(context)
						.load(Util.getThumbnailUrl(
								content.getThumbnailURL(), thumbType))
						.transform(transformer)
						.fit()
						.placeholder(
								R.drawable.bajao_logo)
						.error(
								R.drawable.bajao_logo)
						.into(holder.thumb4);

				holder.desc4.setText(content.getContentShortDesc());
				holder.name4.setText(content.getContentTitle());
				// The slot's tag carries the Content so onClick can read it when thumbSet4 is
				// tapped.
				holder.thumbSet4.setTag(content);

				if (contents.size() >= 2) {
					Content content2 = contents.get(1);
					content2.setSection(section.getSectionName());
					Picasso.with(context)
							.load(Util.getThumbnailUrl(
									content2.getThumbnailURL(), thumbType))
							.transform(transformer).fit()
							.placeholder(R.drawable.bajao_logo).error(R.drawable.bajao_logo)
							.into(holder.thumb5);
					holder.thumbSet5.setTag(content2);
					holder.desc5.setText(content2.getContentShortDesc());
					holder.name5.setText(content2.getContentTitle());
				} else {
					// With a single radio item the second slot is hidden.
					holder.thumbSet5.setVisibility(View.GONE);
				}
			}

		} else {
			holder.layoutB.setVisibility(View.GONE);
			holder.layoutA.setVisibility(View.VISIBLE);
		}

		String sectionName = Util.toCamelCase(section.getSectionName());
		Log.i("Home Adapter Section : " + sectionName);
		holder.sectionHeading.setText(sectionName);

		// All three slots are hidden before the count decides what shows. The switch reveals the
		// slot matching the count, and the loop below reveals one slot per item, up to three. For
		// example, two contents show slots 1 and 2 and leave slot 3 hidden.
		holder.thumbSet1.setVisibility(View.GONE);
		holder.thumbSet2.setVisibility(View.GONE);
		holder.thumbSet3.setVisibility(View.GONE);
		switch (contents.size()) {
		case 1:
			holder.thumbSet1.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.thumbSet2.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.thumbSet3.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

		for (int i = 0; i < contents.size(); i++) {

			Content content = contents.get(i);
			content.setSection(section.getSectionName());
			// The see-all link gets the Section only inside this loop, so a section with no
			// contents leaves whatever tag the view already had.
			holder.seeAll.setTag(section);
			String mImageType = section.getImageType();
			Transformation transformer;
			
			if("R".equalsIgnoreCase(mImageType)) {
				transformer = new RoundedTransformation(10,0);
			} else {
				transformer = new CircleTransform();
			}

			
			
			// Only the first three contents are shown; later indexes match no case and are
			// skipped.
			switch (i) {
			case 0:
				holder.thumbSet1.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(Util.getThumbnailUrl(
								content.getThumbnailURL(), thumbType))
						.transform(transformer)
						.fit()
						.placeholder(R.drawable.bajao_logo)
						.error(R.drawable.bajao_logo)
						.into(holder.thumb1);

				// The thumbnail and description both carry the Content; onClick and the album
				// listener read it back from them.
				holder.thumb1.setTag(content);
				holder.desc1.setText(getDesc(section, content));
				holder.desc1.setTag(content);
				holder.name1
						.setText(Util.trimSongTitle(content.getContentTitle()));
				break;
			case 1:
				holder.thumbSet2.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(Util.getThumbnailUrl(
								content.getThumbnailURL(), thumbType))
						.transform(transformer)
						.fit()
						.placeholder(R.drawable.bajao_logo)
						.error(R.drawable.bajao_logo)
						.into(holder.thumb2);

				holder.thumb2.setTag(content);
				holder.desc2.setTag(content);
				holder.desc2.setText(getDesc(section, content));
				holder.name2
						.setText(Util.trimSongTitle(content.getContentTitle()));
				break;
			case 2:
				holder.thumbSet3.setVisibility(View.VISIBLE);
				Picasso.with(context)
						.load(Util.getThumbnailUrl(
								content.getThumbnailURL(), thumbType))
						.transform(transformer)
						.fit()
						.placeholder(R.drawable.bajao_logo)
						.error(R.drawable.bajao_logo)
						.into(holder.thumb3);

				holder.thumb3.setTag(content);
				holder.desc3.setText(getDesc(section, content));
				holder.desc3.setTag(content);
				holder.name3
						.setText(Util.trimSongTitle(content.getContentTitle()));
				break;
			}
		}

	}

	/**
	 * Album sections show the album name, and a "PL" section named exactly "TOP RADIO" shows the
	 * short description. Every other section shows an empty description.
	 */
	private String getDesc(Section section, Content mContent) {

		if (section.getSectionType().equalsIgnoreCase("A")) {
			return mContent.getAlbumName();
		} else if (section.getSectionType().equalsIgnoreCase("PL")
				&& section.getSectionName().equals("TOP RADIO")) {
			return mContent.getContentShortDesc();
		} else {
			return "";
		}
	}

	/**
	 * Caches the row's child views, found once at inflation and stored as the row's tag.
	 */
	protected class ViewHolder {

		private RelativeLayout layoutMainHead;
		private FontTextView sectionHeading;
		private FontTextView seeAll;

		private RelativeLayout layoutA;
		private RelativeLayout thumbSet1;
		private FontTextView name1;
		private FontTextView desc1;
		private ImageView thumb1;
		private RelativeLayout thumbSet2;
		private ImageView thumb2;
		private FontTextView name2;
		private FontTextView desc2;
		private RelativeLayout thumbSet3;
		private ImageView thumb3;
		private FontTextView name3;
		private FontTextView desc3;

		private LinearLayout layoutB;
		private FontTextView name4;
		private FontTextView desc4;
		private FontTextView name5;
		private FontTextView desc5;
		private ImageView thumb4;
		private ImageView thumb5;
		private RelativeLayout thumbSet4;
		private RelativeLayout thumbSet5;

		private FontTextView layoutCText;
	}

	/**
	 * Callback for item taps the adapter does not handle itself; it receives the tapped view and
	 * that view's tag object.
	 */
	public interface HomeItemClickListener {
		public <T> void onHomeItemClick(View view, T object);
	}

	@Override
	public void onClick(View v) {
		// Expects a Content in the tag, placed there by initializeViews. The section type is then
		// looked up from the section name recorded on that Content.
		Content mContent = (Content)v.getTag();
		
		SectionType mSectionType = SectionType.lookup(mContent.getSection());
		switch(mSectionType) {
		case MOODS_N_MASTERS:
		case TOP_COMPILATIONS:
		case TOP_SINGERS:
			// These section types open an album page. The tapped view must also carry tag_index,
			// which getView sets on the thumbnails and on thumbSet4 and thumbSet5.
			mOnAlbumClickListener.onClick(v);
			break;
		default:
			// All other types are handed to the external listener along with the tapped Content.
			if(mHomeItemClickListener != null) {
				mHomeItemClickListener.onHomeItemClick(v, v.getTag());
			}
		}
		
		
	}

}
