/*
 * Checks sign-in from a device the server does not know. Signing in must open OtpClass. A wrong
 * code must be refused with an error on the field. The code carried in that intent must then open
 * MainActivity, which shows 800.00 and starts nothing further.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.rapidrecharge2.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtpTest extends AppTest {
    @Test
    public void newDeviceNeedsTheRightOtp() throws Exception {
        MainActivity main = signIn("9000011111", "otp123");
        // Peeking leaves the intent queued, so the get on the next line can still take it.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(OtpClass.class.getName(), ask.getComponent().getClassName());
        OtpClass otp = Robolectric.buildActivity(OtpClass.class, ask).setup().get();
        EditText field = otp.findViewById(R.id.etOtp);
        field.setText("000000");
        otp.findViewById(R.id.bttnVerify).performClick();
        assertEquals("Please enter the valid OTP", field.getError().toString());
        // The code is read from the intent's "otp" extra, so the test passes with whatever code
        // was issued for this sign-in.
        field.setText(ask.getStringExtra("otp"));
        otp.findViewById(R.id.bttnVerify).performClick();
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        Intent next = shadowOf(otp).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity confirmed = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitUntil(() -> ((TextView) confirmed.findViewById(R.id.tvMain)).getText().toString().contains("800.00"));
        // Null means the confirmed MainActivity started no other activity after the OTP step.
        assertNull(shadowOf(confirmed).getNextStartedActivity());
    }
}
