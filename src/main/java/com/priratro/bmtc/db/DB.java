/*
 * On construction, copies a prebuilt database file from the app assets into the app's database
 * directory if no file is there yet. It then opens that file through SQLCipher with a passphrase
 * taken from DBConstant. The open handle is kept in sqLiteDB and read by getDataDB, which reopens
 * it when it is null. onCreate and onUpgrade are empty, so the tables come only from the asset
 * file. Copy and open errors are logged or printed rather than thrown.
 */
package com.priratro.bmtc.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DB extends SQLiteOpenHelper {

    /**
     * Static, so each constructor overwrites it with the same path before createDataBase runs.
     */
    private static String DB_PATH = "";
    private SQLiteDatabase sqLiteDB;
    private Context c;

    public DB(Context context) {
        super(context, DBConstant.MYDATABASE_NAME_1,
                null, DBConstant.MYDATABASE_VERSION);
        this.c = context;
        File database = c.getDatabasePath(DBConstant.MYDATABASE_NAME_1);
        DB_PATH = database.getPath();
        try {
            createDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Checks only that the file exists, so once a file is in place it is never replaced by the
     * asset copy, whatever its contents.
     */
    private boolean checkDataBase() {
        boolean exists = false;
        try {
            File database = c.getDatabasePath(DBConstant.MYDATABASE_NAME_1);
            exists = database.exists();
        } catch (SQLiteException e) {
        }
        return exists;
    }

    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (dbExist) {
            try {
                openDataBase();
            } catch (net.sqlcipher.SQLException e) {
                e.printStackTrace();
            }
        } else {
            // If the copy fails, the partly written file is deleted so that the next construction
            // tries the copy again. An open failure after a good copy leaves the file in place.
            try {
                copyDataBase();
                openDataBase();
            } catch (IOException e) {
                Log.e("Error copying database", e.getMessage());
                new File(DB_PATH).delete();
            } catch (net.sqlcipher.SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private void copyDataBase() throws IOException {
        // The asset must carry the same name as the target file. The loop copies it in 1024-byte
        // chunks until read returns -1 at end of stream.
        InputStream myInput = c.getAssets().open(DBConstant.MYDATABASE_NAME_1);
        String outFileName = DB_PATH;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    public void openDataBase() throws net.sqlcipher.SQLException{
        // The native SQLCipher libraries must be loaded before openDatabase is called.
        SQLiteDatabase.loadLibs(c);
        File databaseFile = c.getDatabasePath(DBConstant.MYDATABASE_NAME_1);
        // MYDATABASE_TABLENAME serves as the passphrase of the encrypted database
        sqLiteDB = SQLiteDatabase.openDatabase(databaseFile.getPath(),
                DBConstant.MYDATABASE_TABLENAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    public void openDB() {
        this.openDataBase();
    }

    public void deleteAll(SQLiteDatabase db) {
        try {
            String deleteQuery = "delete from BMTCTemp";
            db.execSQL(deleteQuery);
            // Closes the handle that was passed in, so the caller cannot use it again after this
            // call.
            db.close();

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public Cursor getDataDB() {

        if (sqLiteDB == null) {
            openDB();
        }

        String query = "select * from BMTCTemp group by BMTCTemp";

        // The caller owns the returned cursor and must close it; sqLiteDB itself stays open.
        return sqLiteDB.rawQuery(query, null);

    }
}
