/*
 * Shows the timetable service-type menu: rows for general, Bangalore round and chartered services,
 * a header with a home button, and an ad banner. onCreateView casts the host activity to
 * MenuInterfaceListener and TimeTableListener and looks up the views. onViewCreated, which runs
 * after it, sets fonts, stores a fresh empty TimeTableObject in the host and attaches click
 * handlers. Clicking a row tints its arrow and asks the host to swap in the matching fragment
 * under a fixed tag. Pressing back here calls TransUtility.selectItem(1, activity, 1) and then
 * finishes the activity.
 */
package com.priratro.bmtc.timetable;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratro.bmtc.customview.CustomProgressDialog;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.listener.TimeTableListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.pojo.TimeTableObject;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * The fragment is its own click listener for the header home image and all three service rows, so
 * onClick tells them apart by view id.
 */
public class TimeTableFragment extends BaseFragment implements View.OnClickListener, TAG {
	Resources res;
	private TimeTableListener tableListener;
	private MenuInterfaceListener mainListener;


	private long back_pressed;
	private Toast toast = null;


	CustomProgressDialog progressDialog;


	@Override
	public void onDialogDismiss() {

	}

	//////////////////////////TextView
	TextView mainHeadingTextView,genrealservicemaintext,bangloreservicemaintext,charartedservicemaintext,
			 genrealservicesubtext,bangloreservicesubtext,charartedservicesubtext,genrealservicearrow,
			 bangloreservicearrow,hopoServiceTxtView;
	//+++++++ LinearLayout
	LinearLayout genrealservicelayout,bangloreservicelayout,charartedservicelayout;



	private ImageView bannerImageView;
	private AdView adView;
	private View bottomAdLayout;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_timetable, container, false);
		// The host must implement both interfaces, or these casts throw ClassCastException while
		// the view is being created.
		mainListener = (MenuInterfaceListener) getActivity();
		tableListener = (TimeTableListener) getActivity();
		progressDialog = new CustomProgressDialog(getActivity(),this);
		TransUtility.sendTracking(getActivity(), "TimeTableFragment");



		/*--------- Defining Header-------------------------------------*/
		headerInitialize(rootView);

		// This must run here, before onViewCreated, because setTypeFace and clickListeners use the
		// views it looks up.
		initializeViews(rootView);				//Defining ID for Views


		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view must be focusable and focused to receive key events through the listener
		// below. This is repeated on every resume because focus can move away.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode,
                                 KeyEvent event) {

				// Acting only on ACTION_UP means a single press runs this once, not also on key
				// down.
				if (event.getAction() == KeyEvent.ACTION_UP
						&& keyCode == KeyEvent.KEYCODE_BACK) {

					TransUtility.selectItem(1,getActivity(),1);
					getActivity().finish();

					// Returning true consumes the back key, so the event is handled here and not
					// passed on.
					return true;
				}
				return false;
			}
		});
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTypeFace();
		TimeTableObject tObj = new TimeTableObject();
		// Each time this view is created, the shared object is replaced with one that holds empty
		// stop and hopo lists, so screens opened from here start without data left over from an
		// earlier route.
		tObj.setBusStopsDetails(new ArrayList<>());
		tObj.setHopoList(new ArrayList<>());
		tableListener.setTimeTableInformation(tObj);
		clickListeners();
	}

	private void clickListeners() {
		genrealservicelayout.setOnClickListener(this);
		charartedservicelayout.setOnClickListener(this);
		bangloreservicelayout.setOnClickListener(this);
	}
	Typeface fontawesome,lato_reg;
	private void setTypeFace() {
		// The arrow views get the font loaded from the asset named by R.string.fontawesome, while
		// the headings and subtexts use the Lato regular asset.
		fontawesome = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.fontawesome));
		genrealservicearrow.setText(getResources().getString(R.string.rightArrow_awesome));
		hopoServiceTxtView.setText(getResources().getString(R.string.rightArrow_awesome));
		bangloreservicearrow.setText(getResources().getString(R.string.rightArrow_awesome));
		genrealservicearrow.setTypeface(fontawesome);
		hopoServiceTxtView.setTypeface(fontawesome);
		bangloreservicearrow.setTypeface(fontawesome);
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.lato_regular));
		mainHeadingTextView.setTypeface(lato_reg);
		genrealservicemaintext.setTypeface(lato_reg);
		bangloreservicemaintext.setTypeface(lato_reg);
		charartedservicemaintext.setTypeface(lato_reg);
		genrealservicesubtext.setTypeface(lato_reg);
		bangloreservicesubtext.setTypeface(lato_reg);
		charartedservicesubtext.setTypeface(lato_reg);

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
		// The dialog is dismissed before the view is torn down, so it does not outlive the screen.
		if (progressDialog != null) {
			progressDialog.dismissProgress();
		}
		super.onDestroyView();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_image:
				// The header home button is not handled here; the press is handed on to the host's
				// changeDrawyer.
				mainListener.changeDrawyer();
				break;
			case R.id.generalservicelayout:
				// The tint marks the chosen row. It lasts only until the view is rebuilt, because
				// initializeViews resets every arrow to black.
				genrealservicearrow.setTextColor(getResources().getColor(R.color.trip_bg));
				// The tag and the false flag go to the host unchanged. The number passed to each
				// new fragment differs per row: 1 for general, 2 for Bangalore round, 3 for the
				// hopo fragment.
				mainListener.changeFragment("time_table_fragment1",new TimeTableBusRouteFragment(1), false);
				break;

			case R.id.bangloreroundservicelayout:
				bangloreservicearrow.setTextColor(getResources().getColor(R.color.trip_bg));
				mainListener.changeFragment("time_table_fragment2",new TimeTableBusRouteFragment(2), false);
				break;

			case R.id.charteredservicelayout:
				// The chartered row tints hopoServiceTxtView, which is that row's arrow, and opens
				// TimeTableHopoFragment under time_table_fragment9.
				hopoServiceTxtView.setTextColor(getResources().getColor(R.color.trip_bg));
				mainListener.changeFragment("time_table_fragment9",new TimeTableHopoFragment(3), false);
				break;

		}
	}


	/**
	 * Wiring the home image to this fragment's onClick puts it in the same switch as the service
	 * rows.
	 */
	private void headerInitialize(View rootView){
		topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
		home_image = (ImageView) rootView.findViewById(R.id.home_image);
		headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);

		topMainLay.setBackgroundColor(getResources().getColor(R.color.trip_bg));

		headerTitle.setText(getResources().getString(R.string.time_table));
		lato_reg = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular));
		headerTitle.setTypeface(lato_reg);

		home_image.setOnClickListener(this);
	}

	private void initializeViews(View rootView) {

		genrealservicelayout = (LinearLayout) rootView.findViewById(R.id.generalservicelayout);
		bangloreservicelayout = (LinearLayout) rootView.findViewById(R.id.bangloreroundservicelayout);
		charartedservicelayout = (LinearLayout) rootView.findViewById(R.id.charteredservicelayout);



		mainHeadingTextView = (TextView) rootView.findViewById(R.id.textviewselectservicetype);

		genrealservicemaintext = (TextView) rootView.findViewById(R.id.textviewgeneralservice);
		bangloreservicemaintext = (TextView) rootView.findViewById(R.id.textviewbangloreround);
		charartedservicemaintext = (TextView) rootView.findViewById(R.id.textviewcharteredservice);

		genrealservicesubtext = (TextView) rootView.findViewById(R.id.textviewgeneralservice_sub);
		bangloreservicesubtext = (TextView) rootView.findViewById(R.id.textviewbangloreround_sub);
		charartedservicesubtext = (TextView) rootView.findViewById(R.id.textviewcharteredservice_sub);

		genrealservicearrow = (TextView) rootView.findViewById(R.id.textviewgeneralarrow);
		bangloreservicearrow = (TextView) rootView.findViewById(R.id.textviewbangloreroundarrow);
		hopoServiceTxtView = (TextView) rootView.findViewById(R.id.textviewcharteredservicearrow);



		// Arrows start black each time the view is created, which undoes any tint set by onClick
		// before the user left.
		genrealservicearrow.setTextColor(getResources().getColor(R.color.black));
		bangloreservicearrow.setTextColor(getResources().getColor(R.color.black));
		hopoServiceTxtView.setTextColor(getResources().getColor(R.color.black));




		// The ad view and the bottom layout are passed to LoadAdBanner, and the created object is
		// not kept; bannerImageView is looked up but not passed.
		adView = (AdView) rootView.findViewById(R.id.adView);
		bannerImageView = (ImageView) rootView.findViewById(R.id.bannerImageView);
		bottomAdLayout = rootView.findViewById(R.id.bottomAdLayout);
		LoadAdBanner loadBanner = new LoadAdBanner(getActivity(), adView, bottomAdLayout);

	}

}
