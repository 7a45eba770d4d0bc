/*
 * Holds a list of source-and-destination items returned in a response, with a plain getter and
 * setter.
 */
package com.priratro.buslist.response;

import java.util.ArrayList;

public class SourceAndDestinationResponse {

ArrayList<ITEM_SourceAndDestiantion> response;

    public ArrayList<ITEM_SourceAndDestiantion> getResponse() {
        return response;
    }

    public void setResponse(ArrayList<ITEM_SourceAndDestiantion> response) {
        this.response = response;
    }
}
