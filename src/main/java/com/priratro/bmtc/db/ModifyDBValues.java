/*
 * Wraps DbHelper so that favourites and autocomplete tables come back as plain Java collections.
 * Every public data method follows the same cycle: open the helper, run one or more helper queries
 * or writes, then close the connection in finally, so no connection stays open between calls. The
 * integer tableType values 1 to 4 pick the matching helper calls in the write, read and remove
 * methods. Route results are further narrowed by matcher, and routeServiceType is passed along to
 * the route query. Exceptions are printed and swallowed, so callers receive partial or empty
 * results rather than errors.
 */
package com.priratro.bmtc.db;

import android.content.Context;
import android.database.Cursor;

import com.priratro.bmtc.pojo.AutoCompleteCustomObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ModifyDBValues {

	/**
	 * Filter value handed to the route autocomplete query; it is 0 until setRouteServiceType
	 * changes it.
	 */
	private int routeServiceType=0;
	DbHelper db;
	Context ctx;

	public ModifyDBValues(Context c) {
		this.ctx = c;
		db = new DbHelper(ctx);
	}

	/**
	 * Reads the favourites of the given type into one map per row, each keyed by the same names as
	 * the cursor columns, in cursor order.
	 */
	public ArrayList<HashMap<String,String>> getFavouritesValues(int type){
		ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
		Cursor cur=null;
		try {
			db.opendb();
			cur=db.getFavouriteDetails(type);
			if(cur.getCount()>0){
				if(cur.moveToFirst()){
					do {
						String Fav_Id=cur.getString(cur.getColumnIndex("favId"));
						String routeId=cur.getString(cur.getColumnIndex("busRouteId"));
						String directionValue=cur.getString(cur.getColumnIndex("directionValue"));
						String bustype=cur.getString(cur.getColumnIndex("busType"));
						String busno=cur.getString(cur.getColumnIndex("busNo"));
						String fromStation=cur.getString(cur.getColumnIndex("fromStation"));
						String toStation=cur.getString(cur.getColumnIndex("toStation"));
						String fromTime=cur.getString(cur.getColumnIndex("fromTime"));
						String toTime=cur.getString(cur.getColumnIndex("toTime"));
						String custom_route=cur.getString(cur.getColumnIndex("customRoute"));
						String favobj=cur.getString(cur.getColumnIndex("objectValue"));

						HashMap<String,String> hm=new HashMap<String,String>();
						hm.put("favId", Fav_Id);
						hm.put("busRouteId", routeId);
						hm.put("directionValue", directionValue);
						hm.put("busType", bustype);
						hm.put("busNo", busno);
						hm.put("fromStation", fromStation);
						hm.put("toStation", toStation);
						hm.put("fromTime", fromTime);
						hm.put("toTime", toTime);
						hm.put("customRoute", custom_route);
						hm.put("objectValue", favobj);
						list.add(hm);

					} while (cur.moveToNext());
				}
			}

		} catch (Exception e) {
			// On failure the stack trace is printed, and the rows read so far are still returned.
			e.printStackTrace();
		}finally{
			// The finally block closes the cursor and the connection on both the normal and the
			// error path.
			cur.close();
			db.closeconnection();
		}
		return list;
	}

	/**
	 * Groups favourites by custom route. Each row of the outer cursor triggers one inner query,
	 * whose rows form one list, so the result holds one list per outer row, in cursor order.
	 */
	public ArrayList<List<HashMap<String,String>>> getFavouritesTransistValues(){
		ArrayList<List<HashMap<String,String>>> returnList=new ArrayList<List<HashMap<String,String>>>();
		Cursor cur=null;
		try {
			db.opendb();
			cur=db.getCustomRouteFromFavourite();
			if(cur.getCount()>0){
				if(cur.moveToFirst()){
					do {
						ArrayList<HashMap<String,String>> list=new ArrayList<HashMap<String,String>>();
						String custom_route=cur.getString(cur.getColumnIndex("customRoute"));

						Cursor cur1=db.readFavouriteFromCustomRoute(custom_route);
						if(cur1.getCount()>0){
							if(cur1.moveToFirst()){
								do {
									String Fav_Id=cur1.getString(cur1.getColumnIndex("favId"));
									String routeId=cur1.getString(cur1.getColumnIndex("busRouteId"));
									String directionValue=cur1.getString(cur1.getColumnIndex("directionValue"));
									String bustype=cur1.getString(cur1.getColumnIndex("busType"));
									String busno=cur1.getString(cur1.getColumnIndex("busNo"));
									String fromStation=cur1.getString(cur1.getColumnIndex("fromStation"));
									String toStation=cur1.getString(cur1.getColumnIndex("toStation"));
									String fromTime=cur1.getString(cur1.getColumnIndex("fromTime"));
									String toTime=cur1.getString(cur1.getColumnIndex("toTime"));
									String objValue=cur1.getString(cur1.getColumnIndex("objectValue"));

									HashMap<String,String> hm=new HashMap<String,String>();
									hm.put("favId", Fav_Id);
									hm.put("busRouteId", routeId);
									hm.put("directionValue", directionValue);
									hm.put("busType", bustype);
									hm.put("busNo", busno);
									hm.put("fromStation", fromStation);
									hm.put("toStation", toStation);
									hm.put("fromTime", fromTime);
									hm.put("toTime", toTime);
									hm.put("customRoute", custom_route);
									hm.put("objectValue", objValue);
									list.add(hm);
								} while (cur1.moveToNext());
							}
						}
						// The list is added even when the inner query found nothing, so a custom
						// route with no favourites yields an empty entry.
						returnList.add(list);
						// Each inner cursor is closed before moving to the next outer row, so only
						// one inner cursor is open at a time.
						cur1.close();
					} while (cur.moveToNext());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cur.close();
			db.closeconnection();
		}
		return returnList;
	}

	/**
	 * To write autocomplete values into the table given by tableType
	 */
	public void writeAutoCompleteToDB(int tableType, ArrayList<AutoCompleteCustomObject> autoCompleteListObject){
		try {
			db.opendb();
			// A null list writes nothing. A tableType outside 1 to 4 also writes nothing, though
			// the connection is still opened and closed.
			if(autoCompleteListObject!=null){
				if(tableType==1){
					db.insertBusRoute(autoCompleteListObject);
				}else if(tableType==2){
					db.insertBusStop(autoCompleteListObject);
				}else if(tableType==3){
					db.insertBusService(autoCompleteListObject);
				}else if(tableType==4){
					db.insertTempBusRoute(autoCompleteListObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.closeconnection();
		}
	}

	/**
	 * To get autocomplete values of the table given by tableType with searchValue
	 */
	public ArrayList<AutoCompleteCustomObject> readAutoCompleteFromDB(int tableType, String searchValue){
		ArrayList<AutoCompleteCustomObject> listValues = new ArrayList<AutoCompleteCustomObject>();
		try {
			Cursor autoCompleteCursor = null;
			db.opendb();
			String column1 = null,column2 = null;
			if(tableType==1){
				// Only the route query receives routeServiceType.
				autoCompleteCursor = db.getBusRouteList(searchValue, getRouteServiceType());
				column1 = "busRouteId";
				column2 = "busRouteValue";
			}else if(tableType==2){
				autoCompleteCursor = db.getBusStopList(searchValue);
				column1 = "busStopId";
				column2 = "busStopValue";
			}else if(tableType==3){
				autoCompleteCursor = db.getBusServiceList(searchValue);
				column1 = "busServiceTypeId";
				column2 = "busServiceTypeValue";
			}else if(tableType==4){
				autoCompleteCursor = db.getTempBusRouteList(searchValue);
				column1 = "busTempRouteId";
				column2 = "busTempRouteValue";
			}
			// For a tableType outside 1 to 4 the cursor stays null, and an empty list is returned.
			if(autoCompleteCursor!=null && autoCompleteCursor.getCount()>0 ){
				if(autoCompleteCursor.moveToFirst()){
					do {
						AutoCompleteCustomObject ac = new AutoCompleteCustomObject();
						// Type 3 ids are read as strings into setSId; types 1, 2 and 4 read
						// integer ids into setId.
						if(tableType==3){
							String id=autoCompleteCursor.getString(autoCompleteCursor.getColumnIndex(column1));
							ac.setSId(id);
						} else if(tableType<=2 || tableType==4){
							int id=autoCompleteCursor.getInt(autoCompleteCursor.getColumnIndex(column1));
							ac.setId(id);
						}

						String value=autoCompleteCursor.getString(autoCompleteCursor.getColumnIndex(column2));
						ac.setValue(value);
						// Only route results pass through matcher; every other type keeps each row
						// the query returned.
						if(tableType==1){
							if(matcher(searchValue,value))
								listValues.add(ac);
						}else{
							listValues.add(ac);
						}

					} while (autoCompleteCursor.moveToNext());
				}
			}	
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.closeconnection();
		}
		return listValues;
	}

	/**
	 * Clears the table chosen by tableType, using the same 1 to 4 mapping; any other value does
	 * nothing.
	 */
	public void removeData(int tableType){
		try {
			db.opendb();
			if(tableType==1){
				db.deleteBusRouteList();
			}else if(tableType==2){
				db.deleteBusStopList();
			}else if(tableType==3){
				db.deleteBusServiceList();
			}else if(tableType==4){
				db.deleteTempBusRouteList();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.closeconnection();
		}
	}


	public int getRouteServiceType() {
		return routeServiceType;
	}

	public void setRouteServiceType(int routeServiceType) {
		this.routeServiceType = routeServiceType;
	}

	/**
	 * Decides whether a route value fits the typed search. One trailing hyphen is cut from the
	 * search, then both sides are uppercased with hyphens removed. An exact match or an empty
	 * search is accepted. A search of only letters and spaces must be a prefix of the text. Any
	 * other search must occur once, with no digit directly on either side. Example: "500-" becomes
	 * "500", and text "500-A" becomes "500A", which holds it once followed by a letter, so it
	 * matches. Text "5001" does not, because a digit follows.
	 */
	private boolean matcher(String searchString, String text){
		boolean returnvalue=true;
		if(!searchString.equals("")){
			if(searchString.endsWith("-"))
				searchString=searchString.substring(0, searchString.length()-1);
			searchString=searchString.toUpperCase().replace("-", "");
			text = text.toUpperCase().replace("-", "");
			if(!text.equals(searchString)){
				String regex;
				// A search made only of letters and spaces is used unquoted as a prefix pattern,
				// which works because it holds no pattern characters.
				if(checkMatcher("^[a-zA-Z ]*$", searchString)>0){
					regex = "^" + searchString;
					if(checkMatcher(regex, text)>0)
						returnvalue=true;
					else
						returnvalue=false;
				}else{
					// the search text is matched literally, not as a pattern
					String quoted = Pattern.quote(searchString);
					regex = quoted;
					// Two or more occurrences reject the value; for example, search "5" against
					// text "5A5" counts 2, giving false.
					if(checkMatcher(regex, text)>1){
						returnvalue=false;
					}else if(
								(checkMatcher("^"+quoted+"([^0-9])", text)>0)||
									(checkMatcher("([^0-9])"+quoted+"$", text)>0) ||
										(checkMatcher("([^0-9])"+quoted+"([^0-9])", text)>0)
										){
						returnvalue=true;
					}else{
						returnvalue=false;
					}
				}
			}
		}
		return returnvalue;
	}

	/**
	 * Counts non-overlapping matches by calling find repeatedly, so 0 means no match. The pattern
	 * is compiled anew on each call.
	 */
	private int checkMatcher(String regex,String text){
		int count=0;
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(text);
		while(m.find()){
			count++;
		}
		return count;
	}

}
