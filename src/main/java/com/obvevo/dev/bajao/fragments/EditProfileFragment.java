/*
 * Shows a form for editing the user's profile, filled from a UserProfile passed in the fragment
 * arguments. It lets the user pick a birth date, a relationship status and a cropped photo, and
 * sends both the photo and the edited fields to the server on save. createFragment stores the
 * profile under EXTRA_DATA, onViewCreated reads it back, and initilizeViews copies it into the
 * widgets. A photo goes from the camera or gallery through onActivityResult to Crop, then
 * BitmapWorkerTask shrinks the crop file and rewrites it in place. On save, updateProfile has
 * SendHttpRequestTask upload and delete that file, while the text fields go out as one GET request
 * queued under LOG_TAG, which onDestroyView cancels along with the picture download.
 */
package com.obvevo.dev.bajao.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.App;
import com.obvevo.dev.bajao.ImageDownloader;
import com.obvevo.dev.bajao.RequestManager;
import com.obvevo.dev.bajao.dialogs.ChooseRelationFragment;
import com.obvevo.dev.bajao.enums.PrefType;
import com.obvevo.dev.bajao.model.ParserUtil;
import com.obvevo.dev.bajao.model.Profile;
import com.obvevo.dev.bajao.model.UserProfile;
import com.obvevo.dev.bajao.util.HttpClient;
import com.obvevo.dev.bajao.util.Log;
import com.obvevo.dev.bajao.util.Pref;
import com.obvevo.dev.bajao.util.Tracker;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.Util;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

public class EditProfileFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set only after a crop succeeds, from the crop file's absolute path.
	 */
	private Uri selectedImageUri;
	private RadioButton radioMale;
	private RadioButton radioFemale;
	/**
	 * Label shown on the relationship button. initilizeViews sets it from the numeric code 1 to 9,
	 * the dialog replaces it, and updateProfile maps it back to a number; any other text,
	 * including this starting value, is sent as 0.
	 */
	String selectedRelation = "Not found";
	private Button dobBtn;
	private String firstname;
	private String lastname;
	private Button relationshipStatusBtn;
	private UserProfile mProfile;
	public static final String LOG_TAG = EditProfileFragment.class
			.getSimpleName();
	/**
	 * The key includes a trailing space; it still matches because both createFragment and
	 * onViewCreated use this same constant.
	 */
	private static final String EXTRA_DATA = "EXTRA_DATA ";

	/**
	 * Builds the fragment with the profile stored in its arguments, so the profile is restored
	 * with the arguments if the fragment is recreated.
	 */
	public static final EditProfileFragment createFragment(UserProfile userProfile) {
		EditProfileFragment mFragment = new EditProfileFragment();
		Bundle mBundle = new Bundle();
		mBundle.putParcelable(EXTRA_DATA , userProfile);
		mFragment.setArguments(mBundle);
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_profile_copy, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pans the window instead of resizing it and keeps the keyboard closed when the form first
		// appears.
		getActivity().getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_ADJUST_PAN
						| LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		UiUtil.setSubtitle(getActivity(), "Edit Your Profile");
		Tracker.sendScreen("Edit Profile");
		// Null when no profile was passed; initilizeViews then leaves every field empty.
		mProfile = getArguments().getParcelable(EXTRA_DATA);
		radioMale = (RadioButton) view.findViewById(R.id.radioMale);
		radioFemale = (RadioButton) view.findViewById(R.id.radioFemale);
		view.findViewById(R.id.dateBtn).setOnClickListener(this);
		view.findViewById(R.id.relationshipStatus).setOnClickListener(this);
		loadedImagePreview = (ImageView) view
				.findViewById(R.id.loadedImagePreview);
		view.findViewById(R.id.uploadPhoto_cameraBtn).setOnClickListener(this);
		view.findViewById(R.id.uploadPhoto_galleryBtn).setOnClickListener(this);
		view.findViewById(R.id.saveBtn).setOnClickListener(this);
		view.findViewById(R.id.cancelBtn).setOnClickListener(this);
		dobBtn = (Button) view.findViewById(R.id.dateBtn);
		relationshipStatusBtn = (Button) view
				.findViewById(R.id.relationshipStatus);

		// Must run last because it uses dobBtn, relationshipStatusBtn and loadedImagePreview, and
		// the field getters that call getView().
		initilizeViews();
	}

	/**
	 * Copies each profile value into its widget. Any gender other than "male" (case ignored)
	 * checks the female button.
	 */
	private void initilizeViews() {
		if (mProfile != null) {
			getEditFirstName().setText(mProfile.getFirstname());
			getEditLastName().setText(mProfile.getLastname());
			if (mProfile.getGender().equalsIgnoreCase("male")) {
				radioMale.setChecked(true);
			} else {
				radioFemale.setChecked(true);
			}
			// Interests are matched both as words here and as numeric codes in the second switch
			// below; both blocks run, so either form checks the right boxes.
			if (mProfile.getInterests().equalsIgnoreCase("woman")) {
				getRadioWomen().setChecked(true);
			} else if (mProfile.getInterests().equalsIgnoreCase("man")) {
				getRadioMen().setChecked(true);
			} else if (mProfile.getInterests().equalsIgnoreCase("man & woman")
					|| mProfile.getInterests().equalsIgnoreCase("Male,Female")) {
				getRadioMen().setChecked(true);
				getRadioWomen().setChecked(true);
			}
			getMobileNumber().setText(mProfile.getMobileNumber());
			getEditAddress().setText(mProfile.getAddress());
			getEditCity().setText(mProfile.getCity());
			getEditZip().setText(mProfile.getZipcode());
			getEditWebSite().setText(mProfile.getWebsite());
			getEditCountry().setText(mProfile.getCountry());
			getEditUserLangugage().setText(mProfile.getUserlanguage());
			dobBtn.setText(Util.formatDate(mProfile.getDob()));
			// The downloader is kept in a field so onDestroyView can cancel it.
			mImageDownloader = new ImageDownloader(loadedImagePreview,
					null, getActivity(), 500, 500, false);
			mImageDownloader.execute(mProfile
					.getProfilepicturepath());
			
			// Turns the stored code into the label shown on the button; for example "4" gives
			// "Married". An unknown code leaves selectedRelation unchanged.
			switch (mProfile.getMaritialstatus()) {
			case "1":
				selectedRelation = "Single";
				break;
			case "2":
				selectedRelation = "In a Relationship";
				break;
			case "3":
				selectedRelation = "Engaged";
				break;
			case "4":
				selectedRelation = "Married";
				break;
			case "5":
				selectedRelation = "It's Complicated";
				break;
			case "6":
				selectedRelation = "In an Open Relationship";
				break;
			case "7":
				selectedRelation = "Widowed";
				break;
			case "8":
				selectedRelation = "Separated";
				break;
			case "9":
				selectedRelation = "Divorced";
				break;

			default:
				break;

			}
			
			
			// Same codes that updateProfile sends: "0" for women, "1" for men, "0,1" for both.
			switch (mProfile.getInterests()) {
			case "0":
				getRadioWomen().setChecked(true);
				break;
			case "1":
				getRadioMen().setChecked(true);
				break;
			case "0,1":
				getRadioMen().setChecked(true);
				getRadioWomen().setChecked(true);
				break;
			default:
				break;
			}

			relationshipStatusBtn.setText(selectedRelation);
		}
	}

	@Override
	public void onDestroyView() {
		// Drops queued requests tagged LOG_TAG, so the save callback, which calls getActivity(),
		// does not run after the view is gone.
		RequestManager.cancelPendingRequests(LOG_TAG);
		if (mImageDownloader != null) {
			mImageDownloader.cancel(true);
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelBtn:
			getActivity().onBackPressed();
			break;
		case R.id.uploadPhoto_cameraBtn:
			// The request codes passed here must match the branches in onActivityResult; passing
			// this fragment sends the result back to it rather than to the activity.
			Crop.pickCamera(this, 9163);
			break;
		case R.id.uploadPhoto_galleryBtn:
			Crop.pickImage(this, 9162);
			break;
		case R.id.dateBtn:
			showDatePicker();
			break;
		case R.id.relationshipStatus:
			ChooseRelationFragment mRelationFragment = new ChooseRelationFragment();
			// The current button text is passed as the preselected choice, and the callback
			// updates both the stored label and the button.
			mRelationFragment.show(getChildFragmentManager(), "Choose Relation ",
					relationshipStatusBtn.getText().toString(),
					new ChooseRelationFragment.RelationOnClickListener() {

						@Override
						public void onSelected(String text) {
							Log.d(text);
							selectedRelation = text;
							relationshipStatusBtn.setText(text);
						}
					});
			break;
		case R.id.saveBtn:
			updateProfile();
			break;

		default:
			break;
		}

	}

	/**
	 * Records the photo source for the latest pick: 0 for camera, 1 for gallery, and -1 before any
	 * pick.
	 */
	private int selectedImagestatus = -1;

	/**
	 * Opens the picker on today's date and saves today's year, month and day, which the listener
	 * compares against. The max date also blocks future dates in the picker itself.
	 */
	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
				datePickerListener, mYear, mMonth, mDay);
		datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
		datePickerDialog.show();
	}

	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Rejects a date after the saved day, comparing year, then month, then day. Otherwise it
	 * writes the date as day-month-year with two-digit day and month. The picker's month is
	 * zero-based, so 5 March 2001 arrives as month 2 and shows as "05-03-2001".
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			int year = selectedYear;
			int month = selectedMonth;
			int day = selectedDay;
			if (year > mYear) {
				UiUtil.showCrouton(getActivity(),
						"You cant exceed the current date");
			} else if (month > mMonth && year == mYear) {
				UiUtil.showCrouton(getActivity(),
						"You cant exceed the current date");
			} else if (day > mDay && month == mMonth && year == mYear) {
				UiUtil.showCrouton(getActivity(),
						"You cant exceed the current date");
			} else {
				String strday = day + "";
				if (day < 10) {
					strday = "0" + day;
				}
				String monthVisiblity;
				int monthVisible = month + 1;
				if (monthVisible < 10) {
					monthVisiblity = "0" + monthVisible;
				} else {
					monthVisiblity = monthVisible + "";
				}
				// updateProfile reads this text back through Util.reverseFormatDate, so the button
				// text is the only place the chosen date is kept.
				dobBtn.setText(strday + "-" + monthVisiblity + "-" + year);
			}
		}
	};
	private ImageView loadedImagePreview;
	ImageDownloader mImageDownloader;

	/**
	 * Starts the photo upload first, then collects and encodes the fields and checks the names
	 * before sending them. The length checks run on the encoded names.
	 */
	private void updateProfile() {
		final String email = Pref.getString(PrefType.EMAIL);
		SendHttpRequestTask t = new SendHttpRequestTask();
		String uploadImageUrl = "http://account.example/myact/ActionListener?reqchannel=3&portalid=2&servicename=editimage&respmode=2&userid="
				+ email;
		// Runs on every save, before the name check; if no crop file exists, the task does
		// nothing.
		t.execute(uploadImageUrl);

		String url = "http://account.example/myact/ActionListener?reqchannel=3&portalid=2&servicename=editimage&respmode=2&userid="
				+ email;

		firstname = getEditFirstName().getText().toString();
		lastname = getEditLastName().getText().toString();
		String misisdn = getMobileNumber().getText().toString();

		String gender;
		// Sends "0" for female and "1" otherwise, including when neither button is checked.
		if (radioFemale.isChecked()) {
			gender = "0";
		} else {
			gender = "1";
		}
		// Reverse of the switch in initilizeViews; a null or unknown label gives 0.
		int selectedRelationInInt = 0;
		if (selectedRelation == null) {
			selectedRelationInInt = 0;
		} else if (selectedRelation.equalsIgnoreCase("Single")) {
			selectedRelationInInt = 1;
		} else if (selectedRelation.equalsIgnoreCase("In a Relationship")) {
			selectedRelationInInt = 2;
		} else if (selectedRelation.equalsIgnoreCase("Engaged")) {
			selectedRelationInInt = 3;
		} else if (selectedRelation.equalsIgnoreCase("Married")) {
			selectedRelationInInt = 4;
		} else if (selectedRelation.equalsIgnoreCase("It's Complicated")) {
			selectedRelationInInt = 5;
		} else if (selectedRelation
				.equalsIgnoreCase("In an Open Relationship")) {
			selectedRelationInInt = 6;
		} else if (selectedRelation.equalsIgnoreCase("Widowed")) {
			selectedRelationInInt = 7;
		} else if (selectedRelation.equalsIgnoreCase("Separated")) {
			selectedRelationInInt = 8;
		} else if (selectedRelation.equalsIgnoreCase("Divorced")) {
			selectedRelationInInt = 9;
		}
		// Both boxes give "0,1", only men gives "1", only women gives "0", and neither leaves
		// "NA".
		String interest = "NA";
		if (getRadioMen().isChecked() && getRadioWomen().isChecked()) {
			interest = "0,1";
		} else {
			if (getRadioMen().isChecked()) {
				interest = "1";
			}
			if (getRadioWomen().isChecked()) {
				interest = "0";
			}
		}
		String dateBtn = this.dobBtn.getText().toString();
		dateBtn = Util.reverseFormatDate(dateBtn);
		String address = getEditAddress().getText().toString();
		String city = getEditCity().getText().toString();
		String zip = getEditZip().getText().toString();
		String website = getEditWebSite().getText().toString();

		// The values are encoded before being concatenated into the query string; the success
		// handler decodes the names again.
		address = Util.encode(address);
		firstname = Util.encode(firstname);
		lastname = Util.encode(lastname);
		city = Util.encode(city);
		zip = Util.encode(zip);
		website = Util.encode(website);

		// Shows an error for the first name that fails, so only one message appears per attempt.
		if (!(firstname != null && firstname.length() >= 4)) {
			UiUtil.showCrouton(getActivity(),
					getActivity().getString(R.string.errorMsgFirstName));
		} else if (!(lastname != null && lastname.length() >= 4)) {
			UiUtil.showCrouton(getActivity(),
					getActivity().getString(R.string.error_msg_lastname));
		} else {
			System.out.println("msisdn : ====" + misisdn);
			// Every name=value pair in editfields, including the last one, is followed by ",@$@".
			String urlEditProfile = "http://account.example/myact/ActionListener?portalid=2&servicename=actedituserprofile&respmode=2&reqchannel=3&userid="
					+ email
					+ "&editfields=firstname="
					+ firstname
					+ ",@$@lastname="
					+ lastname
					+ ",@$@gender="
					+ gender
					+ ",@$@dob="
					+ dateBtn
					+ ",@$@interests="
					+ interest
					+ ",@$@maritialstatus="
					+ selectedRelationInInt
					+ ",@$@msisdn="
					+ Util.encode(getMobileNumber().getText().toString())
					+ ",@$@address="
					+ address
					+ ",@$@city="
					+ city
					+ ",@$@zipcode="
					+ zip
					+ ",@$@website="
					+ website
					+ ",@$@country="
					+ Util.encode(getEditCountry().getText().toString())
					+ ",@$@userlanguage="
					+ Util.encode(getEditUserLangugage().getText().toString())
					+ ",@$@" + "&apikey=YOUR_API_KEY";
			StringRequest stringRequest = new StringRequest(urlEditProfile,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The reply is parsed with the sign-in parser. Its status text is
							// always shown, and the stored name is updated only when the result
							// code is "1".
							Profile profile = ParserUtil.signIn(response);
							if (profile != null) {
								UiUtil.showCrouton(getActivity(),
										profile.getStatus());
							}
							if (profile != null && profile.getResultCode().equals("1")) {
								// the names were encoded for the URL; they are kept plain
								Pref.set(PrefType.FULL_NAME, Util.decode(firstname) + " "
										+ Util.decode(lastname));
								Pref.set(PrefType.FB_LNAME, Util.decode(lastname));
							}
							// Leaves the screen whatever the result, including when the reply
							// could not be parsed; only a network error keeps the user on the
							// form.
							getActivity().onBackPressed();

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							UiUtil.showCrouton(getActivity(), error);
						}
					});
			// Caching is off so each save reaches the server.
			stringRequest.setShouldCache(false);
			RequestManager.addToRequestQueue(stringRequest, LOG_TAG);
		}
	}

	/**
	 * Each getter finds its view through getView() on every call, so they work only while the
	 * fragment's view exists.
	 */
	private EditText getEditUserLangugage() {
		return (EditText) getView().findViewById(R.id.editLanguge);
	}

	private EditText getEditFirstName() {
		return (EditText) getView().findViewById(R.id.editFirstName);
	}

	private EditText getEditLastName() {
		return (EditText) getView().findViewById(R.id.editLastName);
	}

	private EditText getMobileNumber() {
		return (EditText) getView().findViewById(R.id.mobileNumber);
	}

	private CheckBox getRadioMen() {
		return (CheckBox) getView().findViewById(R.id.radioMen);
	}

	private CheckBox getRadioWomen() {
		return (CheckBox) getView().findViewById(R.id.radioWomen);
	}

	private EditText getEditAddress() {
		return (EditText) getView().findViewById(R.id.editAddress);
	}

	private EditText getEditCity() {
		return (EditText) getView().findViewById(R.id.editCity);
	}

	private EditText getEditCountry() {
		return (EditText) getView().findViewById(R.id.editCountry);
	}

	private EditText getEditZip() {
		return (EditText) getView().findViewById(R.id.editZip);
	}

	private EditText getEditWebSite() {
		return (EditText) getView().findViewById(R.id.editWebSite);
	}

	/**
	 * Reads crop file 1 into memory in 1 KB chunks, Base64-encodes it, and sends it as multipart
	 * part "file" named profile.png to the URL in params[0], then logs the reply. Always returns
	 * null.
	 */
	private class SendHttpRequestTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			File f = Crop.getCropImagePath(App.getContext(), 1);
			if (f != null && f.exists()) {
				try {
					ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
					int bytesRead;

					FileInputStream mFileInputStream = new FileInputStream(f);
					byte[] data = new byte[1024];
					while ((bytesRead = mFileInputStream.read(data)) != -1) {
						mOutputStream.write(data, 0, bytesRead);
					}
					mFileInputStream.close();
					HttpClient client = new HttpClient(params[0]);
					client.connectForMultipart();
					client.addFilePart("file", "profile.png",
							Base64.encode(mOutputStream.toByteArray(),
									Base64.DEFAULT));
					client.finishMultipart();
					Log.d("Profile Image Update : " + client.getResponse());

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The file is deleted even if the upload failed, so a later save uploads
					// nothing unless a new photo is cropped.
					f.delete();
				}
			}
			return null;
		}
	}

	/**
	 * Returns the file path from the first row of a MediaStore query on the uri's data column.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(uri, projection, null, null,
				null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Camera and gallery results both go to Crop, which writes a square image of at most 500 by
	 * 500 pixels to crop file 1. The later crop result loads that file into the preview.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {

		if (requestCode == 9163 && resultCode == Activity.RESULT_OK) {
			selectedImagestatus = 0;
			Crop.of(
					Uri.fromFile(Crop.getCaptureImagePath()),
					Uri.fromFile(Crop.getCropImagePath(getActivity(), 1)))
					.withMaxSize(500, 500).asSquare()
					.start(getActivity(), this);
		} else if (requestCode == 9162 && resultCode == Activity.RESULT_OK) {
			selectedImagestatus = 1;
			Crop.of(result.getData(),
					Uri.fromFile(Crop.getCropImagePath(getActivity(), 1)))
					.withMaxSize(500, 500).asSquare()
					.start(getActivity(), this);
		} else if (requestCode == Crop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
			// This is the same file that SendHttpRequestTask uploads and deletes.
			File croppedImage = Crop.getCropImagePath(getActivity(), 1);
			if (croppedImage.exists()) {
				selectedImageUri = Uri.parse(croppedImage.getAbsolutePath());
				if (selectedImageUri != null) {
					loadBitmap(croppedImage, loadedImagePreview);
				}
			}
		}
	}

	/**
	 * Sets a placeholder AsyncDrawable that points to the task before the task starts, so
	 * onPostExecute can check that the view still belongs to this task.
	 */
	public void loadBitmap(File file, ImageView imageView) {
		BitmapWorkerTask task = new BitmapWorkerTask(imageView);
		AsyncDrawable asyncDrawable = new AsyncDrawable(getActivity()
				.getResources(), null, task);
		imageView.setImageDrawable(asyncDrawable);
		task.execute(file);
	}

	/**
	 * Holds the task through a weak reference so the drawable does not keep a finished task in
	 * memory.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
				BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
					bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Returns the task linked to the view's current drawable, or null if the view is null or shows
	 * an ordinary drawable.
	 */
	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Decodes a file at reduced size on a background thread and shows the result in the view only
	 * if the view is still linked to this task.
	 */
	class BitmapWorkerTask extends AsyncTask<File, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;
		private File data;

		public BitmapWorkerTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(File... params) {
			data = params[0];
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(data.getAbsolutePath(), options);
			options.inSampleSize = calculateInSampleSize(options, 100, 100);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(data.getAbsolutePath(),
					options);
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(data);
				// PNG is lossless, so the quality value has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (out != null) {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return bitmap;
		}

		// once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}

			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
				// The identity check keeps an older, slower task from replacing the preview set by
				// a newer one.
				if (this == bitmapWorkerTask && imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Doubles the sample size while both half dimensions, divided by it, still exceed the
	 * requested size. The decoded image therefore stays at least as large as requested, and images
	 * already within the size get 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// For 500 by 500 and 100 by 100, the halves are 250: 250/1 and 250/2 are above 100,
			// but 250/4 is 62, so the loop stops at 4.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
