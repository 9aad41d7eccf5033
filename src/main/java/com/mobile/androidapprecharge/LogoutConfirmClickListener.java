/*
 * Confirms logout from the sheet's dialog. It closes the dialog, clears every key in "MyPrefs" and
 * shows a toast. It then starts Login from the fragment with request code 2000, reaching the
 * fragment through the sheet listener and its opener.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class LogoutConfirmClickListener implements View.OnClickListener {
    final SheetItemClickListener sheetListener;
    final AlertDialog dialog;

    LogoutConfirmClickListener(SheetItemClickListener sheetListener, AlertDialog dialog) {
        this.sheetListener = sheetListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // commit() finishes the clear synchronously, so prefs are already empty when Login starts.
        sheetListener.opener.homeFragment.getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        Toast.makeText(sheetListener.opener.homeFragment.getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();

        Intent logoutIntent = new Intent(sheetListener.opener.homeFragment.getActivity(), Login.class);

        sheetListener.opener.homeFragment.startActivityForResult(logoutIntent, 2000);
    }
}
