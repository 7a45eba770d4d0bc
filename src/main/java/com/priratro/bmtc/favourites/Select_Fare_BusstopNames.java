/*
 * Shows a searchable list of bus stop names and returns the one the user taps to the screen that
 * opened it. onCreate wires the views and listeners, then calls busstopnameslist, which reads a
 * JSON array from the app-private file busstopsname_file.txt and turns each element's StopName,
 * StopId, StopLat, StopLong and Alias into a POJO_BusstopName_Direction in the static arraylist.
 * reloadData then builds a new adapter over that list. Typing in the text field filters the
 * adapter. Tapping a row sends the name back under BUSSTOP_NAME with result code 200 and closes
 * the screen.
 */
package com.priratro.bmtc.favourites;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priratro.bmtc.db.Constants_Values;
import com.priratro.bmtc.newpojo.POJO_BusstopName_Direction;
import com.priratro.bmtc.selectstops.Adapter_Select_BusstopNames;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.mybmtc.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class Select_Fare_BusstopNames extends Activity {

	private ListView routelist;
	private EditText busnumber_edittext;
	/**
	 * Built only in reloadData, and replaced by a new instance after every load that finds stops;
	 * every filter call in the text watcher goes through this field.
	 */
	private Adapter_Select_BusstopNames routelist_adapter;
	private String[] routestringArray;
	private String[] routestringArray1;
	private ArrayList<String> routearraylist = new ArrayList<String>();
	private List<String> selectnamebusstoplist;
	private List<String> id_selectbusstoplist;
	private List<String> lat_selectbusstoplist;
	private List<String> lng_selectbusstoplist;
	private List<String> alias_selectbusstoplist;
	/**
	 * Static, so it outlives this activity instance: a later launch starts with the stops from the
	 * previous load. Both loaders clear and refill it, and the row click handler in onCreate reads
	 * names from it by position.
	 */
	static ArrayList<POJO_BusstopName_Direction> arraylist = new ArrayList<POJO_BusstopName_Direction>();
	boolean serveiceCall;
	private RelativeLayout relative_header;
	TextView headerTitle;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_fare_busstopname);

		routelist = (ListView) findViewById(R.id.selectname_busstops__listview);
		busnumber_edittext = (EditText) findViewById(R.id.selectname_busstops_edittext);
		relative_header = (RelativeLayout) findViewById(R.id.relative_header);
		headerTitle=(TextView)findViewById(R.id.headerTitle);

		routestringArray = Constants_Values.busroutes;
		routestringArray1 = Constants_Values.busroutes1;
		// The launching intent supplies TITLE; if that extra is absent, getStringExtra returns
		// null and the header shows no text.
		headerTitle.setText(getIntent().getStringExtra("TITLE"));
		// Finishing here skips setResult, so the caller gets the default cancelled result and no
		// stop name.
		relative_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				// setText fires the TextWatcher below, which may filter and show the list again,
				// so the list is hidden only after the text is set.
				busnumber_edittext
						.setText(arraylist.get(position).getbusstopname());
				// Leaves the field unfocusable after a pick; the field's click listener makes it
				// focusable again.
				busnumber_edittext.setFocusable(false);
				routelist.setVisibility(View.GONE);
				hideKeyboard(Select_Fare_BusstopNames.this);
				Intent intent = new Intent();
				intent.putExtra("BUSSTOP_NAME",
						busnumber_edittext.getText().toString());
				// The caller has to check for result code 200; the chosen name travels as the
				// BUSSTOP_NAME extra.
				setResult(200, intent);
				finish();
			}
		});

		busnumber_edittext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				busnumber_edittext.setFocusable(true);
				busnumber_edittext.setFocusableInTouchMode(true);
			}
		});

		busnumber_edittext.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
				// The branch depends on the trimmed length: "ab" takes the short branch with its
				// connectivity check, "abcd" takes the longer branch, and four spaces fall through
				// to the whitespace branch at the end.
				if (busnumber_edittext.getText().toString().trim().length() > 0) {
					if (busnumber_edittext.getText().toString().trim()
							.length() <= 3) {
						// Any exception from the connectivity check or from filtering is only
						// logged, and the list stays as it was.
						try {
							if (Utility.isInternetAvailable(Select_Fare_BusstopNames.this)) {
								Log.d("stop new words", "Bus_BackgroundForGetting: ");
								// This branch passes the trimmed text in its original case, while
								// the longer branch passes untrimmed lowercase text, so "Ab " is
								// filtered as "Ab" but "Abcd " as "abcd ".
								routelist_adapter.filter(busnumber_edittext
										.getText().toString().trim());
								routelist.setVisibility(View.VISIBLE);
							} else {
								Toast.makeText(
										Select_Fare_BusstopNames.this,
										Select_Fare_BusstopNames.this
												.getResources().getString(
														R.string.dd_internetcheck)
												+ " ....", Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc abc afterTextChanged "
									+ e.getMessage());
						}
					} else {
						Log.d("stop alter words", "Showing data: "
								);
						serveiceCall = true;
						// An empty shared list means nothing has been loaded, or the last short
						// search matched nothing. The same connection message is shown then.
						if (arraylist.size() > 0) {
							routelist.setVisibility(View.VISIBLE);
							String text = busnumber_edittext.getText()
									.toString()
									.toLowerCase(Locale.getDefault());
							routelist_adapter.filter(text);
						}else {
							Toast.makeText(
									Select_Fare_BusstopNames.this,
									Select_Fare_BusstopNames.this
											.getResources().getString(
													R.string.dd_internetcheck)
											+ " ....", Toast.LENGTH_LONG).show();
						}
					}

				}

				else {

					// Only reached when the text is all whitespace. Four or more blank characters
					// still filter; fewer hide the list.
					if (busnumber_edittext.getText().length() > 3) {

						routelist.setVisibility(View.VISIBLE);
						try {
							serveiceCall = true;
							Utility.printLog("Select_Name_BusStops abc abc abc abc abc abc abc abc abc  abc abc abc abc abc abc abc abc abc afterTextChanged  greaterthan 3");

							String text = busnumber_edittext.getText()
									.toString()
									.toLowerCase(Locale.getDefault());
							routelist_adapter.filter(text);

						}

						catch (Exception e) {
							// The dialog cannot be cancelled, so its Ok button, which closes the
							// whole screen, is the only way out.
							serveiceCall = true;
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
									Select_Fare_BusstopNames.this);
							alertDialogBuilder
									.setTitle(Select_Fare_BusstopNames.this.getResources().getString(R.string.dd_nostopsfound) + " !");
							alertDialogBuilder
									.setMessage(Select_Fare_BusstopNames.this.getResources().getString(R.string.dd_nostopsavailable))
									.setCancelable(false)
									.setPositiveButton(
											"Ok",
                                            new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													finish();
												}
											});

							AlertDialog alertDialog = alertDialogBuilder
									.create();
							alertDialog.show();
						}
					}

					else {
						// The list is only hidden; the loaded stops stay for the next search.
						routelist.deferNotifyDataSetChanged();
						routelist.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
			}
		});

		// Runs on the main thread after the listeners are attached, so the list and adapter exist
		// before the first keystroke; the field is still empty, so reloadData keeps the list
		// hidden.
		busstopnameslist("");

	}

	/**
	 * Worker that runs the file load off the main thread and then rebuilds the adapter on the main
	 * thread.
	 */
	private class Bus_BackgroundForGetting extends
			AsyncTask<String, Void, String> {

		private ProgressDialog dialogL;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("stop pre", "Bus_BackgroundForGetting: ");
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads the field's current text from the worker thread and lowercases it;
			// busstopnameslist only logs this value and loads the whole file regardless.
			String text = busnumber_edittext.getText().toString()
					.toLowerCase(Locale.getDefault());
			Log.d("stop on", "text: "+text);
			busstopnameslist(text);
			return "";
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			Log.d("stop exe", "onPostExecute: ");
			reloadData();

			// Replaces the listener set in onCreate. This one reads the name from the adapter's
			// static pojo_busstopname list at the tapped position rather than from arraylist, and
			// it does not touch the text field or the keyboard.
			routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
					Intent intent = new Intent();
					intent.putExtra(
							"BUSSTOP_NAME",
							Adapter_Select_BusstopNames.pojo_busstopname.get(
									arg2).getbusstopname());
					setResult(200, intent);
					finish();

				}
			});
		}

	}

	/**
	 * Builds a fresh adapter over the shared list each time it has entries, so earlier filter
	 * state is dropped. The list is shown only if the field already holds non-blank text. An empty
	 * list just hides the view and keeps the previous adapter.
	 */
	public void reloadData() {
        if (arraylist.size() > 0) {
            Log.d("stop exe", "reloading: ");
            routelist_adapter = new Adapter_Select_BusstopNames(
                    getApplicationContext(), arraylist);
            routelist.setAdapter(routelist_adapter);
            if (busnumber_edittext.getText().toString().trim().length() > 0) {
                routelist.setVisibility(View.VISIBLE);
            } else {
                routelist.setVisibility(View.GONE);
            }
            Log.d("stop exe", "reloaded: ");
        } else {
            routelist.setVisibility(View.GONE);
        }
	}

	/**
	 * Performs the same load as busstopnameslist; it differs only in an outer catch that also
	 * hides progressDialog.
	 */
	private void getList() {
		try {
			String ret = "";
			try {
				// openFileInput reads from the app's private files directory. The lines are joined
				// without separators, so a line break inside a JSON string value would be lost.
				InputStream inputStream = getApplicationContext()
						.openFileInput("busstopsname_file.txt");
				if (inputStream != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(
							inputStream);
					BufferedReader bufferedReader = new BufferedReader(
							inputStreamReader);
					String receiveString = "";
					StringBuilder stringBuilder = new StringBuilder();
					while ((receiveString = bufferedReader.readLine()) != null) {
						stringBuilder.append(receiveString);
					}
					inputStream.close();
					ret = stringBuilder.toString();
					Utility.printLog("busroot_idlist something1 something1 in the list of the issue is : "
							+ ret);
				}
			} catch (FileNotFoundException e) {
				Log.e("login activity", "File not found: " + e.toString());
			} catch (IOException e) {
				Log.e("login activity", "Can not read file: " + e.toString());
			}

			try {
				// When the file is missing or unreadable, ret holds no JSON array, so this
				// constructor throws. The catch below then leaves arraylist and the adapter as
				// they were.
				JSONArray jsonObject = new JSONArray(ret);

				selectnamebusstoplist = new ArrayList<String>();
				id_selectbusstoplist = new ArrayList<String>();
				lat_selectbusstoplist = new ArrayList<String>();
				lng_selectbusstoplist = new ArrayList<String>();
				alias_selectbusstoplist = new ArrayList<String>();
                if (jsonObject.length() > 0) {
                    Log.d("exe", "stop data collected: " + jsonObject.length());
                    final int selectnamebusstoplistlength = jsonObject.length();
                    final int id_selectbusstoplistlength = jsonObject.length();
                    Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : "
                            + selectnamebusstoplistlength);
                    Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : "
                            + id_selectbusstoplistlength);
                    if (selectnamebusstoplist.size() > 0) {
                        selectnamebusstoplist.clear();
                        id_selectbusstoplist.clear();
                        lat_selectbusstoplist.clear();
                        lng_selectbusstoplist.clear();
                        alias_selectbusstoplist.clear();
                    }
                    // Element i of each parallel list comes from array element i, so a file with
                    // three objects gives five lists of size three that line up index by index. A
                    // missing key makes getString throw, which stops parsing before arraylist is
                    // touched.
                    for (int i = 0; i < selectnamebusstoplistlength; i++) {
                        selectnamebusstoplist
                                .add(jsonObject.getJSONObject(i).getString(
                                        "StopName"));
                        id_selectbusstoplist.add(jsonObject.getJSONObject(i)
                                .getString("StopId"));
                        lat_selectbusstoplist.add(jsonObject.getJSONObject(i)
                                .getString("StopLat"));
                        lng_selectbusstoplist.add(jsonObject.getJSONObject(i)
                                .getString("StopLong"));
                        alias_selectbusstoplist.add(jsonObject.getJSONObject(i)
                                .getString("Alias"));
                    }

                    // The shared list is cleared only after every element has parsed, so a bad
                    // record keeps the previous stops.
                    if (arraylist.size() > 0) {
                        arraylist.clear();
                    }

                    for (int i = 0; i < selectnamebusstoplistlength; i++) {
                        POJO_BusstopName_Direction item = new POJO_BusstopName_Direction(
                                selectnamebusstoplist.get(i),
                                id_selectbusstoplist.get(i),
                                lat_selectbusstoplist.get(i),
                                lng_selectbusstoplist.get(i),
                                alias_selectbusstoplist.get(i));
                        arraylist.add(item);
                    }
                    // Reached only for a non-empty array; an empty array leaves the old list and
                    // adapter in place.
                    reloadData();
                    Log.d("exe", "stop data final: " + arraylist.size());
                }
			} catch (Exception e) {
				Utility.printLog("Select_Name_BusStops something1 error in catch "
						+ e.getMessage());
			}

		} catch (Exception e) {
			progressDialog.hide();
			Utility.printLog("busroot_idlist something1 error in catch "
					+ e.getMessage());
		}
	}

	/**
	 * Loads every stop from the private file into arraylist and refreshes the adapter. The text
	 * argument is only logged and does not narrow what is loaded.
	 */
	public void busstopnameslist(String text ) {
        Log.d("exe", "busstopnameslist: "+text);
		Utility.printLog("Select_Name_BusStops something1 something1 inside : "
				);
		// Stays at this initial value if the file cannot be opened or read, and the parse below
		// then fails.
		String ret = "";
		try {
			// Reads the whole file into one string, line by line, with no separators between
			// lines.
			InputStream inputStream = getApplicationContext()
					.openFileInput("busstopsname_file.txt");
			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();
				while ((receiveString = bufferedReader.readLine()) != null) {
					stringBuilder.append(receiveString);
				}
				inputStream.close();
				ret = stringBuilder.toString();
				Utility.printLog("busroot_idlist something1 something1 in the list of the issue is : "
						+ ret);
			}
		} catch (FileNotFoundException e) {
			Log.e("login activity", "File not found: " + e.toString());
		} catch (IOException e) {
			Log.e("login activity", "Can not read file: " + e.toString());
		}

		try {
			// Parse errors, missing keys and non-object elements all end in the catch at the
			// bottom. The lists and adapter then keep the results of the last load that succeeded.
			JSONArray jsonObject = new JSONArray(ret);
			selectnamebusstoplist = new ArrayList<String>();
			id_selectbusstoplist = new ArrayList<String>();
			lat_selectbusstoplist = new ArrayList<String>();
			lng_selectbusstoplist = new ArrayList<String>();
			alias_selectbusstoplist = new ArrayList<String>();
			if (jsonObject.length() > 0) {
                Log.d("exe", "stop data collected: " + jsonObject.length());
                final int selectnamebusstoplistlength = jsonObject.length();
                final int id_selectbusstoplistlength = jsonObject.length();
                Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : "
                        + selectnamebusstoplistlength);
                Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : "
                        + id_selectbusstoplistlength);
                if (selectnamebusstoplist.size() > 0) {
                    selectnamebusstoplist.clear();
                    id_selectbusstoplist.clear();
                    lat_selectbusstoplist.clear();
                    lng_selectbusstoplist.clear();
                    alias_selectbusstoplist.clear();
                }
                // Collects each field into its own list first. The POJOs are then built from the
                // same index across all five lists, so the lists must stay equal in length.
                for (int i = 0; i < selectnamebusstoplistlength; i++) {
                    selectnamebusstoplist.add(jsonObject.getJSONObject(i)
                            .getString("StopName"));
                    id_selectbusstoplist.add(jsonObject.getJSONObject(i)
                            .getString("StopId"));
                    lat_selectbusstoplist.add(jsonObject.getJSONObject(i)
                            .getString("StopLat"));
                    lng_selectbusstoplist.add(jsonObject.getJSONObject(i)
                            .getString("StopLong"));
                    alias_selectbusstoplist.add(jsonObject.getJSONObject(i)
                            .getString("Alias"));
                }

                // Cleared only after all elements have parsed, so a malformed record cannot leave
                // the shared list half rebuilt.
                if (arraylist.size() > 0) {
                    arraylist.clear();
                }

                for (int i = 0; i < selectnamebusstoplistlength; i++) {
                    POJO_BusstopName_Direction item = new POJO_BusstopName_Direction(
                            selectnamebusstoplist.get(i),
                            id_selectbusstoplist.get(i),
                            lat_selectbusstoplist.get(i),
                            lng_selectbusstoplist.get(i),
                            alias_selectbusstoplist.get(i));
                    arraylist.add(item);
                }
                // Runs on whatever thread called this method. When onCreate calls it, that is the
                // main thread, where touching the list view is allowed.
                reloadData();
                Log.d("exe", "stop data final: " + arraylist.size());
            }

		} catch (Exception e) {
			Utility.printLog("Select_Name_BusStops something1 error in catch "
					+ e.getMessage());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Hides the soft keyboard using the focused view's window token. ctx has to be an Activity;
	 * any other context throws a ClassCastException, which is caught and printed. With no focused
	 * view it returns without doing anything.
	 */
	public static void hideKeyboard(Context ctx) {
		try {
			InputMethodManager inputManager = (InputMethodManager) ctx
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			// check if no view has focus:
			View v = ((Activity) ctx).getCurrentFocus();
			if (v == null)
				return;

			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly rather than
			// by focusing the field.
			inputManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
