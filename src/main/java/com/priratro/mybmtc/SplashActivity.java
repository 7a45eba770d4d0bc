/*
 * Runs the launch screen: it resets the shared database table name and appends a fixed suffix,
 * shows a full-screen layout, then, when a connection is available, posts the installed version
 * name to a version-check endpoint. A true status moves on to startSplashTimer, which asks the
 * bus-stop endpoint whether the stop list changed since the date kept by SessionManager. A false
 * status shows a non-cancelable dialog that opens the store listing. If an update is available,
 * busstopnameslist saves the full stop list to a private file, starts the chartered-stop download
 * and opens DashBoardActivity; otherwise the new date is stored and the dashboard opens at once.
 * pendingUpdateDate carries the date from the check callback to the download callback, and each
 * request gets its own Volley queue using ClientSSLSocketFactory with a 60-second timeout.
 */
package com.priratro.mybmtc;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;
import com.priratro.bmtc.db.DBConstant;
import com.priratro.bmtc.http.ApiService;
import com.priratro.bmtc.location.LocationServicesManagerListener;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.SessionManager;
import com.priratro.bmtc.utility.TAG;
import com.priratro.bmtc.utility.TransUtility;

import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements  TAG, LocationServicesManagerListener
{
	private static String TAG_NAME = SplashActivity.class.getSimpleName(); 

	private CountDownTimer splashTimer;

	int retries ;
	private boolean isGooglePlayAvailabe = false;
	/**
	 * Suffix set by setVValue and appended to DBConstant.MYDATABASE_TABLENAME.
	 */
	private String versionId;
	ApiService apiService;
	/**
	 * Written by the update-check callback when updateAvailable is "true", read by the stop-list
	 * download callback; while null, no date is stored after the download.
	 */
	private String pendingUpdateDate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Order matters: the static table name is first cleared to "", then setVValue appends the
		// suffix, so the name always ends up equal to versionId even if an earlier launch in the
		// same process already changed it.
		getLocalSync();
		setVValue();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.splashscreen);
		TransUtility.sendTracking(SplashActivity.this, "SplashActivity");

		apiService = new ApiService(SplashActivity.this);
		// Without a connection only a toast is shown; no request is sent and nothing navigates
		// away, so the splash layout stays on screen.
		if(Utility.isInternetAvailable(this)){
			if(Utility.isInternetAvailable(this)) {
				checkVersion();
			}
			else {
				startSplashTimer();
			}
		}else{

			Toast.makeText(this, getResources().getString(R.string.dd_internetcheck)+" ....", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shared by getVersionData_Volley and its two callbacks so either callback can dismiss it;
	 * busstopnameslist uses its own local dialog of the same name.
	 */
	ProgressDialog dialogL;

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("",":");
	}



	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void checkVersion(){
		Utility.printLog("checkVersion something1 something1 inside : ");
		getVersionData_Volley();
	}

	private void getVersionData_Volley()
	{

		String url ="https://api.transit.example/test/api/passengerinfo/appversion";

		// HurlStack with a null URL rewriter sends every request of this queue through the socket
		// factory from ClientSSLSocketFactory.
		RequestQueue volleyRequest = Volley.newRequestQueue(
				SplashActivity.this,
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory())
		);
		dialogL= Utility.GetProcessDialog(this);
		if(!dialogL.isShowing()){
			dialogL.show();
		}
		// If the package lookup throws, appVersionName stays null and the request is still built;
		// the early return runs only if logging the error itself throws.
		String appVersionName = null;
		try {
			PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersionName = pinfo.versionName;
		}catch (Exception e)
		{
			try {
				e.printStackTrace();
				Utility.printLog("splash activity errors  ::  " + e.getMessage());
			}catch (Exception ee)
			{
				Utility.printLog("timetable_bustimings something2 error"+ee.getMessage());
				return;
			}
		}
		// Anonymous classes can capture only final or effectively final locals, so the version
		// name is copied before getParams reads it.
		final String finalVersionName = appVersionName;
		try {
			StringRequest myReq = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							if (dialogL.isShowing()) {
								dialogL.dismiss();
							}
							// A null or empty body only dismisses the dialog, leaving the user on
							// the splash screen.
							if (response != null && !response.isEmpty()) {
								try {
									JSONObject jObj = new JSONObject(response);
									// getBoolean and getString throw JSONException when a key is
									// missing; that is caught below and only logged, so no screen
									// follows.
									boolean status = jObj.getBoolean("status");
									String message = jObj.getString("message");
									if (status) {
										startSplashTimer();
									} else {
										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SplashActivity.this);
										// setCancelable(false) means the back key cannot close the
										// dialog; the only button opens the store page and
										// finishes this activity.
										alertDialogBuilder.setMessage(message).setCancelable(false)
												.setPositiveButton("Upgrade Now",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialog, int id) {

																Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.priratro.mybmtc&hl=en"));
																startActivity(i);
																SplashActivity.this.finish();
															}
														});
										AlertDialog alertDialog = alertDialogBuilder.create();
										alertDialog.show();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									Utility.printLog("Background Response  of the error ::  " + e.getMessage());
								}
							}
						}}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (dialogL.isShowing()) {
						dialogL.dismiss();
					}
				}}) {
				@Override
				public Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> params = new HashMap<String, String>();
					params.put("app_version", finalVersionName);
					params.put("platform", "1");
					return  params;
				}
			};
			int socketTimeout = 60000;//60 seconds
			// With Volley's default of one retry and a backoff multiplier of 1, the first attempt
			// waits 60 s and the retry waits 60 000 + 60 000 × 1 = 120 000 ms before the error
			// listener runs.
			RetryPolicy policy =new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			myReq.setRetryPolicy(policy);
			volleyRequest.add(myReq);
		}
		catch (Exception e) {
			Utility.printLog("timetable_bustimings something2 error"+e.getMessage());
		}
	}




	/**
	 * Sends a GET for a transit distance matrix between two fixed coordinate pairs and logs the
	 * duration text from the first element of the first row.
	 */
	void go(){
		RequestQueue volleyRequest =Volley.newRequestQueue(SplashActivity.this,
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
		String url = "https://maps.googleapis.com/maps/api/distancematrix/json?units=imperial&mode=transit&origins=12.9277504,77.68052028&destinations=12.92964204,77.6763533&key=YOUR_API_KEY";
		Utility.printLog("SplashActivity something1 url" + url);
		StringRequest myReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Utility.printLog("SplashActivity something1 something1: " + response);
						try {
							Utility.printLog("SplashActivity something1 something1 1 : ");
							JSONObject jsonObject = new JSONObject(response);
							Utility.printLog("SplashActivity something1 something1 2 : ");
							// The path rows[0].elements[0].duration.text is read step by step; any
							// missing key or empty array throws JSONException, which is printed
							// and nothing else happens.
							JSONArray array = jsonObject.getJSONArray("rows");
							Utility.printLog("SplashActivity something1 something1 3 : ");
							JSONObject jsonObject1 = array.getJSONObject(0);
							Utility.printLog("SplashActivity something1 something1 4 : ");
							JSONArray array1 = jsonObject1.getJSONArray("elements");
							Utility.printLog("SplashActivity something1 something1 5 : ");
							JSONObject jsonObject2 = array1.getJSONObject(0);
							Utility.printLog("SplashActivity something1 something1 6 : ");
							JSONObject jsonObject3 = jsonObject2.getJSONObject("duration");
							Utility.printLog("SplashActivity something1 something1 7 : ");
							String str = jsonObject3.getString("text");
							Utility.printLog("SplashActivity something1 something1 7 str : "+str);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Utility.printLog("SplashActivity something1 error" + error.getMessage());
			}
		}) ;
		int socketTimeout = 60000;//60 seconds
		RetryPolicy policy =new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		myReq.setRetryPolicy(policy);
		volleyRequest.add(myReq);
	}




	// Appends the version suffix to the database table name once
	public static void getVValue(String vValue)
	{
		// Because contains is checked, a name that already holds the suffix anywhere is left as
		// is; after getLocalSync the name is "", so one call makes it exactly the suffix and
		// further calls change nothing.
		if(!DBConstant.MYDATABASE_TABLENAME.contains(vValue))
		{
			DBConstant.MYDATABASE_TABLENAME += vValue;
		}
		if(!DBConstant.MYDATABASE_TABLENAME.contains(""))
		{
		}
	}


	/**
	 * No timer is started here; the method only checks the connection and launches the bus-stop
	 * update check, printing any exception.
	 */
	private void startSplashTimer() {
		try {
			if(Utility.isInternetAvailable(this)) {
				isupdated_busstopnameslist();
			}else{
				Toast.makeText(this, getResources().getString(R.string.dd_internetcheck)+" ....", Toast.LENGTH_LONG).show();
			}


			Utility.printLog("Select_Name_BusStops getFilesDir getFilesDirsomething1 something1: "+getFilesDir());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	public  void isupdated_busstopnameslist()
	{
		Utility.printLog("Select_Name_BusStops something1 something1 inside : ");
		// SessionManager supplies the last stored update date, which becomes the final path
		// segment of the check URL.
		final SessionManager manager = new SessionManager(SplashActivity.this);

		RequestQueue volleyRequest =Volley.newRequestQueue (getApplicationContext(),
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));
		String url ="https://api.transit.example/test/api/busstops/updatecheck/date/"+manager.getUpdateBusStopList();
		Utility.printLog("Select_Name_BusStops something1 url  before "+url);
		// Only spaces are percent-encoded as %20; any other reserved character in the stored date
		// goes into the URL unchanged.
		if(url.contains(" "))
		{
			url = url.replace(" ","%20");
		}
		Utility.printLog("Select_Name_BusStops something1 url after" +url);
		StringRequest myReq = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {


						Utility.printLog("Select_Name_BusStops something1 something1: " + response);
						try
						{

							final JSONObject jsonobj = new JSONObject(response);
							// The new date is stored only once the stop list is up to date, so a
							// failed download is asked for again on the next launch.
							final String lastUpdateDate = jsonobj.getString("lastUpdateDate");
							// Android's org.json getString turns a boolean into its text, so both
							// a JSON true and the string "true" take this branch.
							if(jsonobj.getString("updateAvailable").equals("true"))
							{
								pendingUpdateDate = lastUpdateDate;
								if(Utility.isInternetAvailable(SplashActivity.this)) {
									busstopnameslist();
								}else{
									Toast.makeText(SplashActivity.this, getResources().getString(R.string.dd_internetcheck)+" ....", Toast.LENGTH_LONG).show();
								}

							}else
							{
								// finish removes the splash from the back stack so Back from the
								// dashboard does not return here.
								manager.storeUpdateBusStopList(lastUpdateDate);
								Intent in = new Intent(SplashActivity.this,DashBoardActivity.class);
								startActivity(in);
								finish();
							}

						}
						catch (Exception e)
						{
							Utility.printLog("Select_Name_BusStops something1 error in catch "+e.getMessage());
						}
					} }, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// Network errors are only logged, so a failed check leaves the app on the splash
				// screen.
				Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse "+error.getMessage());
			}

		});
		int socketTimeout = 60000;//60 seconds
		RetryPolicy policy =new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		myReq.setRetryPolicy(policy);
		volleyRequest.add(myReq);
	}

	/**
	 * Empties the static table name so setVValue starts from a known value.
	 */
	public void getLocalSync()
	{
		DBConstant.MYDATABASE_TABLENAME ="";
	}

	public  void busstopnameslist()
	{
		// Non-cancelable, so the user cannot dismiss it while the stop list downloads.
		final ProgressDialog dialogL = new ProgressDialog(this);
		dialogL.setCancelable(false);
		if(!dialogL.isShowing()){
			dialogL.show();
		}
		dialogL.setCancelable(false);
		Utility.printLog("Select_Name_BusStops something1 something1 inside : ");

		RequestQueue volleyRequest =Volley.newRequestQueue (getApplicationContext(),
				new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

		String url = "https://api.transit.example/test/api/busstops/allstop";
		Utility.printLog("Select_Name_BusStops something1 url" + url);


		try {
			StringRequest myReq = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The chartered-stop download starts on both success and error, in its
							// own queue, so the dashboard may open before that file is written.
							busCharteredStop();
							try {
								if (dialogL.isShowing()) {
									dialogL.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							Utility.printLog("Select_Name_BusStops something1 something1: " + response);

							try
							{

								// MODE_PRIVATE replaces any earlier file with the whole raw
								// response body.
								OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getApplicationContext().openFileOutput("busstopsname_file.txt", Context.MODE_PRIVATE));
								outputStreamWriter.write(response);
								outputStreamWriter.close();
								// The service flag and the pending date are stored only after the
								// write and close succeed; if either throws, neither is stored and
								// the catch below closes the activity.
								new SessionManager(getApplicationContext()).setbusstopname_listservice(1);
								if (pendingUpdateDate != null) {
									new SessionManager(getApplicationContext()).storeUpdateBusStopList(pendingUpdateDate);
								}
								Intent in = new Intent(SplashActivity.this,DashBoardActivity.class);
								startActivity(in);
								finish();
							}
							catch (Exception e)
							{

								Utility.printLog("Select_Name_BusStops something1 error in catch "+e.getMessage());
                                // A write failure closes the splash without opening the dashboard.
                                finish();
							}
						} }, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						busCharteredStop();
						if (dialogL.isShowing()) {
							dialogL.dismiss();
						}
					}catch (Exception e){
						// finish runs only if busCharteredStop or dismiss throws; otherwise a
						// failed download leaves the splash layout showing.
						finish();
					}
					Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse "+error.getMessage());
				}

			});
			int socketTimeout = 60000;//60 seconds
			RetryPolicy policy =new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
			myReq.setRetryPolicy(policy);
			volleyRequest.add(myReq);


		}
		catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Downloads the chartered-stop list into its own private file and sets its flag to 1; errors
	 * are only logged and never change the screen.
	 */
	public void busCharteredStop()
    {

        Utility.printLog("Select_Name_BusStops something1 something1 inside : ");

        RequestQueue volleyRequest =Volley.newRequestQueue (getApplicationContext(),
                new HurlStack(null, ClientSSLSocketFactory.getSocketFactory()));

        String url = "https://api.transit.example/test/api/busstops/charteredstop";
        Utility.printLog("Select_Name_BusStops something1 url" + url);


        StringRequest myReq = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Utility.printLog("Select_Name_BusStops something1 something1: " + response);

                        try
                        {

                            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getApplicationContext().openFileOutput("charteredShopsname_file.txt", Context.MODE_PRIVATE));
                            outputStreamWriter.write(response);
                            outputStreamWriter.close();
                            // The flag is set only after the file is fully written and closed.
                            new SessionManager(getApplicationContext()).setCharteredShopname_listservice(1);
                        }
                        catch (Exception e)
                        {

                            Utility.printLog("Select_Name_BusStops something1 error in catch "+e.getMessage());
                        }
                    } }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc onErrorResponse "+error.getMessage());
            }

        });
        int socketTimeout = 60000;//60 seconds
        RetryPolicy policy =new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        myReq.setRetryPolicy(policy);
        volleyRequest.add(myReq);
    }

	private void setVValue() {
		versionId = "fa7f6b6106";
		// getVValue appends this value to the table name only when it is not already there.
		getVValue(versionId);

	}

	/**
	 * Location updates are accepted through the listener interface but ignored.
	 */
	@Override
	public void locationUpdateWasReceived(Location location) {

	}
}
