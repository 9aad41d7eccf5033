/*
 * Receives the outcome of an HttpRequestTask: the body text, or a bare failure signal with no
 * details.
 */
package com.mobile.androidapprecharge;

public interface ResponseCallback {
    void onResponse(String result);

    void onFailure();
}
