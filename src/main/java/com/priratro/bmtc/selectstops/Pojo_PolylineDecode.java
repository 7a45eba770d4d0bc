/*
 * Wraps a list of Pojo_PolylineDecodeITEM under response, which stays null until setResponse is
 * called.
 */
package com.priratro.bmtc.selectstops;

import java.util.ArrayList;

public class Pojo_PolylineDecode {
    ArrayList<Pojo_PolylineDecodeITEM> response ;
    public ArrayList<Pojo_PolylineDecodeITEM> getResponse ()
    {
        return response;
    }

    public void setResponse (ArrayList<Pojo_PolylineDecodeITEM> response)
    {
        this.response = response;
    }

}
