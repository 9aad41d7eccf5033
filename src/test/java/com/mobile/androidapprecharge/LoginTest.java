/*
 * Tests the Login screen: field validation, a sign-in that stores the server's profile in MyPrefs,
 * server error text in the message dialog, the unreachable-server case, the password eye toggle,
 * and the Forgot and Register links.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.mobile.rapidrecharge2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {
    @Test
    public void signInSavesPrefsAndOpensMain() throws Exception {
        Login login = login(RETAILER, "retail123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Success shows up as Login starting MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences prefs = login.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        // Name, Balance and Usertype come from the server reply; Password is the value that was
        // typed.
        assertEquals("Ravi Kumar", prefs.getString("Name", null));
        assertEquals("1520.50", prefs.getString("Balance", null));
        assertEquals("Retailer", prefs.getString("Usertype", null));
        assertEquals("retail123", prefs.getString("Password", null));
    }

    @Test
    public void inputErrorsStayOnTheirField() throws Exception {
        // Each login call builds a new Login screen, so every error is read from a fresh activity.
        // An empty mobile fails first; 987654321 has nine digits and gets the length error; a
        // valid mobile with an empty password puts the error on the second layout.
        assertEquals("Please enter mobile no", login("", "x").<TextInputLayout>findViewById(R.id.CustomTextInputLayout).getError());
        assertEquals("Mobile no must be 10 digit", login("987654321", "x").<TextInputLayout>findViewById(R.id.CustomTextInputLayout).getError());
        assertEquals("Please enter the password", login(RETAILER, "").<TextInputLayout>findViewById(R.id.CustomTextInputLayout2).getError());
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Login login = login(RETAILER, "wrong");
        // Waits until the latest dialog is one that has the tvDialogText message view.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText) != null);
        assertEquals("Wrong password", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText)).getText().toString());
        // No screen may start after a rejected password.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerShowsMessage() throws Exception {
        server.stop(0);
        login(RETAILER, "retail123");
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText) != null);
        assertEquals("Unable to connect to the server", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogText)).getText().toString());
        // The first dialog shown during the attempt must be closed once the error appears.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void eyeIconTogglesPasswordVisibility() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        EditText password = login.findViewById(R.id.etPassword);
        // The test only compares input types before and after, so any toggle that restores the
        // original value passes.
        int hidden = password.getInputType();
        login.findViewById(R.id.imgPassword).performClick();
        assertNotEquals(hidden, password.getInputType());
        login.findViewById(R.id.imgPassword).performClick();
        assertEquals(hidden, password.getInputType());
    }

    @Test
    public void linksOpenForgotAndRegister() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        // The links need no server, so the activity is built directly instead of through login.
        login.findViewById(R.id.tvForgot).performClick();
        assertEquals(Forgot.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.tvRegister).performClick();
        assertEquals(Register.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
