/*
 * Runs a listener's work off the main thread behind a modal progress dialog and sends the result
 * back to the same listener. onPreExecute shows the dialog and doInBackground calls
 * onBackgroundTask. onPostExecute dismisses the dialog and reports either success or an error
 * string, unless the dialog was cancelled.
 */
package com.priratro.bmtc.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.priratro.mybmtc.R;

import org.json.JSONObject;

public class BackgroundAsyncTask extends AsyncTask<String, Void, JSONObject> {
	private Context context;

	public ProgressDialog mDialog;

	private BackgroundTaskListener callback;

	private boolean isCancel = false;

	public BackgroundAsyncTask(final Context context,
			final BackgroundTaskListener callback) {

		this.context = context;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is indeterminate and cannot be cancelled with the back key. isCancel is set
		// only if the dialog is cancelled in code, for example through the public mDialog.
		mDialog = ProgressDialog.show(context, "", "Loading", true, false,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						isCancel = true;
					}
				});

	}

	@Override
	protected JSONObject doInBackground(final String... params) {
		try {
			final JSONObject obj;
			obj = new JSONObject();

			final JSONObject resObj = callback.onBackgroundTask();

			return (isCancel) ? null : resObj;

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onPostExecute(final JSONObject result) {
		mDialog.dismiss();
		// After a cancel neither callback runs, so the listener hears nothing.
		if (!isCancel) {
			if (result != null) {
				callback.onBackgroundTaskSuccess(result);
			} else {
				callback.onErrorNotification(context
						.getString(R.string.error));
			}
		}
	}
}
