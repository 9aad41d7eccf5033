/*
 * Handles the reply to the sheet's balance check. It lets the fragment parse the reply and update
 * the shared preferences, then paints the sheet and the fragment's welcome line from those prefs.
 * After refreshDelayMs it schedules ResetCheckViewRunnable to hide the figures again.
 */
package com.mobile.androidapprecharge;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

class CheckBalanceResponse implements ResponseCallback {
    final CheckBalanceClickListener listener;

    CheckBalanceResponse(CheckBalanceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(String result) {
        // handleLoginResponse clears all prefs when the status isn't Success, so the Username test
        // below is what tells a good reply from a rejected one.
        listener.opener.homeFragment.handleLoginResponse(result);

        if (listener.opener.homeFragment.prefs.getString("Username", null) != null) {
            listener.balanceText.setText(Html.fromHtml("<b>\u20B9</b> <font color='#ffffff'>" + listener.opener.homeFragment.prefs.getString("Balance", null) + "</font>"));
            listener.balance2Text.setText(Html.fromHtml("<b>\u20B9</b> <font color='#ffffff'>" + listener.opener.homeFragment.prefs.getString("Balance2", null) + "</font>"));
            listener.opener.homeFragment.welcomeView.setText("Welcome \n" + listener.opener.homeFragment.prefs.getString("Name", null) + " - " + listener.opener.homeFragment.prefs.getString("Usertype", null));
            listener.nameText.setText(listener.opener.homeFragment.prefs.getString("Name", null));
            listener.emailText.setText(listener.opener.homeFragment.prefs.getString("Email", null));
        } else {
            Toast.makeText(listener.opener.homeFragment.getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
        }

        // The labels and figures are revealed in both branches, so after a failed fetch they show
        // whatever text the views already held.
        listener.balanceLabel.setVisibility(View.VISIBLE);
        listener.balanceText.setVisibility(View.VISIBLE);
        listener.balance2Label.setVisibility(View.VISIBLE);
        listener.balance2Text.setVisibility(View.VISIBLE);
        listener.progressBar.setVisibility(View.GONE);

        // With refreshDelayMs at 9 * 1000, the balances stay visible for 9000 ms before the
        // runnable hides them and brings back the button.
        new Handler().postDelayed(new ResetCheckViewRunnable(this), HomeFragment.refreshDelayMs);
    }

    @Override
    public void onFailure() {
        listener.progressBar.setVisibility(View.GONE);
        listener.button.setVisibility(View.VISIBLE);
    }
}
