/*
 * Gives the app one shared holder for a single indeterminate progress dialog, shown with a fixed
 * "Please wait..." message and closed through dismiss.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialogHelper {
    private static LoadingDialogHelper instance;
    private ProgressDialog dialog;

    public static LoadingDialogHelper getInstance() {
        if (instance == null) {
            instance = new LoadingDialogHelper();
        }
        return instance;
    }

    public void show(Context context, String title, boolean cancelable) {
        // A second show overwrites the field, so dismiss then closes only the newest dialog.
        dialog = ProgressDialog.show(context, title, "Please wait...", true, cancelable);
    }

    public void dismiss() {
        // Clearing the field makes a repeated dismiss do nothing.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
