/*
 * Lets the user pick a bus route for a complaint and returns it to the calling activity with
 * result code 10. onCreate reads a JSON array from the app-private file busid_file.txt and fills
 * two parallel lists of route ids and names. It re-sorts both lists by name and hands the same
 * list objects to New_RouteList_ListViewAdapter, which filters them in place as the user types.
 * Typing shows the list with the matches, and clearing the box hides it. Tapping a row returns its
 * name and id, while tapping the header or pressing back sets an empty name.
 */
package com.priratro.bmtc.complaints;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratro.bmtc.tripplanner.Utility;
import com.priratro.mybmtc.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;

/**
 * this activity is for picking a bus route from the list of routes.
 */
public class Complaints_Dropdownlist extends FragmentActivity{
	
    protected RelativeLayout relative_header,topMainLay;
    protected TextView headerTitle;
    EditText complaint_textviewenterbusroute;
    
    private ListView complaint_timetable_routes_listview;
    /**
     * Index i here pairs with index i in complaintrouteid_arraylist; the adapter edits both lists
     * in place, so positions stay aligned with the rows on screen.
     */
    private ArrayList<String> complaintroutearraylist = new ArrayList<String>();
    private ArrayList<String> complaintrouteid_arraylist = new ArrayList<String>();
    private New_RouteList_ListViewAdapter complaintroutelist_adapter;
    
    /***
     *  Here we are sorting the map entries by their values.
     */
	static <K, V extends Comparable<? super V>> List<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
 
        // Sorts a new list of the entries and leaves the map itself untouched; Collections.sort is
        // stable, so entries with equal names keep the map's iteration order.
        List<Map.Entry<K, V>> sortedEntries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
 
        Collections.sort(sortedEntries, new Comparator<Map.Entry<K, V>>() {
                    @Override
                    public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                        // Natural ascending order; for strings this compares code points, so "G-4"
                        // sorts before "g-3" because uppercase letters come first.
                        return e1.getValue().compareTo(e2.getValue());
                    }
                });
 
        return sortedEntries;
    }
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // Has to come before setContentView, because Android rejects window feature requests
	        // once content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.complaints_dropdownlist);
	        
	      	Utility.printLog("alex 1 : ");
			topMainLay = (RelativeLayout) findViewById(R.id.topMainLay);
	        Utility.printLog("alex 1.1 : ");

			relative_header = (RelativeLayout) findViewById(R.id.relative_header);
	        Utility.printLog("alex 1.2 : ");

			headerTitle = (TextView) findViewById(R.id.headerTitle);
	        Utility.printLog("alex 1.3 : ");
	        
			topMainLay.setBackgroundColor(getResources().getColor(
					R.color.trip_bg));
	        Utility.printLog("alex 1.4 : ");

			headerTitle.setText("Select Bus Route");
	        Utility.printLog("alex 1.5 : ");
			
			Utility.printLog("alex 2 : ");
			// A header tap sets code 10 with an empty route name and no BUS_ROOT_ID extra, and
			// then closes the screen.
			relative_header.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
		            intent.putExtra("BUS_ROOT_NUMBER","");         
		            setResult(10, intent);        
		            finish();
					
				}
			});
			
			Utility.printLog("alex 3 : ");
			
			complaint_textviewenterbusroute = (EditText) findViewById(R.id.complaint_textviewenterbusroute);
			complaint_timetable_routes_listview = (ListView) findViewById(R.id.complaint_timetable_routes_listview);
	        
			Utility.printLog("alex 4 : ");
			
			// Stays "" if the file is missing or unreadable; new JSONArray("") then throws, the
			// outer catch logs it, and both lists stay empty.
			String ret = "";
	          	int selectnamebusstoplistlength = 0;
				int id_selectbusstoplistlength = 0;
				
				try{
	          try {
	              Utility.printLog("alex 5 : ");
	              // openFileInput reads from the app's internal files directory and throws
	              // FileNotFoundException when the file is absent.
	              InputStream inputStream = openFileInput("busid_file.txt");
	              Utility.printLog("alex 6 : ");
	              if ( inputStream != null ) {
	                  InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	                  BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                  String receiveString ="";
	                  StringBuilder stringBuilder = new StringBuilder();
	                  Utility.printLog("alex 7 : ");
	                  // readLine drops line breaks, so the lines are joined with nothing between
	                  // them; for JSON this only removes whitespace.
	                  while ( (receiveString = bufferedReader.readLine()) != null ) {
	                      stringBuilder.append(receiveString);
	                  }
	                  Utility.printLog("alex 8 : ");
	                  inputStream.close();
	                  ret = stringBuilder.toString();
	                  
	                  Utility.printLog("busroot_idlist something1 something1 in the list of the issue is : " + ret);  
	              }
	          }
	          catch (FileNotFoundException e) {
	              Log.e("login activity", "File not found: " + e.toString());
	          } catch (IOException e) {
	              Log.e("login activity", "Can not read file: " + e.toString());
	          }
				// Expects an array of objects, each with "routeid" and "routename" keys.
				JSONArray routes = new JSONArray(ret);							
				int selectbusstoplistlength = routes.length();
				if(selectbusstoplistlength > 0){
					Utility.printLog("the value for the route ids is :: "  + routes);
	        		Utility.printLog("alex 9 : ");
	        		selectnamebusstoplistlength = routes.length();
	        		id_selectbusstoplistlength = routes.length();
	        		// Replaces the field lists with new ones before filling them, so the loop
	        		// below starts from empty lists.
	        		complaintrouteid_arraylist = new ArrayList<String>();
					complaintroutearraylist = new ArrayList<String>();
	        		Utility.printLog("alex 10 : ");
	        		Utility.printLog("Select_Name_BusStops something1 something1 selectnamebusstoplistlength : " + selectnamebusstoplistlength);
	        		Utility.printLog("Select_Name_BusStops something1 something1 id_selectbusstoplistlength : " + id_selectbusstoplistlength);
					
					Utility.printLog("alex 11 : ");
					if (complaintrouteid_arraylist.size() > 0) {
						Utility.printLog("alex 12 : ");
						complaintrouteid_arraylist.clear();
						complaintroutearraylist.clear();
					}		
	        		
	        		Utility.printLog("alex 13 : ");
						// A missing key makes getString throw, which ends the loop; the catch
						// below keeps whatever was added before the failure.
						for (int i = 0; i < selectnamebusstoplistlength; i++) {
							complaintrouteid_arraylist.add(routes.getJSONObject(i).getString("routeid"));
							complaintroutearraylist.add(routes.getJSONObject(i).getString("routename"));
						}
					Utility.printLog("alex 14 : ");
					
				}
				}catch(Exception e){
					Utility.printLog("busroot_idlist something1 error in catch " + e.getMessage());
				}
 		    
				/*
				 * Sort the routes by route name, keeping each route id paired with its name.
				 */
				try {
					// Keyed by route id, so a duplicate id keeps only the last name read. The
					// entries sort by name, while HashMap order decides ties between equal names.
					Map<String, String> unsorted_list_busroutes = new HashMap<String, String>();

		    		Utility.printLog("alex 15 : ");
					// Loops over the name count, so if the id list got one extra entry before a
					// failure, that extra id is ignored.
					for (int i = 0; i < complaintroutearraylist.size(); i++) {
						unsorted_list_busroutes.put(
								complaintrouteid_arraylist.get(i),
								complaintroutearraylist.get(i));
					}	
		    		Utility.printLog("alex 16 : ");
					List<Map.Entry<String, String>> routes_sortedBy_values = entriesSortedByValues(unsorted_list_busroutes);
					
		    		Utility.printLog("alex 17 : ");
					routes_sortedBy_values.size();
					
		    		Utility.printLog("alex 18 : ");
					// Clears and refills the same list objects in sorted order. For example, ids 7
					// and 3 named "500D" and "335E" become ids [3, 7] and names ["335E", "500D"].
					complaintrouteid_arraylist.clear();
					complaintroutearraylist.clear();
					
		    		Utility.printLog("alex 19 : ");
					for (int i = 0; i < routes_sortedBy_values.size(); i++) {
						complaintrouteid_arraylist.add(routes_sortedBy_values.get(i).getKey());
						complaintroutearraylist.add(routes_sortedBy_values.get(i).getValue());
					}
					
		    		Utility.printLog("alex 20 : ");
					Utility.printLog("The selected value in complaints is in onitem outside  "
							+ complaintroutearraylist.size());
					Utility.printLog("The selected value in complaints is in onitem outside ids  "
							+ complaintrouteid_arraylist.size());
					
		    		Utility.printLog("alex 21 : ");
					// Pass results to ListViewAdapter Class
					complaintroutelist_adapter = new New_RouteList_ListViewAdapter(this,complaintroutearraylist,complaintrouteid_arraylist);
					
		    		Utility.printLog("alex 22 : ");
					// Binds the Adapter to the ListView
					complaint_timetable_routes_listview.setAdapter(complaintroutelist_adapter);
					
		    		Utility.printLog("alex 23 : ");				
					// Makes the search box focusable when it is tapped, so it can take focus and
					// text after the tap.
					complaint_textviewenterbusroute.setOnClickListener(new View.OnClickListener() 
					{
					   @Override
					   public void onClick(View view) 
					   {
						complaint_textviewenterbusroute.setFocusable(true);
						complaint_textviewenterbusroute.setFocusableInTouchMode(true);
					   }

					   
					});
					complaint_textviewenterbusroute.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
						}
						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}
						@Override
						public void afterTextChanged(Editable s) {
							// after every change in the text trigger	
							if (complaint_textviewenterbusroute.getText().length() > 0) {
								complaint_timetable_routes_listview.setVisibility(View.VISIBLE);
								String text = complaint_textviewenterbusroute.getText().toString()
										.toLowerCase(Locale.getDefault());
								complaintroutelist_adapter.filter(text);
							}
							else{
								// Only hides the list; the adapter's lists stay at the last
								// filtered result until the next non-empty text.
								complaint_timetable_routes_listview.setVisibility(View.GONE);
							}
						}
					});

					complaint_timetable_routes_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {

							Utility.printLog("The selected value in complaints is in onitem "
									+ complaintroutearraylist.size());
							Utility.printLog("The selected value in complaints is i onitem "
									+ complaintroutearraylist.get(position).toString());
							
							// The position indexes the filtered lists, because they are the same
							// objects that filter() rebuilds for the visible rows.
							String route_name = complaintroutearraylist.get(position).toString();
							String route_id = complaintrouteid_arraylist.get(position).toString();
				            

				            Intent intent = new Intent();
				            intent.putExtra("BUS_ROOT_NUMBER", route_name);
				            intent.putExtra("BUS_ROOT_ID", route_id);
				            setResult(10, intent);        
				            finish();
							
						}

					});
					
				}
				catch (Exception e) {
					Utility.printLog("the error value in the complaint module is :: "  +  e.getMessage());
				}
				
	    }

	/**
	 * Sets code 10 with an empty route name, the same as a header tap.
	 */
	@Override
	public void onBackPressed() {

	    super.onBackPressed();
	    
        Intent intent = new Intent();
        intent.putExtra("BUS_ROOT_NUMBER","");         
        setResult(10, intent);        
        finish();
	}
}
