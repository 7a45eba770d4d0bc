/*
 * Shows the confirmation screen after a complaint is filed. onCreateView inflates the layout,
 * takes the host activity as a MenuInterfaceListener and sends a tracking event. It then sets up
 * the header and the body, in that order. The complaint id from the one-argument constructor is
 * shown in bold when it is not empty, and a banner is loaded at the bottom. Tapping the home image
 * calls changeDrawyer on the listener.
 */
package com.priratro.bmtc.complaints;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

public class ComplaintSuccessFragment extends BaseFragment implements View.OnClickListener, TAG {

	private MenuInterfaceListener mainListener;

	private String complaintId;
	Typeface lato_reg;

	View bottomAdLayout;
	AdView adView;
	ImageView bannerImageView;

	TextView textThanksMsg;
	TextView textResolveMsg;
	TextView complainIdTxtView;

	public ComplaintSuccessFragment() {

	}

	/**
	 * Stores the id read by initializeViews; the no-argument constructor leaves it null, so the id
	 * text keeps whatever the layout gives it.
	 */
	public ComplaintSuccessFragment(String complaintId) {
		this.complaintId = complaintId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_complaint_success,
				container, false);

		// The cast throws ClassCastException if the host activity does not implement
		// MenuInterfaceListener; onClick depends on this reference.
		mainListener = (MenuInterfaceListener) getActivity();

		TransUtility.sendTracking(getActivity(), "ComplaintSuccessFragment");

		// Must run before initializeViews, because it creates lato_reg, which the body text views
		// reuse; if the order were swapped they would get a null typeface.
		headerInitialize(rootView);

		initializeViews(rootView);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDialogDismiss() {

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {

		// The home image is the only view this fragment registers itself on, so every other id
		// falls through to default.
		case R.id.home_image:
			mainListener.changeDrawyer();
			break;

		default:
			break;
		}

	}

	private void headerInitialize(View view) {
		topMainLay = (RelativeLayout) view.findViewById(R.id.topMainLay);
		home_image = (ImageView) view.findViewById(R.id.home_image);
		headerTitle = (TextView) view.findViewById(R.id.headerTitle);
		topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));
		headerTitle.setText(getResources().getString(
				R.string.complaint_title));
		// Loads the font from the asset path held in a string resource, so changing the font means
		// changing that resource.
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);
		home_image.setOnClickListener(this);
	}

	private void initializeViews(View view) {
		
		textThanksMsg = (TextView) view.findViewById(R.id.textthanks_msg);
		textResolveMsg = (TextView) view.findViewById(R.id.textresolve_msg);
		complainIdTxtView = (TextView) view
				.findViewById(R.id.complainIdTxtView);

		complainIdTxtView.setTypeface(lato_reg);
		textThanksMsg.setTypeface(lato_reg);
		textResolveMsg.setTypeface(lato_reg);


		// Both null and "" skip this step, which covers the no-argument constructor.
		if (!TextUtils.isEmpty(complaintId)) {
			
			// Html.fromHtml turns the b tag into bold styling, so an id of C123 shows as "Your
			// Complaint ID is : C123" with only C123 in bold.
			complainIdTxtView.setText(Html.fromHtml("Your Complaint ID is : <b>"
					+ complaintId + "</b>"));

		}

		bottomAdLayout = view.findViewById(R.id.bottomAdLayout);
		adView = (AdView) view.findViewById(R.id.adView);
		bannerImageView = (ImageView) view.findViewById(R.id.bannerImageView);
		// Hands the activity, the AdView and the banner image view found just above to
		// LoadAdBanner.
		LoadAdBanner loadAd = new LoadAdBanner(getActivity(), adView,
				bannerImageView);
	}

}
