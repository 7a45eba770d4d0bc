/*
 * Wraps a spinner-style ProgressDialog that starts with the "Loading" message and can be cancelled
 * with the back key but not by touching outside it. When the user cancels it, the optional
 * listener is told. Callers open it with showProgress and close it with dismissProgress, and may
 * switch cancelability in between.
 */
package com.priratro.bmtc.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.priratro.bmtc.listener.ProgressDialogListener;

public class CustomProgressDialog {

    Context context;
    /**
     * May be null, in which case a cancel just closes the dialog and nobody is told.
     */
    private ProgressDialogListener dListener;
    ProgressDialog dialog;

    String defaultMessage = "Loading";

    public CustomProgressDialog(Context mContext, ProgressDialogListener dListener) {

        this.context = mContext;
        this.dListener = dListener;
        dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setMessage(defaultMessage);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Android runs this on a cancel but not on a plain dismiss, so closing through
                // dismissProgress never reaches the listener.
                if (CustomProgressDialog.this.dListener != null) {
                    CustomProgressDialog.this.dListener.onDialogDismiss();
                }
            }
        });

    }

    public void showProgress() {
        dialog.show();
    }

    public void changeCancelableStatus(boolean isCancelable) {
        if (isCancelable) {
            dialog.setCancelable(true);
        } else {
            dialog.setCancelable(false);
        }
    }

    public void dismissProgress() {
        // Because of this guard, calling it before showProgress, or calling it twice, does
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
