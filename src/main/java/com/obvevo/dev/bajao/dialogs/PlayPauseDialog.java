/*
 * Offers queue actions for one Content item, applies the chosen one to the music service reached
 * through the MainActivity, and then closes. A single shared click listener handles all five
 * buttons. Each branch leaves radio mode when needed, changes the service's playlist, shows a
 * confirmation and records a tracker event with the category and content id. The nested
 * InviteDialogFragment collects email addresses and a personal message and hands them to an
 * OnDedicateListener. It keeps its DedicateInfo in the arguments and its listener as target
 * fragment, so both survive recreation.
 */
package com.obvevo.dev.bajao.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import com.obvevo.android.player.Player;
import com.obvevo.biscootapp.R;
import com.obvevo.custom.widget.FontTextView;
import com.obvevo.dev.bajao.MainActivity;
import com.obvevo.dev.bajao.fragments.OnDedicateListener;
import com.obvevo.dev.bajao.model.Content;
import com.obvevo.dev.bajao.model.support.DedicateInfo;
import com.obvevo.dev.bajao.util.IntentHelper;
import com.obvevo.dev.bajao.util.ShareUtil;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.Util;

public class PlayPauseDialog extends Dialog {

	private Content mContent;

	private MainActivity activity;

	/**
	 * Passed unchanged as the first tracker label for every action.
	 */
	private String category;

	public PlayPauseDialog(MainActivity activity, Content mContent,	String category) {
		super(activity);
		this.activity = activity;
		this.mContent = mContent;
		this.category = category;
		init();
	}

	private void init() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.play_shedule_popup);

		findViewById(R.id.cancelBtn).setOnClickListener(mViewClickListener);
		findViewById(R.id.offline_icon).setOnClickListener(mViewClickListener);
		findViewById(R.id.playSongLast).setOnClickListener(mViewClickListener);
		findViewById(R.id.playSongNext).setOnClickListener(mViewClickListener);
		findViewById(R.id.playSongNow).setOnClickListener(mViewClickListener);

	}

	private View.OnClickListener mViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Context context = getContext();

			// The player type is read once per click, before any action, so the radio checks see
			// the state at the moment of the click.
			Player player = activity.getService().getPlayerType();

			if (v.getId() == R.id.playSongNow) {
				// In radio mode the activity is switched to the player before the song is queued.
				if (player == Player.RADIO) {
					activity.switchToPlayer();
				}

				// The emptiness check must come before the add, since adding makes the playlist
				// non-empty; only an empty playlist needs the service started with the play action
				// afterwards.
				if (activity.getService().isPlayListEmpty()) {
					activity.getService().addCurrentSong(mContent);
					activity.startService(IntentHelper.getMusicIntent(activity,
							"com.obvevo.dev.bajao.play"));
				} else {
					activity.getService().addCurrentSong(mContent);
				}

				Util.displayMessage(context, R.string.msg_song_added_successfully);
				Tracker.trackEvent("Click", "Play Song Now", new String[]{category, mContent.getContentId()});
			} else if (v.getId() == R.id.playSongLast) {

				if (player == Player.RADIO) {
					activity.switchToPlayer();
				}

				// Here the confirmation is shown before the song is added, the reverse of the
				// play-now branch.
				Util.displayMessage(context, R.string.msg_song_added_successfully);
				activity.getService().addBottomSong(mContent);
				
				Tracker.trackEvent("Click", "Play Song Last", new String[]{category, mContent.getContentId()});
			} else if (v.getId() == R.id.playSongNext) {

				if (player == Player.RADIO) {
					activity.switchToPlayer();
				}

				Util.displayMessage(context, R.string.msg_song_added_successfully);
				activity.getService().addBelowSong(mContent);
				Tracker.trackEvent("Click", "Play Song Next", new String[]{category, mContent.getContentId()});
			} else if (v.getId() == R.id.offline_icon) {
				// The offline action ignores the player type and hands the item straight to
				// ShareUtil.offline.
				ShareUtil.offline(activity, mContent);
				Tracker.trackEvent("Click", "Offline Song", new String[]{category, mContent.getContentId()});
			}
			
			
			// Runs for every button, so cancelBtn, which has no branch above, just closes the
			// dialog.
			dismiss();
		}

	};

	public static class InviteDialogFragment extends DialogFragment implements android.view.View.OnClickListener {

		/**
		 * Bundle key for the DedicateInfo; the arguments survive recreation where plain fields do
		 * not.
		 */
		private static String EXTRA_DATA="EXTRA_DATA";

		private DedicateInfo mDedicateInfo;

		private FontTextView dialogTitle;

		private OnDedicateListener mOnDedicateListener;

		
		/**
		 * Use this instead of the constructor so the DedicateInfo is stored in the arguments
		 * before the fragment is shown.
		 */
		public static final InviteDialogFragment create(DedicateInfo mDedicateInfo){
			InviteDialogFragment mDedicateDialogFragment=new InviteDialogFragment();
			Bundle mBundle=new Bundle();
			mBundle.putParcelable(EXTRA_DATA, mDedicateInfo);
			
			mDedicateDialogFragment.setArguments(mBundle);
			return mDedicateDialogFragment;
				
		}
		
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// STYLE_NO_FRAME with theme 0 keeps the default theme but drops the frame, and the
			// transparent window set in onCreateView lets the layout's own background show.
			setStyle(STYLE_NO_FRAME, 0);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			
			getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			return inflater.inflate(R.layout.dedicate_dialog,null);
			
		}
		
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			
			mDedicateInfo=getArguments().getParcelable(EXTRA_DATA);

			dialogTitle = (FontTextView) view.findViewById(R.id.dialogTitle);
			view.findViewById(R.id.getFacebookFriends).setOnClickListener(this);
			dialogTitle.setText(view.getContext().getString(R.string.title_send_email));

			view.findViewById(R.id.sendMail_button).setOnClickListener(this);
			view.findViewById(R.id.cancel_button).setOnClickListener(this);
			
		}
		
		
		

		@Override
		public void onClick(View view) {

			// Only sendMail_button triggers work; cancel and the Facebook button fall through to
			// the dismissal below.
			switch (view.getId()) {

			case R.id.sendMail_button:
				dedicateToMails();
				break;

			}
			dismiss();

		}

		private void dedicateToMails() {

			// After the dialog is recreated the listener is the target fragment, restored with it.
			if (mOnDedicateListener == null && getTargetFragment() instanceof OnDedicateListener)
				mOnDedicateListener = (OnDedicateListener) getTargetFragment();
			// Returns silently when either is missing, so send then only closes the dialog.
			if (mDedicateInfo == null || mOnDedicateListener == null) {
				return;
			}
			// Both fields are read from the current view at click time, which exists while its
			// buttons are clickable.
			mOnDedicateListener.dedicateToMail(
					getEmailInput().getText().toString(),
					getPersonalMessageInput().getText().toString());
		}

		private EditText getPersonalMessageInput() {
			return (EditText) getView().findViewById(R.id.personalMessageInput);
		}

		private EditText getEmailInput() {
			return (EditText) getView().findViewById(R.id.input);
		}

		/**
		 * Exposed API for showing the dialog.
		 * 
		 * @param mActivity
		 * @param mOnDedicateListener
		 */
		void showDialog(ActionBarActivity mActivity, OnDedicateListener mOnDedicateListener) {
			
			// A listener that is not a Fragment is held only in this field, so after recreation
			// dedicateToMails finds none and does nothing.
			this.mOnDedicateListener = mOnDedicateListener;
			if (mOnDedicateListener instanceof Fragment)
				setTargetFragment((Fragment) mOnDedicateListener, 0);
			show(mActivity.getSupportFragmentManager(), "dialog");
			
		}

	}
}
