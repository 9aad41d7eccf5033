/*
 * Runs a balance check when the sheet's button is clicked. It swaps the button for the progress
 * bar and sends a login request built from the stored credentials. The reply goes to
 * CheckBalanceResponse, which uses the view fields kept here to show the result and bring the
 * button back.
 */
package com.mobile.androidapprecharge;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.URLEncoder;

class CheckBalanceClickListener implements View.OnClickListener {
    final BottomSheetOpener opener;
    final Button button;
    final ProgressBar progressBar;
    final TextView balanceText, balance2Text, nameText, emailText, balanceLabel, balance2Label;

    CheckBalanceClickListener(BottomSheetOpener opener, Button button, ProgressBar progressBar, TextView balanceText, TextView balance2Text, TextView nameText, TextView emailText, TextView balanceLabel, TextView balance2Label) {
        this.opener = opener;
        this.button = button;
        this.progressBar = progressBar;
        this.balanceText = balanceText;
        this.balance2Text = balance2Text;
        this.nameText = nameText;
        this.emailText = emailText;
        this.balanceLabel = balanceLabel;
        this.balance2Label = balance2Label;
    }

    private void checkBalance() {
        try {
            // The button stays hidden until CheckBalanceResponse or the reset runnable shows it
            // again, so repeat taps can't start a second check meanwhile.
            button.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // Both values are URL-encoded as UTF-8 so that characters such as & or spaces in the
            // username or password don't break the query string.
            String url = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(opener.homeFragment.prefs.getString("Username", null), "UTF-8")+"&Password="+URLEncoder.encode(opener.homeFragment.prefs.getString("Password", null), "UTF-8");

            new HttpRequestTask(opener.homeFragment.getActivity(), url, new CheckBalanceResponse(this)).execute();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        checkBalance();
    }
}
