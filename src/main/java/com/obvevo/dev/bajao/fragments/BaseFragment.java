/*
 * Base for fragments that load data over the network, driving a shared refresh panel through three
 * states: loading (spinner and Cancel), error (message and Retry) and content shown. Subclasses
 * implement cancelAllNetworkRequest and retryNetworkRequest. The panel's buttons call them, and
 * onDestroyView cancels. Volley errors come in through onErrorResponse and become the error state,
 * or a crouton message when the layout has no refresh panel.
 */
package com.obvevo.dev.bajao.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.obvevo.biscootapp.R;
import com.obvevo.dev.bajao.util.UiUtil;
import com.obvevo.dev.bajao.util.VolleyErrorHelper;

public abstract class BaseFragment extends Fragment implements
		Response.ErrorListener {

	private ProgressBar progressIndicator;
	private TextView msgTextView;
	private Button retryBtn, cancelBtn;
	private View refreshFrameLayout, mainContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binds the refresh panel once the subclass's view exists. Views absent from the layout
		// stay null, and the show methods check for that.
		inflateRefreshView(view);
	}

	@Override
	public void onDestroyView() {
		// Cancels pending requests before the view is torn down, so a late response does not
		// update a destroyed layout.
		cancelAllNetworkRequest();
		super.onDestroyView();
	}

	protected void inflateRefreshView(View view) {
		mainContent = view.findViewById(R.id.mainContentLayout);

		refreshFrameLayout = view.findViewById(R.id.refreshFrameLayout);

		progressIndicator = (ProgressBar) view
				.findViewById(R.id.progressIndicator);
		msgTextView = (TextView) view.findViewById(R.id.msg);
		retryBtn = (Button) view.findViewById(R.id.btnRetry);
		cancelBtn = (Button) view.findViewById(R.id.btnCancel);

		setListener(retryBtn, mRetryCancelOnClickListener);
		setListener(cancelBtn, mRetryCancelOnClickListener);

	}

	void setListener(View mView, View.OnClickListener mOnClickListener) {
		if (mView != null && mOnClickListener != null) {
			mView.setOnClickListener(mOnClickListener);
		}
	}

	protected abstract void cancelAllNetworkRequest();

	protected abstract void retryNetworkRequest();

	public void setMainContent(View mainContent) {
		this.mainContent = mainContent;
	}

	protected void showRefreshLayout() {
		// Only refreshFrameLayout and mainContent are null-checked. The spinner, message and
		// buttons must exist whenever the panel does.
		if (refreshFrameLayout != null) {
			if (mainContent != null)
				mainContent.setVisibility(View.GONE);

			refreshFrameLayout.setVisibility(View.VISIBLE);
			progressIndicator.setVisibility(View.VISIBLE);
			msgTextView.setVisibility(View.GONE);
			retryBtn.setVisibility(View.GONE);
			cancelBtn.setVisibility(View.VISIBLE);
		}
	}

	protected void showResponseRecieved() {

		if (mainContent != null)
			mainContent.setVisibility(View.VISIBLE);

		if (refreshFrameLayout != null)
			refreshFrameLayout.setVisibility(View.GONE);
	}

	/**
	 * Cancel stops the requests and then shows the error state with "Cancelled.", which offers
	 * Retry.
	 */
	private View.OnClickListener mRetryCancelOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCancel:
				cancelAllNetworkRequest();
				showErrorMessage("Cancelled.");
				break;

			case R.id.btnRetry:
				retryNetworkRequest();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onErrorResponse(VolleyError error) {
		String message = VolleyErrorHelper.getMessage(error, getActivity());
		showErrorMessage(message);
	}

	protected void showErrorMessage(String message) {
		// Without a panel, the message appears as a crouton and the current content stays visible.
		if (refreshFrameLayout == null) {
			UiUtil.showCrouton(getActivity(), message);
		} else {

			if (mainContent != null)
				mainContent.setVisibility(View.GONE);

			refreshFrameLayout.setVisibility(View.VISIBLE);
			progressIndicator.setVisibility(View.GONE);
			msgTextView.setVisibility(View.VISIBLE);
			msgTextView.setText(message);
			retryBtn.setVisibility(View.VISIBLE);
			cancelBtn.setVisibility(View.GONE);
		}
	}
}
