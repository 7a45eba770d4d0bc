/*
 * Lets the user search bus stops by name, using a JSON array stored in the app's private file
 * "busstopsname_file.txt". getList runs at the end of onCreate. It reads the file and turns each
 * object's StopName, StopId, StopLat, StopLong and Alias into a POJO_BusstopName_Direction in the
 * static arraylist1, which backs an Adapter_Select_BusstopNames on the list. Typing non-blank text
 * lowercases it and filters the adapter, and tapping a stop opens Map_SelectStopsActivity with its
 * latitude, longitude and id. If the file holds an empty array, a "No stops found" dialog is shown
 * instead of the list.
 */
package com.priratro.bmtc.selectstops;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.priratro.bmtc.db.Constants_Values;
import com.priratro.bmtc.newpojo.POJO_BusstopName_Direction;
import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.bmtc.utility.TransUtility;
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

public class Select_Name_BusStops extends Activity {


    private ListView routelist;

    private EditText busnumber_edittext;
    private Adapter_Select_BusstopNames routelist_adapter;
    private ArrayList<String> routearraylist = new ArrayList();
    private String[] routestringArray;
    private String[] routestringArray1;
    /**
     * Static, so this list and arraylist1 are shared by every instance; arraylist1 is cleared and
     * refilled on each successful getList.
     */
    static ArrayList<POJO_BusstopName> arraylist = new ArrayList<POJO_BusstopName>();
    static ArrayList<POJO_BusstopName_Direction> arraylist1 = new ArrayList<POJO_BusstopName_Direction>();
    static List<String> arraylist_string;
    private List<String> selectnamebusstoplist,id_selectbusstoplist,lat_selectbusstoplist,lng_selectbusstoplist,alias_selectbusstoplist;
    ProgressDialog progressDialog;

    /**
     * Controls filtering in the text watcher. Non-blank text is filtered only while this is false.
     * It becomes true only for whitespace-only text longer than three characters, and it goes back
     * to false when blank text is three characters or shorter.
     */
    boolean serveiceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.selectname_busstops);
        TransUtility.sendTracking(this, "Select_Name_BusStops");
        routelist = (ListView)findViewById(R.id.selectname_busstops__listview);

        busnumber_edittext = (EditText)findViewById(R.id.selectname_busstops_edittext);

        routestringArray = Constants_Values.busroutes;
        routestringArray1 = Constants_Values.busroutes1;
        relative_header = (RelativeLayout)findViewById(R.id.relative_header);


        relative_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // This listener is replaced in getList by one that opens the map screen, as long as the
        // file yields at least one stop.
        routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {

                busnumber_edittext.setText(routearraylist.get(arg2));
                busnumber_edittext.setFocusable(false);
                routelist.setVisibility(View.GONE);
                Select_Name_BusStops.hideKeyboard(Select_Name_BusStops.this);


            }
        });

        busnumber_edittext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                busnumber_edittext.setFocusable(true);
                busnumber_edittext.setFocusableInTouchMode(true);
            }
        });
        busnumber_edittext.addTextChangedListener(new android.text.TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {


                // Example: typing "Ma" with serveiceCall false filters the adapter with "ma" and
                // shows the list.
                if(busnumber_edittext.getText().toString().trim().length()>0){
                    if(serveiceCall==false){
                        try {
                            // The stops come from the local file, so they are filtered with or
                            // without a connection.
                                routelist.setVisibility(View.VISIBLE);


                                String text = busnumber_edittext.getText().toString()
                                        .toLowerCase(Locale.getDefault());
                                Utility.printLog("Select_Name_BusStops " +
                                        "abc abc abc abc abc abc abc abc abc abc " +
                                        "abc abc abc abc abc abc abc abc afterTextChanged " +
                                        "equal 3");
                                routelist_adapter.filter(text);


                        }catch (Exception e){
                            Utility.printLog("Select_Name_BusStops " +"abc abc abc abc abc abc abc abc abc abc " +
                                    "abc abc abc abc abc abc abc abc afterTextChanged "+e.getMessage());
                        }
                    }

                }else{
                    // Reached only when the trimmed text is empty. Worked case: four spaces give
                    // length 4 > 3, so serveiceCall becomes true and the adapter is filtered with
                    // the raw spaces.
                    if(busnumber_edittext.getText().length()>3){
                        try {
                            serveiceCall=true;
                            Utility.printLog("Select_Name_BusStops " +
                                    "abc abc abc abc abc abc abc abc abc " +
                                    " abc abc abc abc abc abc abc abc abc " +
                                    "afterTextChanged " +
                                    " greaterthan 3");
                            String text = busnumber_edittext.getText().toString()
                                    .toLowerCase(Locale.getDefault());
                            routelist_adapter.filter(text);


                        }catch (Exception e){
                            serveiceCall=true;
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Select_Name_BusStops.this);
                            alertDialogBuilder.setTitle(getResources().getString(R.string.dd_nostopsfound)+" !");
                            alertDialogBuilder
                                    .setMessage(getResources().getString(R.string.dd_nostopsavailable))
                                    .setCancelable(false)
                                    .setPositiveButton(getResources().getString(R.string.dd_ok),new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,int id) {
                                            finish();
                                        }
                                    });
                            AlertDialog alertDialog = alertDialogBuilder.create();
                            alertDialog.show();
                        }
                    }else{
                        // Empty text, or up to three spaces, hides the list and sets serveiceCall
                        // back to false, so typing non-blank text filters again.
                        serveiceCall=false;
                        routelist.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }
        });


        // Called after the listeners above are set, so the item-click listener that getList
        // registers replaces the earlier one.
        getList();


    }

    private void getList() // route List Get Function
    {
        try
        {
            // This stays "" if the file is missing or unreadable. new JSONArray("") then throws a
            // JSONException, which the outer catch logs, so no adapter is set and no dialog
            // appears.
            String busroot_idlist = "";
            try {
                InputStream inputStream = openFileInput("busstopsname_file.txt");

                if (inputStream != null) {
                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                    String receiveString = "";
                    StringBuilder stringBuilder = new StringBuilder();

                    // readLine drops line terminators, so the lines are joined with no separator
                    // before the text is parsed as JSON.
                    while ((receiveString = bufferedReader.readLine()) != null) {
                        stringBuilder.append(receiveString);
                    }

                    inputStream.close();
                    busroot_idlist = stringBuilder.toString();

                    Utility.printLog("busroot_idlist something1 something1 " +
                            "in the list of the issue is : " + busroot_idlist);
                }
            } catch (FileNotFoundException e) {
                Log.e("login activity", "File not found: " + e.toString());
            } catch (IOException e) {
                Log.e("login activity", "Can not read file: " + e.toString());
            }
            // The file must contain a top-level array of objects, each with the five string keys
            // read below. A missing key makes getString throw partway through the loop. That
            // happens before arraylist1 is cleared, so arraylist1 keeps whatever it held before.
            JSONArray jsonObject = new JSONArray(busroot_idlist);

            if(jsonObject.length()>0){
                int selectnamebusstoplistlength= jsonObject.length();
                int id_selectbusstoplistlength= jsonObject.length();
                selectnamebusstoplist = new ArrayList<String>();
                id_selectbusstoplist= new ArrayList<String>();
                lat_selectbusstoplist= new ArrayList<String>();
                lng_selectbusstoplist= new ArrayList<String>();
                alias_selectbusstoplist= new ArrayList<String>();
                arraylist_string= new ArrayList<String>();

                Utility.printLog("Select_Name_BusStops " +
                        "something1 something1 selectnamebusstoplistlength : " +
                        "" + selectnamebusstoplistlength);
                Utility.printLog("Select_Name_BusStops " +
                        "something1 something1 id_selectbusstoplistlength : " +
                        ""+id_selectbusstoplistlength);

                if(selectnamebusstoplist.size()>0){
                    selectnamebusstoplist.clear();
                    id_selectbusstoplist.clear();
                    lat_selectbusstoplist.clear();
                    lng_selectbusstoplist.clear();
                    alias_selectbusstoplist.clear();
                }


                // The five lists are filled in the same order, so index i in each refers to the
                // same stop; the next loop relies on this when it combines them.
                for(int i = 0; i<selectnamebusstoplistlength; i++){

                    selectnamebusstoplist.add(jsonObject.getJSONObject(i).getString("StopName"));
                    id_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopId"));
                    lat_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopLat"));
                    lng_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("StopLong"));
                    alias_selectbusstoplist.add(jsonObject.getJSONObject(i).getString("Alias"));

                }


                // The static list is emptied before it is refilled, so opening this screen again
                // does not add every stop a second time.
                if(arraylist1.size()>0){
                    arraylist1.clear();

                }

                for(int i = 0; i<selectnamebusstoplistlength; i++){

                    POJO_BusstopName_Direction item = new POJO_BusstopName_Direction(selectnamebusstoplist.get(i),id_selectbusstoplist.get(i),lat_selectbusstoplist.get(i),
                            lng_selectbusstoplist.get(i),alias_selectbusstoplist.get(i));
                    arraylist1.add(item);
                }




                // The search field is enabled only after stop data has loaded and the adapter is
                // attached.
                busnumber_edittext.setEnabled(true);
                busnumber_edittext.setFocusable(true);
                routelist_adapter = new Adapter_Select_BusstopNames(Select_Name_BusStops.this,arraylist1);
                routelist.setAdapter(routelist_adapter);


                routelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                        Utility.printLog("you are in the list view section of the issue ");
                        Select_Name_BusStops.hideKeyboard(Select_Name_BusStops.this);
                        Intent i = new Intent(Select_Name_BusStops.this, Map_SelectStopsActivity.class);
                        // arg2 is read from the adapter's pojo_busstopname rather than from
                        // arraylist1, so the position is taken against the adapter's current list.
                        i.putExtra("BUSSTOPLATITUDE", routelist_adapter.pojo_busstopname.get(arg2).getlatbusstop());
                        i.putExtra("BUSSTOPLONGITUDE", routelist_adapter.pojo_busstopname.get(arg2).getlngbusstop());
                        i.putExtra("BUSSTOPID", routelist_adapter.pojo_busstopname.get(arg2).getBusstopId());
                        startActivity(i);



                    }
                });

            }else{
                // On an empty array, the dialog's Ok button only dismisses it; the activity stays
                // open with no adapter attached.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Select_Name_BusStops.this);
                alertDialogBuilder.setTitle("No stops found !");
                alertDialogBuilder
                        .setMessage("No stops available with this name")
                        .setCancelable(false)
                        .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int id) {

                            }
                        });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        }
        catch (Exception e)
        {
            // progressDialog is hidden only if one exists; this method never creates one.
            if (progressDialog != null) {
                progressDialog.hide();
            }
            Utility.printLog("busroot_idlist something1 error in catch "+e.getMessage());
        }
    }

    public void busstopnameslist(String stopname){

    }
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
    /**
     * Works the same way as the other hideKeyboard: mContext must be an Activity, and the method
     * does nothing when no view has focus.
     */
    public static void hideKeyboard(Context mContext) {

        try {
            InputMethodManager inputManager = (InputMethodManager) mContext
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            View v = ((Activity) mContext).getCurrentFocus();
            if (v == null)
                return;

            inputManager.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private RelativeLayout relative_header;

}
