/*
 * Static server helpers: one reads a stored value through DB, one hashes text to hex, and one
 * fetches a URL body. Each catches its own errors and returns a fallback ("" or null) instead of
 * throwing, so callers must check what they get back.
 */
package com.priratro.bmtc.utility;

import android.content.Context;
import android.database.Cursor;

import com.priratro.bmtc.SSLHandle.ClientSSLSocketFactory;
import com.priratro.bmtc.db.DB;
import com.priratro.bmtc.tripplanner.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import javax.net.ssl.HttpsURLConnection;

/**
 * Request-signing value, digest and a blocking GET for worker threads.
 */
public class ServerCommunication {

    /**
     * The signing value kept in the encrypted BMTC.db, or "" when that database cannot be opened.
     */
    public static String getValueFromDB(Context context) {
        Cursor cursor = null;
        try {
            DB db = new DB(context);
            // Any Throwable from creating, opening or querying the database is caught below, not
            // only exceptions, and ends in the "" result.
            db.createDataBase();
            cursor = db.getDataDB();
            // Only the first column of the first row is read; an empty cursor also gives "".
            if (cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Throwable e) {
            Utility.printLog("getValueFromDB error " + e);
        } finally {
            // The cursor is closed on every path, including the early return inside the try block.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff makes the byte unsigned, so each byte prints as exactly two digits,
                // e.g. -1 becomes "ff" and not a sign-extended value.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Utility.printLog("md5 error " + e.getMessage());
            return "";
        }
    }

    /**
     * Blocking GET; the body, or null on any error. Must not run on the main thread.
     */
    public static String getDataFromServer(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only HTTPS connections get the custom socket factory; plain HTTP URLs go through
            // unchanged.
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(ClientSSLSocketFactory.getSocketFactory());
            }
            // 20-second connect and read limits; a timeout throws and so produces the null result.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine strips line breaks, so a body with several lines comes back joined without
            // them.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (Exception e) {
            Utility.printLog("getDataFromServer error " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
