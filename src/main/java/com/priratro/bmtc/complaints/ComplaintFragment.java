/*
 * Runs a single complaint form that switches between a bus complaint and an app complaint, checks
 * the entries and sends them to the complaint service. The radio group index pos picks the mode.
 * It shows or hides the bus-only views and keeps a separate copy of the typed text for each mode,
 * and validation, the sent parameters and the send path all branch on it. Pickers and other
 * activities report back through onActivityResult, which fills in the route, complaint type, their
 * ids and the attached photo. attachComplaintImage copies and shrinks a photo and keeps its URI in
 * default shared preferences; checkValidation later looks there to choose between the background
 * upload with the photo and a plain Volley form POST.
 */
package com.priratro.bmtc.complaints;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;
import com.priratro.bmtc.customview.DateTimePickerClass;
import com.priratro.bmtc.http.ApiInterface;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.listener.MenuInterfaceListener;
import com.priratro.bmtc.main.BaseFragment;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.uihelper.ActionItem;
import com.priratro.bmtc.uihelper.QuickAction;
import com.priratro.bmtc.utility.BackgroundAsyncTask;
import com.priratro.bmtc.utility.BackgroundTaskListener;
import com.priratro.bmtc.utility.LoadAdBanner;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;
import com.priratro.mybmtc.ListItemsActivity;
import com.priratro.mybmtc.R;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Complaint form for a bus or for the app, sent to the complaint service.
 */
public class ComplaintFragment extends BaseFragment implements View.OnClickListener, TAG, BackgroundTaskListener,ApiInterface, MenuInterfaceListener {

	ImageView bannerImageView;

	/**
	 * The ...Requird views are per-field "required" markers: checkValidation shows them, and
	 * TextWatch, the pickers or a mode switch hide them again.
	 */
	TextView textDateImg,textTimeImg,textOtherComplaintOnRequird,editBusRoute,textRegNoRequird,textEmailRequird,textComplaintPhoneRequird,textComplaintPersonRequird,textDateTimeRequird,textComplaintOnRequird;
	TextView textBusRouteTitle,textBusNoTitle;

	QuickAction quickAction;
	private final static int ID_CAMERA = 1;
	private final static int ID_GALLERY = 2;

	/**
	 * Request codes for ListItemsActivity: a CTYPE_1 result sets the route text and busRouteId,
	 * and a CTYPE_2 result sets the complaint type text and complaintTypeId.
	 */
	public static int CTYPE_1=12345;
	public static int CTYPE_2=45678;

	SessionManager manager;

	/**
	 * Bus-mode entries saved when the radio group leaves index 0 and written back when it returns;
	 * they stay null until the first switch away.
	 */
	String buspersonstring,busdatestring,bustimestring,busroutestring,busnumberstring,buscomplaintstring,busothercomplaintstring,busphonestring,busemailstring;

	/**
	 * The four fields both modes share, as typed in app mode, saved on switching to index 0 and
	 * restored on switching back, so each mode keeps its own name, phone, email and remarks.
	 */
	String mobilepersonstring,mobilephonestring,mobileemailstring,mobileeditotherstring;
	/**
	 * onActivityResult tells the camera capture and the gallery pick apart only by these two
	 * request codes.
	 */
	public static int CAPTURE_IMAGE = 1258;
	public static int GALLERY_IMAGE = 1259;
	/**
	 * checkFeatures sets this before any listener is attached; pickComplaintImage(1) shows a toast
	 * instead of starting the camera while it is false.
	 */
	private boolean cameraAvailable = false;
	/**
	 * URI string of the current image file; pickComplaintImage, attachComplaintImage, the delete
	 * button and onBackgroundTask all overwrite it, so its value depends on which of them ran
	 * last.
	 */
	String sPath = "";
	/**
	 * getUserFieldValues fills these snapshots just before validation or sending; in app mode it
	 * refreshes only sOtherComplaint, sName, sPhone and sEmail, and the bus values keep whatever
	 * they held before.
	 */
	String sBusRoute = "";
	String sBusNo = "";
	String sOtherComplaint = "";
	String sDate = "";
	String sTime = "";
	String sComplaintOn = "";
	String sName = "";
	String sPhone = "";
	String sEmail = "";
	/**
	 * Ids returned by the pickers; both stay 0 until a selection arrives, and the background
	 * upload sends them as they are.
	 */
	private int complaintTypeId = 0;
	private int busRouteId = 0;

	private MenuInterfaceListener mainListener;
	View rootView;
	Resources res;
	LinearLayout linearlayout1,linear_issueon,linearlayout2,linearBusregister;
	View bottomAdLayout;
	AdView adView;
	LinearLayout linearDate, linearTime,linearuploadimage;
	TextView textDate, textTime;
	ProgressBar progressBar;
	EditText complaintPerson,complaintPersonPhone,complaintPersonEmail,editOtherComplaint,editBusNo;
	ImageView cameraComplaintImg;
	Button buttonSendMail, buttonDeleteImage;
	TextView editComplaintOn;
	private ScrollView scrollView1;

	SharedPreferences defPreferences;
	Uri imageUri;
	Dialog dialog;

	/**
	 * Index of the checked radio button among the group's children; it starts at 0, so until the
	 * user changes the choice the form is validated and sent as a bus complaint.
	 */
	int pos;
	int pos1;
	RadioGroup complaint_radiogroup;
	RadioButton radio_bus,radio_app;

	Typeface elegantfont,lato_reg,fontawesome,myriadpro;

	/**
	 * Created by BusComplaint_BackgroundForGetting_Volley before the request is queued and
	 * dismissed by whichever of its callbacks runs.
	 */
	ProgressDialog dialogL;
	private ApiService apiService;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A retained rootView may still hang on an older container, so it is detached before a
		// newly inflated view replaces the field.
		if (rootView != null && rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		rootView = inflater.inflate(R.layout.fragment_complaint, container,
				false);

		// The cast needs the host activity to implement MenuInterfaceListener, or a
		// ClassCastException is thrown here.
		mainListener = (MenuInterfaceListener) getActivity();
		TransUtility.sendTracking(getActivity(), "ComplaintFragment");
		// res must be set before headerInitialize uses it, and initializeViews must run before
		// onViewCreated calls setTypeFace, which styles the views found there.
		res=getResources();
		apiService = new ApiService(getActivity());
		headerInitialize(rootView);
		initializeViews(rootView);
		disableAutoFill();

		return rootView;
	}

	private void disableAutoFill(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		//  This code is for back button press activity to particular activity
		getView().setFocusableInTouchMode(true);
		// The key listener only receives the back key while the root view holds focus; without
		// these two calls back would go to the activity's default handling.
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of BACK is handled: it navigates through
				// TransUtility.selectItem(1, ...) and closes the activity, and returning true
				// keeps other handlers from seeing it; every other key returns false.
				if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

					Utility.printLog("Right now Hey you are in BaseActivity activity complaint fragment : ");

					TransUtility.selectItem(1, getActivity(), 1);
					getActivity().finish();
					return true;
				}

				return false;
			}
		});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/*
			For Choosing Images
		 */
		setTypeFace();
		ActionItem galleryItem 	= new ActionItem(ID_GALLERY, "Pickup from Gallery", getResources().getDrawable(R.drawable.gallery));
		ActionItem cameraItem 	= new ActionItem(ID_CAMERA, "Take a Photo", getResources().getDrawable(R.drawable.camera));

		quickAction = new QuickAction(getActivity(), 0);

		quickAction.addActionItem(galleryItem);
		quickAction.addActionItem(cameraItem);

		quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				// ID_GALLERY is the gallery item (source 2) and ID_CAMERA is the camera item (source 1).
				if(actionId==ID_GALLERY){
					pickComplaintImage(2);
				}else if(actionId==ID_CAMERA){
					pickComplaintImage(1);
				}
			}
		});
		// checkFeatures runs before clickListeners, so cameraAvailable is settled before any image
		// source can be chosen.
		checkFeatures();
		clickListeners();
	}

	private void headerInitialize(View rootView) {

		topMainLay = (RelativeLayout) rootView.findViewById(R.id.topMainLay);
		home_image = (ImageView) rootView.findViewById(R.id.home_image);
		headerTitle = (TextView) rootView.findViewById(R.id.headerTitle);

		topMainLay.setBackgroundColor(res.getColor(R.color.trip_bg));
		headerTitle.setText(res.getString(R.string.complaint_title));
		myriadpro= Typeface.createFromAsset(getActivity().getAssets(),getResources().getString(R.string.myriadpro_reg));
		headerTitle.setTypeface(myriadpro);

	}

	private void initializeViews(View rootView) {

		manager = new SessionManager(getActivity());

		bottomAdLayout = (View) rootView.findViewById(R.id.bottomAdLayout);
		adView = (AdView) rootView.findViewById(R.id.adView);
		bannerImageView= (ImageView) rootView.findViewById(R.id.bannerImageView);
		new LoadAdBanner(getActivity(), adView, bottomAdLayout);

		textDate = (TextView) rootView.findViewById(R.id.textdate);
		textTime = (TextView) rootView.findViewById(R.id.textTime);
		textDateImg = (TextView) rootView.findViewById(R.id.textDateImg);
		textTimeImg = (TextView) rootView.findViewById(R.id.textTimeImg);

		textBusRouteTitle= (TextView) rootView.findViewById(R.id.textBusRouteTitle);
		textBusNoTitle= (TextView) rootView.findViewById(R.id.textBusNoTitle);

		linearTime = (LinearLayout) rootView.findViewById(R.id.linearTime);
		linearDate = (LinearLayout) rootView.findViewById(R.id.lineardate);

		linearuploadimage = (LinearLayout) rootView.findViewById(R.id.linearuploadimage);
		linear_issueon= (LinearLayout) rootView.findViewById(R.id.linear_issueon);

		linearlayout1= (LinearLayout)rootView.findViewById(R.id.linearlayout1);
		linearlayout2= (LinearLayout)rootView.findViewById(R.id.linearlayout2);
		linearBusregister= (LinearLayout)rootView.findViewById(R.id.linear_busregister);

		buttonSendMail = (Button) rootView.findViewById(R.id.buttonSendMail);
		buttonDeleteImage = (Button) rootView.findViewById(R.id.buttonDeleteImage);

		scrollView1 = (ScrollView) rootView.findViewById(R.id.scrollView1);

		/*
			Hiding close Image AS initially no Images present
		*/
		buttonDeleteImage.setVisibility(View.GONE);


		editBusRoute= (TextView) rootView.findViewById(R.id.editbus_route);
		editBusNo= (EditText) rootView.findViewById(R.id.editbus_no);
		editComplaintOn = (TextView) rootView.findViewById(R.id.editcomplaint_on);
		editOtherComplaint= (EditText) rootView.findViewById(R.id.editOtherComplaint);
		// TextWatch types 1 to 4 stand for remarks, name, phone and email, and each edit hides
		// that field's required marker.
		editOtherComplaint.addTextChangedListener(new TextWatch(1));
		cameraComplaintImg = (ImageView) rootView.findViewById(R.id.cameraComplaintImg);
		// The touch listener only tints the image and returns false, so the click listener set in
		// clickListeners still receives the tap.
		cameraComplaintImg.setOnTouchListener(touchImage);

		complaintPerson= (EditText) rootView.findViewById(R.id.complaintPerson);
		complaintPersonPhone= (EditText) rootView.findViewById(R.id.complaintPersonPhone);
		complaintPersonEmail= (EditText) rootView.findViewById(R.id.complaintPersonEmail);

		textRegNoRequird= (TextView) rootView.findViewById(R.id.textRegNoRequird);
		textComplaintOnRequird= (TextView) rootView.findViewById(R.id.textComplaintOnRequird);
		textOtherComplaintOnRequird= (TextView) rootView.findViewById(R.id.textOtherComplaintOnRequird);
		textDateTimeRequird= (TextView) rootView.findViewById(R.id.textDateTimeRequird);
		textComplaintPersonRequird= (TextView) rootView.findViewById(R.id.textComplaintPersonRequird);
		textComplaintPhoneRequird= (TextView) rootView.findViewById(R.id.textComplaintPhoneRequird);
		textEmailRequird= (TextView) rootView.findViewById(R.id.textEmailRequird);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

		complaint_radiogroup = (RadioGroup) rootView.findViewById(R.id.complaint_radiogroup);

		complaint_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						 // indexOfChild gives the position of the checked button inside the group,
						 // so index 0 is whichever button the layout places first, not a resource
						 // id.
						 pos = complaint_radiogroup.indexOfChild(rootView.findViewById(checkedId));

						// Switching to index 0 first saves the shared fields as the app-mode copy,
						// then shows the bus-only views and restores every bus-mode value.
						if (pos ==0){

							mobileeditotherstring=editOtherComplaint.getText().toString();
							mobilepersonstring=complaintPerson.getText().toString();
							mobilephonestring=complaintPersonPhone.getText().toString();
							mobileemailstring=complaintPersonEmail.getText().toString();

							linearBusregister.setVisibility(View.VISIBLE);
							textBusNoTitle.setVisibility(View.VISIBLE);
							editBusRoute.setVisibility(View.VISIBLE);
							editBusNo.setVisibility(View.VISIBLE);
							linearlayout1.setVisibility(View.VISIBLE);
							linearlayout2.setVisibility(View.VISIBLE);
							linear_issueon.setVisibility(View.VISIBLE);
							editComplaintOn.setVisibility(View.VISIBLE);

							// setText fires afterTextChanged on the four watched fields, which
							// hides their markers, so markers left from the other mode are cleared
							// by the switch.
							editBusRoute.setText(busroutestring);
							editBusNo.setText(busnumberstring);
							editComplaintOn.setText(buscomplaintstring);
							editOtherComplaint.setText(busothercomplaintstring);
							textDate.setText(busdatestring);
							textTime.setText(bustimestring);
							complaintPerson.setText(buspersonstring);
							complaintPersonPhone.setText(busphonestring);
							complaintPersonEmail.setText(busemailstring);


						}else {

							// Leaving index 0 saves every bus value, date and time text included,
							// before the views are hidden.
							busroutestring=editBusRoute.getText().toString();
							busnumberstring=editBusNo.getText().toString();
							buscomplaintstring=editComplaintOn.getText().toString();
							busothercomplaintstring=editOtherComplaint.getText().toString();
							busdatestring=textDate.getText().toString();
							bustimestring=textTime.getText().toString();
							buspersonstring=complaintPerson.getText().toString();
							busphonestring=complaintPersonPhone.getText().toString();
							busemailstring=complaintPersonEmail.getText().toString();

							linearBusregister.setVisibility(View.GONE);
							textBusNoTitle.setVisibility(View.GONE);
							editBusRoute.setVisibility(View.GONE);
							editBusNo.setVisibility(View.GONE);
							linearlayout1.setVisibility(View.GONE);
							linearlayout2.setVisibility(View.GONE);
							linear_issueon.setVisibility(View.GONE);
							// The bus-only markers are hidden together with their fields, since
							// checkValidation skips those checks outside index 0 and nothing else
							// would clear them.
							textComplaintOnRequird.setVisibility(View.GONE);
							textRegNoRequird.setVisibility(View.GONE);
							textDateTimeRequird.setVisibility(View.GONE);
							editComplaintOn.setVisibility(View.GONE);

							editOtherComplaint.setText(mobileeditotherstring);
							complaintPerson.setText(mobilepersonstring);
							complaintPersonPhone.setText(mobilephonestring);
							complaintPersonEmail.setText(mobileemailstring);

						}


					}
				});

		radio_bus= (RadioButton) rootView.findViewById(R.id.radio_bus);
		radio_app= (RadioButton) rootView.findViewById(R.id.radio_app);

		TelephonyManager manager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// A reported line number pre-fills the phone field; TextUtils.isEmpty treats null and ""
		// alike, leaving the field blank.
		String phoneNumber=manager.getLine1Number();
		if (!TextUtils.isEmpty(phoneNumber)){
			complaintPersonPhone.setText(phoneNumber);
		}

		// The phone watcher is attached only after the pre-fill, so the pre-fill itself triggers
		// no watcher.
		complaintPerson.addTextChangedListener(new TextWatch(2));
		complaintPersonPhone.addTextChangedListener(new TextWatch(3));
		complaintPersonEmail.addTextChangedListener(new TextWatch(4));

		elegantfont = Typeface.createFromAsset(getActivity().getAssets(),
				getResources().getString(R.string.elegantfont));
		// Default preferences hold both image paths: complaint_image_path1 for the capture target
		// and complaint_image_path for the processed photo that gets sent.
		defPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

	}

	/**
	 * Every view styled here is looked up in initializeViews, which must have run first.
	 */
	public void setTypeFace(){
		lato_reg= Typeface.createFromAsset(getActivity().getAssets(), res.getString(R.string.lato_regular));
		fontawesome= Typeface.createFromAsset(getActivity().getAssets(), res.getString(R.string.fontawesome));

		textDate.setTypeface(lato_reg);
		textTime.setTypeface(lato_reg);
		buttonDeleteImage.setTypeface(lato_reg);
		buttonSendMail.setTypeface(lato_reg);

		editBusRoute.setTypeface(lato_reg);
		editBusNo.setTypeface(lato_reg);
		textComplaintOnRequird.setTypeface(lato_reg);
		textOtherComplaintOnRequird.setTypeface(lato_reg);
		textDateTimeRequird.setTypeface(lato_reg);
		textComplaintPersonRequird.setTypeface(lato_reg);
		textComplaintPhoneRequird.setTypeface(lato_reg);
		textEmailRequird.setTypeface(lato_reg);


		// The calendar and clock glyphs come from string resources and render as icons only with
		// the fontawesome typeface set just below.
		textDateImg.setText(getResources().getString(R.string.cal_awesome));
		textTimeImg.setText(getResources().getString(R.string.clock_awesome));
		textDateImg.setTypeface(fontawesome);
		textTimeImg.setTypeface(fontawesome);
	}

	/**
	 * onClick dispatches each view registered here by id; a view registered without a matching
	 * case falls to default and does nothing.
	 */
	private void clickListeners() {

		linearDate.setOnClickListener(this);
		home_image.setOnClickListener(this);
		linearTime.setOnClickListener(this);
		linearuploadimage.setOnClickListener(this);
		buttonSendMail.setOnClickListener(this);
		buttonDeleteImage.setOnClickListener(this);
		cameraComplaintImg.setOnClickListener(this);
		editBusNo.setOnClickListener(this);
		editBusRoute.setOnClickListener(this);
		editComplaintOn.setOnClickListener(this);
	}

	/*
		MOBILE BEFORE STYLE,
		TOUCH ON IMAGEVIEW TO DARKER ONE
	 */

	private View.OnTouchListener touchImage= new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v instanceof ImageView) {
				ImageView imageView = (ImageView) v;
				// ACTION_DOWN tints the drawable with dash_highlight, and any later action, a move
				// included, clears it, so the tint lasts only while the first touch event is
				// current.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					imageView.getDrawable().setColorFilter(getResources().getColor(R.color.dash_highlight), PorterDuff.Mode.SRC_ATOP);
					imageView.invalidate();
				} else {
					imageView.getDrawable().clearColorFilter();
					imageView.invalidate();
				}
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_image:

			// Drawer toggling goes to the host activity through mainListener; this fragment's own
			// changeDrawyer does nothing.
			mainListener.changeDrawyer();

			break;

		case R.id.editbus_route:

			// Complaints_Dropdownlist returns the route under request code 10, which the last
			// branch of onActivityResult handles.
			Intent intent = new Intent(getActivity(), Complaints_Dropdownlist.class);
			startActivityForResult(intent, 10);
			break;

		case R.id.editcomplaint_on:
			textComplaintOnRequird.setVisibility(View.GONE);
			// listType 2 opens ListItemsActivity on the complaint type list with request code
			// CTYPE_2.
			callListViews(2);
			break;

		case R.id.lineardate:
			textDateTimeRequird.setVisibility(View.GONE);
			// DateTimePickerClass writes the chosen value straight into textDate (mode 0) or
			// textTime (mode 1); the fragment reads it back only when validating.
			new DateTimePickerClass(getActivity(), textDate).onCreateDialog(0);
			break;

		case R.id.linearTime:
			textDateTimeRequird.setVisibility(View.GONE);
			new DateTimePickerClass(getActivity(), textTime).onCreateDialog(1);
			break;
		case R.id.linearuploadimage:

			// The chooser dialog is built anew on each tap; each option dismisses it before
			// calling pickComplaintImage, with 2 for the gallery and 1 for the camera.
			final Dialog dialog = new Dialog(getActivity());
			dialog.setTitle("Select images from");
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.cameratext_view);


			RelativeLayout takegallery = (RelativeLayout) dialog.findViewById(R.id.takegallery);
			RelativeLayout takecamera = (RelativeLayout) dialog.findViewById(R.id.takecamera);

			takegallery.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();

					pickComplaintImage(2);
				}
			});

			takecamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();

					pickComplaintImage(1);
				}
			});
			dialog.show();
			break;
		case R.id.buttonDeleteImage:

			/*
				deleting file only if created or image is there
			*/
			sPath = defPreferences.getString("complaint_image_path", "");
			// An empty stored path means no processed photo is attached, so only the views are
			// reset.
			if(!sPath.equals("")) {

				String imageTmpPath=defPreferences.getString("complaint_image_path1", "");

				deleteFile(imageTmpPath);
				deleteFile(sPath);

				// With complaint_image_path removed, getString returns "" and checkValidation
				// sends a later bus complaint through Volley.
				sPath = "";
				Editor edit = defPreferences.edit();
				edit.remove("complaint_image_path");
				edit.commit();
			}
			buttonDeleteImage.setVisibility(View.GONE);
			// The preview is hidden and reset to the camera icon, so attachComplaintImage must make it
			// visible again.
			cameraComplaintImg.setVisibility(View.GONE);

			// The camera drawable returns as the placeholder until attachComplaintImage sets a new
			// preview.
			Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.camera);
			cameraComplaintImg.setImageBitmap(largeIcon);

			break;


		case R.id.buttonSendMail:
			// Validation, the choice of send path and the send itself all happen inside
			// checkValidation.
			checkValidation();

			break;
		default:
			break;
		}
	}

	protected Dialog onCreateDialog(int id) {

		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Light_Panel);
		switch (R.id.linearuploadimage) {
		case R.id.linearuploadimage:
			dialog.setContentView(R.layout.cameratext_view);
			break;
		default:
			break;
		}
		return dialog;
	}

	/*
		DISPLAY LIST OF ITEMS DIALOG
	 */
	private void callListViews(int listType) {

		String calltype = "";
		int tagValue = 0;
		Intent intent = new Intent(getActivity(), ListItemsActivity.class);

		// listType 1 requests route entries and also sets list_activity_id_required; any listType
		// other than 1 or 2 starts the activity with an empty type and request code 0, which no
		// branch of onActivityResult handles.
		if (listType == 1) {
			calltype = "complaint_busroute";
			tagValue = CTYPE_1;

			intent.putExtra("list_activity_id_required", 1);
		} else if (listType == 2) {
			calltype = "complaint_complaint_type";
			tagValue = CTYPE_2;
		}


		intent.putExtra("list_activity_type", calltype);
		startActivityForResult(intent, tagValue);

	}

	private void pickComplaintImage(int source) {
		try {
			File file = null;
			String state = Environment.getExternalStorageState();
			// With external storage mounted the target is complaintscamera.jpg under
			// BMTC/complaints, created empty if absent; otherwise a file named complaintscamera in
			// the cache directory is used without being created.
			if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				// yes
				File mainDir = new File(
						Environment.getExternalStorageDirectory(),
						"/BMTC/complaints");

				if (!mainDir.exists()) {
					mainDir.mkdirs();
				}

				// If the directory is still missing after mkdirs, file stays null and neither
				// intent starts.
				if (mainDir.isDirectory() && mainDir.exists()) {
					file = new File(mainDir, "complaintscamera.jpg");
					if (!file.exists()) {
						file.createNewFile();
					}
				}
			} else {
				// no
				file = new File(getActivity().getCacheDir(), "complaintscamera");
			}

			if (file != null) {
				Uri mNewPicturePath = Uri.fromFile(file);
				sPath = mNewPicturePath.toString();

				// The target URI is saved before either intent starts because the camera result
				// carries no path and onActivityResult reads it back from complaint_image_path1; a
				// gallery pick overwrites the key as well.
				Editor edit = defPreferences.edit();
				edit.putString("complaint_image_path1", sPath);
				edit.commit();

				// Source 1 passes the target as EXTRA_OUTPUT so the camera writes the photo there;
				// source 2 ignores the target and picks from MediaStore images; any other source
				// only stores the path.
				if (source == 1) {
					if (cameraAvailable) {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								mNewPicturePath);
						startActivityForResult(intent, CAPTURE_IMAGE);
					} else {
						TransUtility.showToast(getActivity(),
								"No camera on this device");
					}
				} else if (source == 2) {


					Intent galleryIntent = new Intent(
							Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					// Start the Intent
					startActivityForResult(galleryIntent, GALLERY_IMAGE);



				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void checkFeatures() {
		PackageManager pm = getActivity().getPackageManager();
		// A device counts as having a camera if it reports a rear one, or from API 9 (GINGERBREAD)
		// on a front one; below API 9 a missing rear camera means none.
		cameraAvailable = true;
		if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				if (!pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
					cameraAvailable = false;
				}

			} else {
				cameraAvailable = false;
			}

		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAPTURE_IMAGE) {
			if (resultCode == Activity.RESULT_OK) {
				// A cancelled capture changes nothing; a null path here means pickComplaintImage
				// never saved one, and the result is ignored.
				sPath = defPreferences.getString("complaint_image_path1",
						null);
				if (sPath != null) {
					// control image update.
					Uri picuri = Uri.parse(sPath);
					File f1 = new File(picuri.getPath());
					if (f1.exists()) {
						// process
						attachComplaintImage(f1);
					} else {
						TransUtility.showToast(getActivity(),
								"Error In Image");
					}
				}
			}
		}
		else if (requestCode == GALLERY_IMAGE) {
			if (resultCode == Activity.RESULT_OK && data != null) {

				try {
					// Let's read picked image data - its URI
					Uri pickedImage = data.getData();
					// Let's read picked image path using content resolver
					String[] filePath = { MediaStore.Images.Media.DATA };
					// The picked content URI is turned into a file path through the MediaStore
					// DATA column, and only the first row is read.
					Cursor cursor = getActivity().getContentResolver().query(
							pickedImage, filePath, null, null, null);
					if (cursor != null) {
						cursor.moveToFirst();
						int columnIndex = cursor.getColumnIndex(filePath[0]);

						String imagePath = cursor.getString(columnIndex);

						cursor.close();


						try {
							// A null path makes new File throw, which lands in the catch below and
							// gives the same toast as an empty or missing file.
							File f = new File(imagePath);
							if (f.exists() && f.length() > 0) {
								// process
								attachComplaintImage(f);
							} else {
								TransUtility.showToast(getActivity(),
										"Error In Image");
							}
						} catch (Exception e) {
							TransUtility.showToast(getActivity(),
									"Error In Image");
						}


					} else {
						TransUtility.showToast(getActivity(),
								"Error In Image");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Both list pickers return selected_Value for the text and selected_id_value for the id,
		// which defaults to 0 when absent.
		if (requestCode == CTYPE_1 || requestCode == CTYPE_2) {

			if (resultCode == Activity.RESULT_OK && data != null) {

				String value;
				if (requestCode == CTYPE_1) {
					value = data.getStringExtra("selected_Value");
					busRouteId = data.getIntExtra("selected_id_value", 0);
					Utility.printLog("the value of the route id is busRouteId 1 :: " + busRouteId);
					Utility.printLog("the value of the route id is value 1 :: " + value);
					editBusRoute.setText(value);
				} else if (requestCode == CTYPE_2) {
					value = data.getStringExtra("selected_Value");
					complaintTypeId = data.getIntExtra("selected_id_value", 0);
					editComplaintOn.setText(value);
				}

			}
		}

		/*
			Received from Complaints_Dropdownlist selected bus route
		*/
		if(requestCode==10 && data !=null){

			// Request 10 is accepted whenever data is present, without checking the result code.
			String busrootnum= data.getStringExtra("BUS_ROOT_NUMBER");
			String busrootid= data.getStringExtra("BUS_ROOT_ID");
			Utility.printLog("ComplaintFragment busrootid onactivity result id "+busrootid);
			try {
				// parseInt throws NumberFormatException for non-numeric text and for null; it is
				// ignored, so busRouteId keeps its previous value while the route text still
				// changes.
				busRouteId = Integer.parseInt(busrootid);
			}catch (NumberFormatException e){

			}
			Utility.printLog("ComplaintFragment busrootid onactivity result busRouteId "+busRouteId);
			editBusRoute.setText(busrootnum);
		}
	}


	private void attachComplaintImage(File f) {
		try {

			/*Taking Camera source to copy paste once we convert to less size bitmap*/
			String source = Environment.getExternalStorageDirectory()
					.toString();
			// The source is first copied unchanged to compliant.jpg in the same folder, replacing
			// any earlier copy.
			File folder = new File(source + "/BMTC/complaints");
			if (folder.isDirectory() == false) {
				folder.mkdir();
			}

			File dest = new File(source + "/BMTC/complaints" + "/"
					+ "compliant.jpg");

			FileChannel src = new FileInputStream(f).getChannel();
			FileChannel dst = new FileOutputStream(dest).getChannel();
			// transferFrom copies src.size() bytes into dest starting at position 0.
			dst.transferFrom(src, 0, src.size());
			src.close();
			dst.close();


			/*
				If file greater than 2 mb then scale image to less size
			 */
			long sizeKb = (f.length() / 1024);
			// sizeKb uses integer division on the source length: 2,098,175 bytes gives 2048 and
			// keeps the plain copy, while 3,145,728 bytes gives 3072 and the copy is overwritten
			// by a downscaled JPEG at quality 100.
			double maxSizeKb = 2048;
			if (sizeKb > maxSizeKb) {
				Bitmap b = decodeFile(f);
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				byte[] bitmapdata = bos.toByteArray();
				FileOutputStream fos = new FileOutputStream(dest);
				fos.write(bitmapdata);
				fos.close();
			}
			deleteFile(f.getAbsolutePath());

			// complaint_image_path now names compliant.jpg; checkValidation treats any non-empty
			// value as an attached photo, and onBackgroundTask opens the file from it.
			sPath = Uri.fromFile(dest).toString();
			Editor edit = defPreferences.edit();
			edit.putString("complaint_image_path", sPath);
			edit.commit();

			/*
				set up final image to ImageView
			*/
			cameraComplaintImg.setImageBitmap(decodeFile(dest));

			// The delete button hid the preview, so both views are made visible only after the new
			// bitmap is set.
			buttonDeleteImage.setVisibility(View.VISIBLE);
			cameraComplaintImg.setVisibility(View.VISIBLE);
		}catch (Exception e){
			e.printStackTrace();
			TransUtility.showToast(getActivity(),"Error In Image");
		}


	}

	// decodes image and scales it to reduce memory consumption
	public Bitmap decodeFile(File f){
		Bitmap b = null;

		try {
			FileInputStream fis = new FileInputStream(f);
			BitmapFactory.Options o = new BitmapFactory.Options();
			// The first pass reads only outWidth and outHeight without allocating pixels; the
			// stream is then reopened for the real decode.
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(fis, null, o);
			fis.close();

			int scale = 1;
			double size = o.outWidth * o.outHeight ;
			// scale rises until width times height divided by scale squared is at most 900000: a
			// 4000 by 3000 image (12,000,000 pixels) stops at 4 (750,000), and the decrement below
			// makes it 3.
			while ((size * (1D / Math.pow(scale, 2))) > 900000) {
				scale++;
			}

			fis = new FileInputStream(f);
			if (scale > 1) {
				scale--;
				// scale to max possible inSampleSize that still yields an image
				// larger than target
				o = new BitmapFactory.Options();
				o.inSampleSize = scale;
				Bitmap sampledSrcBitmap = BitmapFactory.decodeStream(fis, null, o);

				// resize to desired dimensions
				int height = sampledSrcBitmap.getHeight();
				int width = sampledSrcBitmap.getWidth();

				// The final size keeps the aspect ratio with about 900000 pixels: for a 4:3 bitmap
				// newHeight = sqrt(900000 / 1.333) ≈ 821.6 and newWidth ≈ 1095.4, cast down to
				// 1095 by 821.
				double newHeight = Math.sqrt(900000 / (((double) width) / height));
				double newWidth = (newHeight / height) * width;

				b = Bitmap.createScaledBitmap(sampledSrcBitmap, (int)newWidth, (int)newHeight, true);
				sampledSrcBitmap.recycle();
				sampledSrcBitmap = null;

				// free the memory of the sampledSrcBitmap
				System.gc();
			} else {
				// An image of 900000 pixels or fewer is decoded at full size with no resize.
				b = BitmapFactory.decodeStream(fis);
			}
			fis.close();
			// fails on an image that could not be decoded
			b.getHeight();

		} catch (IOException e) {
			// Only IOException is caught here; the NullPointerException from a null bitmap reaches
			// the caller, and attachComplaintImage's catch shows the error toast.
			b = null;
		}
		return b;
	}



	private void checkValidation() {

		// Fields are read first, so every check sees the current text; each failed check shows its
		// marker and adds to nError, and the last marker to request focus keeps it.
		getUserFieldValues();
		int nError = 0;

		// Remarks, name and phone are required in both modes.
		if(sOtherComplaint.length()<= 0){
			textOtherComplaintOnRequird
					.setVisibility(View.VISIBLE);
			textOtherComplaintOnRequird.requestFocus();
			nError += 1;
		}
		if (sName.length() <= 0) {
			textComplaintPersonRequird
					.setVisibility(View.VISIBLE);
			textComplaintPersonRequird.requestFocus();
			nError += 1;
		}
		// Phone rules by length: empty or under 10 is rejected, 10 must not start with "0", and 11
		// must start with "0". "0123456789" fails, "01234567890" passes, and 12 or more characters
		// get no check here.
		if(sPhone.length()<=0){
			textComplaintPhoneRequird
					.setVisibility(View.VISIBLE);
			textComplaintPhoneRequird.requestFocus();
			textComplaintPhoneRequird.setText(res.getString(R.string.mobile_req));
			nError += 1;
		}else if(sPhone.length() <10){
			//display error if phone is less than 10 digits
			textComplaintPhoneRequird
					.setVisibility(View.VISIBLE);
			textComplaintPhoneRequird.requestFocus();
			textComplaintPhoneRequird.setText("Enter at least 10 digit.");
			nError += 1;
		}else if(sPhone.length() ==11){
			//display error if phone is 11 digits and does not start with 0
			if (!sPhone.startsWith("0")){
				textComplaintPhoneRequird
						.setVisibility(View.VISIBLE);
				textComplaintPhoneRequird.requestFocus();
				textComplaintPhoneRequird.setText("Please enter valid Mobile Number");
				nError += 1;
			}
		}else if(sPhone.length() ==10){
			//display error if phone is 10 digits and starts with 0
			if(sPhone.startsWith("0")){
				textComplaintPhoneRequird
						.setVisibility(View.VISIBLE);
				textComplaintPhoneRequird.requestFocus();
				textComplaintPhoneRequird.setText("Please enter valid Mobile Number");
				nError += 1;
			}
		}

		// Complaint type, registration number, date and time are checked only at index 0, the bus
		// mode.
		if(pos==0){
			// Complain on TextView
			if(sComplaintOn.length()<=0){
				textComplaintOnRequird.setVisibility(View.VISIBLE);
				textComplaintOnRequird.requestFocus();
				nError+=1;
			}
			if(editBusNo.length()<=0){
				textRegNoRequird.setVisibility(View.VISIBLE);
				editBusNo.requestFocus();
				nError+=1;
			}
			// Date and Time are Compulsory
			if((sDate.length()<=0)&&(sTime.length()<=0)){
				textDateTimeRequird.setVisibility(View.VISIBLE);
				textDateTimeRequird.setText(res.getString(R.string.datetime_req));
				textDateTimeRequird.requestFocus();
				nError+=1;
			}else if(sDate.length()<=0){
				textDateTimeRequird.setVisibility(View.VISIBLE);
				textDateTimeRequird.setText(res.getString(R.string.date_req));
				textDateTimeRequird.requestFocus();
				nError+=1;
			}else if(sTime.length()<=0){
				textDateTimeRequird.setVisibility(View.VISIBLE);
				textDateTimeRequird.setText(res.getString(R.string.time_req));
				textDateTimeRequird.requestFocus();
				nError+=1;
			}
			// Check the entered date and time against the current date and time
			if((sDate.length()>0) && (sTime.length() > 0)) {
				// Only a date equal to today's yyyy-MM-dd text takes the time comparison; any
				// other date goes to TransUtility.dateValidation. In both branches a positive
				// result shows complaint_time_error_msg. sTime is already HH:mm, the format of
				// currentTime.
				String currentDate= String.valueOf(DateFormat.format("yyyy-MM-dd", Calendar.getInstance()));
				String currentTime= String.valueOf(DateFormat.format("HH:mm", Calendar.getInstance()));
				if(currentDate.equals(sDate)){
					int timeComplaint=TransUtility.timeValidation(sTime,currentTime);
					if(timeComplaint>0){
						textDateTimeRequird.setVisibility(View.VISIBLE);
						textDateTimeRequird.setText(res.getString(R.string.complaint_time_error_msg));
						textDateTimeRequird.requestFocus();
						nError+=1;
					}
				}else {
					int dateComplaint=TransUtility.dateValidation(sDate,currentDate);
					if(dateComplaint>0){
						textDateTimeRequird.setVisibility(View.VISIBLE);
						textDateTimeRequird.setText(res.getString(R.string.complaint_time_error_msg));
						textDateTimeRequird.requestFocus();
						nError+=1;
					}
				}
			}
		}
		// Email is optional; only a non-empty value has to pass isEmailValid.
		if(sEmail.length()>0){
			if(!isEmailValid(sEmail)) {
				//checking for email validation
				textEmailRequird.setVisibility(View.VISIBLE);
				textEmailRequird.requestFocus();
				nError += 1;
			}
		}

		// Nothing is sent while any check failed; with no connection only a toast appears and the
		// form keeps its entries.
		if (nError == 0) {
			if(Utility.isInternetAvailable(getActivity())){
				// A bus complaint with a photo goes through the multipart form, the only send
				// that carries the photo (and that deletes it once the complaint is registered).
				if (pos == 0 && !defPreferences.getString("complaint_image_path", "").equals("")) {
					submitComplaint();
				} else {
					BusComplaint_BackgroundForGetting_Volley();
				}
			}else{

				Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.no_internet) +" ....", Toast.LENGTH_LONG).show();
			}

		}
	}


	private void BusComplaint_BackgroundForGetting_Volley()

	{
		// A new request queue is built for each send, over an HurlStack using
		// ClientSSLSocketFactory's socket factory.
		com.android.volley.RequestQueue volleyRequest = Volley.newRequestQueue(getActivity(),new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
		String url="https://complaints.transit.example/test/api/complaint/details";

		// The progress dialog is shown before the request is queued and is dismissed first thing
		// in either callback.
		dialogL = Utility.GetProcessDialog(getActivity());
		if (!dialogL.isShowing()) {
			dialogL.show();
		}

		try

		{

			StringRequest myReq = new StringRequest(Request.Method.POST,
					url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							if (dialogL.isShowing()) {
								dialogL.dismiss();
							}

							Log.d("TAG", "onPostExecute: Feedback-Response->" + response);
							Utility.printLog("BusComplaint_BackgroundForGetting Background Response     :  " + response);

							// An empty body, a body that is not a JSON array, or a first element
							// without status all end in the same response_null alert, whose OK
							// closes the activity.
							if (response == null || response.isEmpty()) {

								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
								alertDialogBuilder.setTitle("Alert");
								alertDialogBuilder.setMessage(R.string.response_null).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										getActivity().finish();
									}
								});
								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.show();

							} else {

								Utility.printLog("BusList_SourceDestinationBackgroundForGetting Background Response In if not null    :  " + response);

								JSONArray jsonObject = null;
								try {

									jsonObject = new JSONArray(response);

									// a response without a status is treated as an error
									jsonObject.getJSONObject(0).get("status").toString();

									String message = "";
									// Once status exists, whatever msg holds is shown under the
									// complaint title.
									message = jsonObject.getJSONObject(0).get("msg").toString();

									Utility.printLog("BusList_SourceDestinationBackgroundForGetting Background Response In if not null    :  " + response);

									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
									alertDialogBuilder.setTitle(getActivity().getResources().getString(R.string.complaint_title));
									alertDialogBuilder.setMessage(message).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											// OK clears the text fields but leaves busRouteId,
											// complaintTypeId, the photo keys and the saved
											// per-mode copies untouched.
											editBusRoute.setText("");
											editBusNo.setText("");
											editComplaintOn.setText("");
											editOtherComplaint.setText("");
											textDate.setText("");
											textTime.setText("");
											complaintPerson.setText("");
											complaintPersonPhone.setText("");
											complaintPersonEmail.setText("");

										}
									});
									AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();

								} catch (JSONException e) {
									e.printStackTrace();
									Log.d("TAG", "onPostExecute: Catch-Response->" + e.getMessage());

									Utility.printLog("Background Response  of the error ::  " + e.getMessage());

									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
									alertDialogBuilder.setTitle("Alert");
									alertDialogBuilder.setMessage(R.string.response_null).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											getActivity().finish();
										}
									});
									AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.show();
								}


							}

						}
					},


					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {


							if (dialogL.isShowing()) {
								dialogL.dismiss();
							}

							// Any network or HTTP error, a timeout after the retry included, shows
							// response_null, and OK closes the activity.
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
							alertDialogBuilder.setTitle("Alert");
							alertDialogBuilder.setMessage(R.string.response_null).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									getActivity().finish();
								}
							});
							AlertDialog alertDialog = alertDialogBuilder.create();
							alertDialog.show();


						}
					}) {
				@Override
				public Map<String, String> getParams() throws AuthFailureError {

					// Volley calls this while building the body, so it reads the s-fields from the
					// last getUserFieldValues. Bus mode sends the route text as RouteId and builds
					// TravelDateTime from the date text, a hyphen and the HH:mm time.
					Map<String, String> params = new HashMap<>();

					if (pos == 0) {

						params.put("RouteId", sBusRoute);
						params.put("BusRegNumber", sBusNo);
						params.put("CallerName", sName);
						params.put("CallerMobilenumber", sPhone);
						params.put("CallerEmailId", sEmail);
						params.put("TravelDateTime", sDate + "-" + sTime);
						params.put("ComplaintAgainstCode", "C");

						params.put("CallRemarks", sOtherComplaint);
						params.put("SubCategoryId", String.valueOf(complaintTypeId));
						params.put("TicketNumber", "");
						params.put("CrewName", "");
						params.put("TokenNumber", "");
						params.put("PFACNumber", "");
						params.put("BusTypeId", "");
					} else {

						// app complaints use the current date and time as travel time
						Calendar c = Calendar.getInstance();
						// App mode stamps the current moment in the same yyyy-MM-dd-HH:mm shape,
						// sends an empty route and registration, and uses the fixed SubCategoryId
						// 24 with code S.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
						String formattedDate = df.format(c.getTime());
						params.put("RouteId", "");
						params.put("BusRegNumber", "");
						params.put("CallerName", sName);
						params.put("CallerMobilenumber", sPhone);
						params.put("CallerEmailId", sEmail);
						params.put("TravelDateTime", formattedDate);
						params.put("ComplaintAgainstCode", "S");

						params.put("CallRemarks", sOtherComplaint);
						params.put("SubCategoryId", "24");
						params.put("TicketNumber", "");
						params.put("CrewName", "");
						params.put("TokenNumber", "");
						params.put("PFACNumber", "");
						params.put("BusTypeId", "");
					}
					return params;
				}
			};

			// DefaultRetryPolicy(60000, 1, 1.0f) allows one retry; Volley adds timeout times
			// multiplier to the timeout, so the retry waits up to 120 seconds.
			int socketTimeout = 60000;//60 seconds

			RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
			myReq.setRetryPolicy(policy);

			volleyRequest.add(myReq);
		}

		catch (

				Exception e)

		{
			// An exception while building or queuing the request is only logged.
			Utility.printLog("timetable_bustimings something2 error" + e.getMessage());

		}

	}


	private void getUserFieldValues() {
		if(pos==0) {
			sBusRoute = TransUtility.getText(editBusRoute);
			sBusNo = TransUtility.getText(editBusNo);
			sComplaintOn = TransUtility.getText(editComplaintOn);
			sOtherComplaint = TransUtility.getText(editOtherComplaint);
			sDate = TransUtility.getText(textDate);
			// The time goes through to24Hour, so "02:30 PM" becomes "14:30" before it is compared
			// and sent.
			sTime = to24Hour(TransUtility.getText(textTime));
			sName = TransUtility.getText(complaintPerson);
			sPhone = TransUtility.getText(complaintPersonPhone);
			sEmail = TransUtility.getText(complaintPersonEmail);
		} else{
			sOtherComplaint = TransUtility.getText(editOtherComplaint);
			sName = TransUtility.getText(complaintPerson);
			sPhone = TransUtility.getText(complaintPersonPhone);
			sEmail = TransUtility.getText(complaintPersonEmail);
		}
	}

	/**
	 * The picker writes the time as "hh:mm a"; the check against now and TravelDateTime take
	 * "HH:mm". Anything else, an empty field included, is returned as it is.
	 */
	private static String to24Hour(String time) {
		try {
			// Locale.US makes the AM or PM marker parse the same under any device language, and
			// the HH:mm output drops the date part of the parsed value.
			return new SimpleDateFormat("HH:mm", Locale.US).format(new SimpleDateFormat("hh:mm a", Locale.US).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	/*
		EMAIL VALIDATION
	 */
	public static boolean isEmailValid(String email)
	{
		boolean isValid = false;

		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		CharSequence inputStr = email;

		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		// matches() needs the whole string to fit the pattern.
		if (matcher.matches())
		{
			isValid = true;
		}
		return isValid;
	}



	private void submitComplaint() {

		try {
			// The task gets this fragment as its BackgroundTaskListener; onBackgroundTask builds
			// and sends the request and onBackgroundTaskSuccess handles the JSONObject it returns.
			// A failure to start the task is only logged.
			BackgroundAsyncTask backgroundAsyncTask = new BackgroundAsyncTask(
					getActivity(), this);
			backgroundAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public void onBackgroundTaskSuccess(JSONObject result) {
		// A null result is ignored without any message.
		if (result != null) {
			boolean success = false;
			try {
				// A missing or non-boolean success counts as failure and shows the generic toast.
				success = result.getBoolean("success");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (success) {

				deleteFile(defPreferences.getString("complaint_image_path1","")); //uri path image
				deleteFile(defPreferences.getString("complaint_image_path",""));  //bitmap image

				// Both image keys are emptied, so the next complaint starts without a photo and
				// takes the Volley path unless a new one is attached.
				Editor edit = defPreferences.edit();
				edit.putString("complaint_image_path","");
				edit.putString("complaint_image_path1","");
				edit.commit();

				// optString yields "" when complaint_id is absent, and the success fragment is
				// then opened with that empty id.
				String complaint_id = result.optString("complaint_id");
				mainListener.changeFragment("complaint_success_fragment",
						new ComplaintSuccessFragment(complaint_id), false);
			} else {
				TransUtility.showToast(getActivity(), "Error Occured");
			}
		}

	}

	@Override
	public void onDialogDismiss() {

	}

	@Override
	public void onErrorNotification(String errorMessge) {
		// The error text from the background task is shown as a toast unchanged.
		TransUtility.showToast(getActivity(), errorMessge);
	}

	@Override
	public JSONObject onBackgroundTask() {

		String response = null;
		try {

			// Fields are read again so the upload carries the values at send time.
			getUserFieldValues();

			File file = null;

			// get image from saved variable
			try {
				// A missing or empty complaint_image_path leaves file null, and reportComplaint is
				// then called without a photo.
				sPath = defPreferences.getString(
						"complaint_image_path", null);
				if (sPath != null) {
					if (sPath.length() > 0) {
						// control image update.
						Uri picuri = Uri.parse(sPath);
						file = new File(picuri.getPath());
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Utility.printLog("ComplaintFragment busrootid "+busRouteId);
			Utility.printLog("ComplaintFragment sBusNo "+sBusNo);
			Utility.printLog("ComplaintFragment complaintTypeId "+complaintTypeId);
			Utility.printLog("ComplaintFragment sOtherComplaint "+sOtherComplaint);
			Utility.printLog("ComplaintFragment sDate "+sDate);
			Utility.printLog("ComplaintFragment sTime "+sTime);
			Utility.printLog("ComplaintFragment sName "+sName);
			Utility.printLog("ComplaintFragment sPhone "+sPhone);
			Utility.printLog("ComplaintFragment sEmail "+sEmail);
			Utility.printLog("ComplaintFragment fileImage "+file);

			// Unlike the Volley path, this call passes the numeric busRouteId and complaintTypeId,
			// with sDate and sTime as separate values.
			response = apiService.reportComplaint(busRouteId, sBusNo, complaintTypeId,
					sOtherComplaint, sDate, sTime, sName, sPhone,
					sEmail, file);

		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonResult = null;
		try {
			// If the call threw, response is null and this constructor throws as well; that case
			// and any body that is not a JSON object make the method return null.
			jsonResult = new JSONObject(response);
		} catch (Exception e) {
		}
		return jsonResult;
	}

	private void deleteFile(String fileUri) {
		// Any exception while deleting is ignored.
		try {
			if (fileUri != null) {
				if (fileUri.length() > 0) {
					// control image update.
					Uri picuri = Uri.parse(sPath);
					File f1 = new File(picuri.getPath());
					if (f1.exists()) {
						f1.delete();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * These MenuInterfaceListener methods are empty or return fixed values; navigation goes to the
	 * host activity through mainListener instead.
	 */
	@Override
	public void menuItemSelected(int menuId) {

	}

	@Override
	public int getMenuPosition() {
		return 0;
	}

	@Override
	public void changeDrawyer() {

	}

	@Override
	public void changeFragment(String tag, Fragment fragment, boolean addFlag) {

	}

	@Override
	public Location getCurrentLoc() {
		return null;
	}

	@Override
	public void changeTagName(String tagName) {

	}
	private class TextWatch implements TextWatcher {
		/**
		 * type selects the marker that afterTextChanged hides; values outside 1 to 4 hide nothing.
		 */
		int type=0;
		public TextWatch(int type) {
			this.type=type;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The marker is hidden on every change, a programmatic setText included, and only
			// checkValidation checks the content again.
			if(type==1){
				textOtherComplaintOnRequird
						.setVisibility(View.GONE);
			}else if(type==2){
				textComplaintPersonRequird
						.setVisibility(View.GONE);
			}else if(type==3){
				textComplaintPhoneRequird
						.setVisibility(View.GONE);
			}else if(type==4){
				textEmailRequird
						.setVisibility(View.GONE);
			}
		}
	}

}
