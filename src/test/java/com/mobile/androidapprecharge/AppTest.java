/*
 * Gives the Robolectric tests a fresh recharge server on a free port for each test, plus helpers
 * that drive the Login screen and wait for background replies to land on the main looper.
 * Subclasses use the RETAILER and DISTRIBUTOR accounts served from stubs/server.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.rapidrecharge2.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import recharge.RechargeServer;

// Starts the stub recharge server for each test and signs in through the Login screen.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Mobile numbers known to the served data; the tests pair them with retail123 and dist123.
     */
    static final String RETAILER = "9876543210", DISTRIBUTOR = "9123456789";
    HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose any free port, and baseUrl is then pointed at it, so
        // calling this again in the middle of a test moves the app to the new server.
        server = RechargeServer.start(0, new File("stubs/server"));
        ApiConfig.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        // Polls up to 400 times with 10 ms sleeps, about four seconds in all, and idles the main
        // looper each round so that onPostExecute callbacks and posted runnables run.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    static Login login(String mobile, String password) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // Idling runs the click handler but does not wait for the server; callers use waitUntil
        // for the reply.
        login.findViewById(R.id.bttnLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static MainActivity signIn(String mobile, String password) throws Exception {
        final Login login = login(mobile, password);
        // Login starting an activity is taken as the sign of success; MainActivity is then built
        // from that same intent, so it gets the same extras.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent main = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
