/*
 * Checks the typed code against the otp extra, then sends the Username and Password extras and
 * this device's ANDROID_ID to login.aspx with SerialNoUpdate=true. Any body the server returns
 * counts as success: the credentials and the Remember flag go into MyPrefs, and MainActivity
 * replaces this screen. When the request fails, nothing visible happens.
 */
package com.mobile.androidapprecharge;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rapidrecharge2.R;

import java.net.URLEncoder;

// Asks for the OTP that the server sent; the right one records this device with the server.
public class OtpClass extends AppCompatActivity {
    EditText otpField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp);
        otpField = (EditText) findViewById(R.id.etOtp);
        findViewById(R.id.bttnVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comparison is on exact text; if the otp extra is absent, equals(null) is
                // false and every entry is rejected.
                if (!otpField.getText().toString().equals(getIntent().getStringExtra("otp"))) {
                    otpField.setError("Please enter the valid OTP");
                    otpField.requestFocus();
                    return;
                }
                try {
                    // URLEncoder.encode throws on a missing Username or Password extra; the catch
                    // below then stops everything before any request is sent.
                    String url = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(getIntent().getStringExtra("Username"), "UTF-8") + "&Password=" + URLEncoder.encode(getIntent().getStringExtra("Password"), "UTF-8") + "&SerialNo=" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=true";

                    new HttpRequestTask(OtpClass.this, url, new ResponseCallback() {
                        @Override
                        public void onResponse(String result) {
                            // The reply body is never inspected. commit writes synchronously, so
                            // the values are stored before the next screen starts.
                            getSharedPreferences("MyPrefs", MODE_PRIVATE).edit()
                                    .putString("Username", getIntent().getStringExtra("Username"))
                                    .putString("Password", getIntent().getStringExtra("Password"))
                                    .putString("Remember", getIntent().getStringExtra("Remember"))
                                    .commit();
                            startActivity(new Intent(OtpClass.this, MainActivity.class));
                            // finish removes this screen, so Back from MainActivity does not
                            // return to it.
                            finish();
                        }

                        @Override
                        public void onFailure() {

                        }
                    }).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
