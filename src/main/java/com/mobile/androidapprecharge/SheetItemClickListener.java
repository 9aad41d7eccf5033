/*
 * Handles taps on the profile menu grid in the bottom sheet. The tapped position indexes the
 * fragment's profileMenuTitles, and the matching title picks a screen. That screen is started from
 * the fragment with a "rechargetype" extra and request code 2000, and then the sheet is closed.
 * Logout instead opens a confirmation dialog whose confirm button is handled by
 * LogoutConfirmClickListener. Unknown titles show a toast; both of these cases return with the
 * sheet still open.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mobile.rapidrecharge2.R;

class SheetItemClickListener implements AdapterView.OnItemClickListener {
    final BottomSheetOpener opener;
    final BottomSheetDialog sheet;

    SheetItemClickListener(BottomSheetOpener opener, BottomSheetDialog sheet) {
        this.opener = opener;
        this.sheet = sheet;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent myIntent;
        // Default extra, kept as is for Profile and Change Password.
        String type = "Mobile";

        // Matches by title text, so position 1, "Change Password", opens ChangePwd with
        // rechargetype "Mobile".
        if (opener.homeFragment.profileMenuTitles[position].equals("Change Password")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), ChangePwd.class);
        } else if (opener.homeFragment.profileMenuTitles[position].equals("Profile")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), EditProfile.class);
        } else if (opener.homeFragment.profileMenuTitles[position].equals("Change Lauguage")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), ChangeLanguage.class);
            type = "DTH";
        } else if (opener.homeFragment.profileMenuTitles[position].equals("Mobile Tollfree")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), SelectOperator.class);
            type = "Postpaid";
        } else if (opener.homeFragment.profileMenuTitles[position].equals("DTH Tollfree")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), DTH.class);
            type = "Electricity";
        } else if (opener.homeFragment.profileMenuTitles[position].equals("About Us")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), AboutUs.class);
            type = "Gas";
        } else if (opener.homeFragment.profileMenuTitles[position].equals("Contact Us")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), ContactUs.class);
            type = "Insurance";
        } else if (opener.homeFragment.profileMenuTitles[position].equals("Notification")) {
            myIntent = new Intent(opener.homeFragment.getActivity(), Notification.class);
            type = "Insurance";
        } else if (opener.homeFragment.profileMenuTitles[position].equals("Logout")) {
            // With setCancelable(false), back presses and outside taps don't close the dialog;
            // only its two buttons end it.
            AlertDialog.Builder builder = new AlertDialog.Builder(opener.homeFragment.getActivity());
            LayoutInflater inflater = opener.homeFragment.getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.logout, null);
            builder.setCancelable(false);

            builder.setView(dialogView);
            final TextView bttnCancel = (TextView) dialogView.findViewById(R.id.bttnCancel);
            final TextView bttnSubmit = (TextView) dialogView.findViewById(R.id.bttnSubmit);

            AlertDialog alertDialog = builder.create();

            // Confirm goes to LogoutConfirmClickListener, which clears prefs and opens Login.
            bttnSubmit.setOnClickListener(new LogoutConfirmClickListener(this, alertDialog));

            bttnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Cancel only dismisses the dialog and leaves the sheet as it was.
                    alertDialog.dismiss();

                }
            });

            alertDialog.show();

            // Returning here skips the intent launch and leaves the sheet open under the dialog.
            return;
        } else {
            Toast.makeText(opener.homeFragment.getActivity(), "Coming soon", Toast.LENGTH_LONG).show();

            return;
        }

        myIntent.putExtra("rechargetype", type);

        opener.homeFragment.startActivityForResult(myIntent, 2000);

        // The sheet is closed only after a screen has been started.
        sheet.cancel();
    }
}
