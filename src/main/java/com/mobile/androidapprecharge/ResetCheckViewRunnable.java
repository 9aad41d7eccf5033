/*
 * Run after refreshDelayMs by CheckBalanceResponse, it undoes the reveal: the balance labels and
 * figures are hidden again and the check button is shown so that another check can be made.
 */
package com.mobile.androidapprecharge;

import android.view.View;

class ResetCheckViewRunnable implements Runnable {
    final CheckBalanceResponse response;

    ResetCheckViewRunnable(CheckBalanceResponse response) {
        this.response = response;
    }

    @Override
    public void run() {
        response.listener.button.setVisibility(View.VISIBLE);
        response.listener.balanceLabel.setVisibility(View.GONE);
        response.listener.balanceText.setVisibility(View.GONE);
        response.listener.balance2Label.setVisibility(View.GONE);
        response.listener.balance2Text.setVisibility(View.GONE);
    }
}
