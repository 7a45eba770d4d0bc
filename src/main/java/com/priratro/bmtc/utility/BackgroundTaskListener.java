package com.priratro.bmtc.utility;

import org.json.JSONObject;

/**
 * onBackgroundTask runs on a worker thread, and the other two methods run on the UI thread after
 * the dialog is dismissed. Exceptions from onBackgroundTask are reported like a null result.
 */
public interface BackgroundTaskListener {
	/**
	 * Implement this method as the thing you would normally do within your 
	 * doInBackground() method. A null result is reported through
	 * onErrorNotification().
	 * 
	 */
	public JSONObject onBackgroundTask();
	
	/**
	 * If onBackgroundTask() returns a non-null result, this method is called
	 * with it. Implement this method as the thing you would normally do inside 
	 * onPostExecute().
	 */
	public void onBackgroundTaskSuccess(JSONObject jsonObject);
	
	// called with an error message if the background task returned no result
	public void onErrorNotification(String message);
}
