/*
 * Holds the list of result entries of a response, read and replaced through its getter and setter.
 */
package com.priratro.bmtc.tripplanner;

import java.util.ArrayList;

public class GoogleAPIResponse {

	ArrayList<GoogleAPIResponseList> results;

	public ArrayList<GoogleAPIResponseList> getResults() {
		return results;
	}

	public void setResults(ArrayList<GoogleAPIResponseList> results) {
		this.results = results;
	}
}
