/*
 * Single no-argument callback for reacting to a dialog's dismissal.
 */
package com.priratro.bmtc.listener;

public interface ProgressDialogListener {

    void onDialogDismiss();
}
