/*
 * Resolves the app's launch intent the way a home screen does, builds that activity under
 * Robolectric, and checks it is Login with a welcome line built from app_name.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.mobile.rapidrecharge2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Starts the launcher activity that the manifest names, as a device would (README: start).
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensLogin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class comes from the manifest rather than the test, and asSubclass throws
        // ClassCastException if the launcher is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        String welcome = ((TextView) activity.findViewById(R.id.textView)).getText().toString();
        // Printing ApiConfig.baseUrl shows in the test output which server address the build uses.
        System.out.println(activity.getClass().getSimpleName() + " is open: " + welcome + " (server: " + ApiConfig.baseUrl + ")");
        // Class equality is exact, so a subclass of Login as launcher would fail here.
        assertEquals(Login.class, activity.getClass());
        assertEquals("Welcome to " + context.getString(R.string.app_name), welcome);
    }
}
