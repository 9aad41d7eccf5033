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
        response.listener.text1.setVisibility(View.GONE);
        response.listener.balanceText.setVisibility(View.GONE);
        response.listener.text3.setVisibility(View.GONE);
        response.listener.balance2Text.setVisibility(View.GONE);
    }
}
