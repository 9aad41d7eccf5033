/*
 * Tests the home screen after sign-in: balances and news from the server, the refresh row used
 * when balances are hidden or a fetch fails, the slider's timer thread, the service and report
 * grids, the WhatsApp icon, both logout paths, and how a password the server rejects ends the
 * session. Activities are built from the sign-in intent, or with no intent so that they work from
 * the prefs that signIn saved; results are read through Robolectric shadows.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.mobile.rapidrecharge2.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MainActivityTest extends AppTest {
    /**
     * Shorthand for reading a TextView's text by id as a String.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Clicks every tile whose title equals the one given, then returns the next started activity,
     * or null when the click started none.
     */
    static Intent clickTile(Activity activity, int grid, String title) {
        GridView gridView = activity.findViewById(grid);
        for (int i = 0; i < gridView.getCount(); i++) {
            if (gridView.getItemAtPosition(i).equals(title)) {
                gridView.performItemClick(gridView.getChildAt(i), i, i);
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeShowsServerData() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        // tvMain is awaited by substring because only the balance figure inside it is known.
        waitUntil(() -> text(main, R.id.tvMain).contains("1520.50"));
        // tvDMT must show the server's 310.00 with the rupee prefix and two decimals.
        assertEquals("\u20B9 310.00", text(main, R.id.tvDMT));
        assertEquals("Welcome \nRavi Kumar - Retailer", text(main, R.id.tvBalance));
        assertEquals("Recharge now and get instant cashback", text(main, R.id.tvNews));
        assertEquals(Color.parseColor("#D32F2F"), ((TextView) main.findViewById(R.id.tvNews)).getCurrentTextColor());
        // The WhatsApp icon shows for the retailer; the distributor test below expects it gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.imgWhatsapp).getVisibility());
        LinearLayout dots = main.findViewById(R.id.SliderDots);
        // The dot row must hold three dots, the first active and the second inactive.
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.active_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.non_active_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void refreshRowFetchesBalancesAgain() throws Exception {
        MainActivity main = signIn(DISTRIBUTOR, "dist123");
        waitUntil(() -> text(main, R.id.tvMain).contains("25000.00"));
        assertEquals(View.GONE, main.findViewById(R.id.imgWhatsapp).getVisibility());
        // After nine simulated seconds the balance text goes back to -, and clicking refresh must
        // fetch it again and hide the icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals("-", text(main, R.id.tvMain));
        main.findViewById(R.id.imgRefresh).performClick();
        waitUntil(() -> text(main, R.id.tvMain).contains("25000.00"));
        assertEquals(View.GONE, main.findViewById(R.id.imgRefresh).getVisibility());
    }

    @Test
    public void unreachableServerLeavesTheRefreshRow() throws Exception {
        signIn(RETAILER, "retail123");
        server.stop(0);
        // Built with no intent, this MainActivity works from the prefs that signIn saved, and its
        // fetch fails because the server is down.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A failed fetch must show the refresh icon and hide progressBar2.
        waitUntil(() -> main.findViewById(R.id.imgRefresh).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.progressBar2).getVisibility());
        main.findViewById(R.id.imgRefresh).performClick();
        // The icon hides as soon as it is clicked and returns once the retry fails too.
        assertEquals(View.GONE, main.findViewById(R.id.imgRefresh).getVisibility());
        waitUntil(() -> main.findViewById(R.id.imgRefresh).getVisibility() == View.VISIBLE);
    }

    static long timerThreads() {
        // java.util.Timer names its thread Timer-N by default, so this counts the live Timer
        // threads in the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void sliderKeepsOneTimerUntilTheScreenCloses() throws Exception {
        Login login = login(DISTRIBUTOR, "dist123");
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Counted before MainActivity exists, so any difference comes from timers this screen
        // starts.
        long before = timerThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Setup must start exactly one Timer thread.
        waitUntil(() -> timerThreads() == before + 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        main.findViewById(R.id.imgRefresh).performClick();
        waitUntil(() -> text(main, R.id.tvMain).contains("25000.00"));
        // Refreshing the balances must not add a second timer, and destroy must stop the one there
        // is.
        waitUntil(() -> timerThreads() == before + 1);
        controller.destroy();
        waitUntil(() -> timerThreads() == before);
    }

    @Test
    public void serviceTilesOpenTheirScreens() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        // DTH must open SelectOperator with rechargetype DTH; for Bus, clickTile returns null,
        // which shows that no screen started, and a Coming soon toast appears instead.
        Intent dth = clickTile(main, R.id.grid_view_image_text, "DTH");
        assertEquals(SelectOperator.class.getName(), dth.getComponent().getClassName());
        assertEquals("DTH", dth.getStringExtra("rechargetype"));
        assertEquals(SendMoney.class.getName(), clickTile(main, R.id.grid_view_image_text, "Money transfer").getComponent().getClassName());
        assertNull(clickTile(main, R.id.grid_view_image_text, "Bus"));
        assertEquals("Coming soon", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportGridFollowsUserType() throws Exception {
        MainActivity retailer = signIn(RETAILER, "retail123");
        // Order matters: the retailer count of 7 is read before the distributor sign-in rewrites
        // MyPrefs, and that account gets 11 tiles.
        assertEquals(7, retailer.<GridView>findViewById(R.id.grid_view_image_text2).getCount());
        MainActivity distributor = signIn(DISTRIBUTOR, "dist123");
        assertEquals(11, distributor.<GridView>findViewById(R.id.grid_view_image_text2).getCount());
        assertEquals(RetailerList.class.getName(), clickTile(distributor, R.id.grid_view_image_text2, "Retailer List").getComponent().getClassName());
        // Commission must open Comm and pass rechargetype DTH.
        Intent commission = clickTile(distributor, R.id.grid_view_image_text2, "Commission");
        assertEquals(Comm.class.getName(), commission.getComponent().getClassName());
        assertEquals("DTH", commission.getStringExtra("rechargetype"));
    }

    @Test
    public void whatsappIconSendsTheLink() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        waitUntil(() -> main.findViewById(R.id.imgWhatsapp).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.imgWhatsapp).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link's phone parameter is 91 followed by the retailer's mobile number, and its text
        // parameter is empty.
        assertEquals("http://api.whatsapp.com/send?phone=919876543210&text=", intent.getDataString());
    }

    @Test
    public void headerLogoutAsksThenClearsPrefs() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        main.findViewById(R.id.imgLogout).performClick();
        // Cancel must leave both the activity and the stored name untouched.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnCancel).performClick();
        assertFalse(main.isFinishing());
        assertEquals("Ravi Kumar", main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Name", null));
        main.findViewById(R.id.imgLogout).performClick();
        // Submit must clear all of MyPrefs, start Login and finish MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenScreensAndLogoutEmptiesHistory() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        NavigationView nav = main.findViewById(R.id.nav_view);
        drawer.openDrawer(Gravity.START, false);
        // Back with the drawer open must close the drawer, not finish the screen.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        nav.getMenu().performIdentifierAction(R.id.nav_about, 0);
        assertEquals(AboutUs.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        HistoryDatabase history = new HistoryDatabase(main);
        // Two rows are inserted directly so the logout path can be seen emptying the table.
        history.getWritableDatabase().execSQL("INSERT INTO history DEFAULT VALUES");
        history.getWritableDatabase().execSQL("INSERT INTO history DEFAULT VALUES");
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnCancel).performClick();
        // Cancel must keep both rows and the prefs; confirming afterwards must leave zero rows,
        // empty prefs and Login started.
        assertEquals(2, history.getAllRecords().getCount());
        assertEquals("Ravi Kumar", main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("Name", null));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        assertEquals(0, history.getAllRecords().getCount());
        assertTrue(main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedPasswordEndsTheSession() throws Exception {
        MainActivity signedIn = signIn(RETAILER, "retail123");
        // The password changes in prefs only, so the server rejects the next fetch.
        signedIn.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("Password", "changed").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh MainActivity must respond to the rejection by starting Login and clearing
        // MyPrefs.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
