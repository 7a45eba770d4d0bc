/*
 * Two shared, mutable static arrays, each set to length zero, so readers get an empty array rather
 * than null.
 */
package com.priratro.bmtc.db;

/**
 * Bus route tables read by the stop-name screens. Both are copied into fields there and not used
 * any further, so they are empty.
 */
public class Constants_Values {
    public static String[] busroutes = new String[0];
    public static String[] busroutes1 = new String[0];
}
