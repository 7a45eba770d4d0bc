/*
 * Callback contract delivering a result as an int or a String, through two overloads.
 */
package com.priratro.bmtc.listener;

public interface ListItemListener {

    void setResultValue(int value);
    void setResultValue(String value);
}
