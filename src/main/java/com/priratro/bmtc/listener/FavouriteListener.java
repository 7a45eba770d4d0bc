/*
 * Callback contract receiving an int result together with a favourite-type string.
 */
package com.priratro.bmtc.listener;

public interface FavouriteListener {

    void setResultValue(int value, String favouriteType);
}
