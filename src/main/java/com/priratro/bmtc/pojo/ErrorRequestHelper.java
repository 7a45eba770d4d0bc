/*
 * Turns a request failure from the Volley library into a user-facing string resource. The error is
 * tested in a fixed order: timeout, then server or auth failure, then network or no-connection.
 * Anything else, including null, gets the generic error text. Server and auth failures go on to
 * handleServerError, which looks at the HTTP status of the response.
 */
package com.priratro.bmtc.pojo;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorRequestHelper {
    /**
     * error is typed Object, so any value can be passed. instanceof is false for null, so a null
     * error falls through to the generic text. context must not be null, because every branch
     * reads its resources.
     */
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getResources().getString(com.priratro.mybmtc.R.string.generic_server_down);
        }
        else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(com.priratro.mybmtc.R.string.no_internet);
        }
        return context.getResources().getString(com.priratro.mybmtc.R.string.generic_error);
    }
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    private static String handleServerError(Object err, Context context) {
        // The cast holds because this is reached only after isServerProblem matched, and
        // ServerError and AuthFailureError are both VolleyError types.
        VolleyError error = (VolleyError) err;
        NetworkResponse response = error.networkResponse;
        String message;
        if(response != null) {
            // For 404, 422 and 401 the error's own message is returned, or the generic error text
            // when it has none. Other codes give the server-down text.
            switch(response.statusCode) {
                case 404:
                case 422:
                case 401:
                    message = error.getMessage() != null ? error.getMessage() : context.getResources().getString(com.priratro.mybmtc.R.string.generic_error);
                    break;
                default:
                    message = context.getResources().getString(com.priratro.mybmtc.R.string.generic_server_down);
                    break;
            }
        }
        else{
            // With no networkResponse there is no status code to inspect, so the generic error
            // text is used rather than the server-down text.
            message = context.getResources().getString(com.priratro.mybmtc.R.string.generic_error);
        }
        return message;
    }
}
