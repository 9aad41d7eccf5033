/*
 * Tests the sheet that MainActivity's teb view opens: its header, the balance check button, its
 * menu grid and its logout tile. Each test signs in against the local server, opens the sheet, and
 * reads the dialogs, toasts and started activities that result through Robolectric shadows.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.rapidrecharge2.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class BottomSheetTest extends AppTest {
    static Dialog openSheet(MainActivity main) {
        main.findViewById(R.id.teb).performClick();
        // Assumes the click shows the sheet at once, so the latest dialog is taken to be the
        // sheet.
        return ShadowDialog.getLatestDialog();
    }

    static void clickMenu(Dialog sheet, String title) {
        GridView grid = sheet.findViewById(R.id.grid_view_image_text3);
        for (int i = 0; i < grid.getCount(); i++) {
            // Tiles are matched by title because IconTextAdapter's getItem returns the title;
            // every match is clicked.
            if (grid.getItemAtPosition(i).equals(title)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
    }

    @Test
    public void checkBalanceShowsBalancesThenHidesThem() throws Exception {
        MainActivity main = signIn(DISTRIBUTOR, "dist123");
        Dialog sheet = openSheet(main);
        assertEquals("Asha Traders", ((TextView) sheet.findViewById(R.id.tvName)).getText().toString());
        assertEquals("asha@example.com", ((TextView) sheet.findViewById(R.id.tvSubtitle)).getText().toString());
        TextView balance = sheet.findViewById(R.id.text2);
        // Usertype is overwritten before the check, yet the welcome line asserted afterwards must
        // still end in Distributor.
        main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("Usertype", "old").commit();
        sheet.findViewById(R.id.bttnCheck).performClick();
        // The progress bar must show while the request is still in flight.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.progressBar3).getVisibility());
        waitUntil(() -> balance.getVisibility() == View.VISIBLE);
        // Balances show with a rupee sign and two decimals.
        assertEquals("\u20B9 25000.00", balance.getText().toString());
        assertEquals("\u20B9 4200.00", ((TextView) sheet.findViewById(R.id.text4)).getText().toString());
        assertEquals("Welcome \nAsha Traders - Distributor", ((TextView) main.findViewById(R.id.tvBalance)).getText().toString());
        // Nine seconds of simulated time must be enough for the balances to hide again and the
        // button to come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.bttnCheck).getVisibility());
        assertEquals(View.GONE, balance.getVisibility());
    }

    @Test
    public void failedChecksGiveTheButtonBack() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        Dialog sheet = openSheet(main);
        // With the server stopped the request fails, and the button must come back with the
        // spinner hidden.
        server.stop(0);
        sheet.findViewById(R.id.bttnCheck).performClick();
        waitUntil(() -> sheet.findViewById(R.id.bttnCheck).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, sheet.findViewById(R.id.progressBar3).getVisibility());
        // startServer picks a new port and updates baseUrl, so the next check reaches the fresh
        // server.
        startServer();
        // The server rejects this stored password, so the check must start another screen and show
        // the failure toast.
        main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("Password", "changed").commit();
        sheet.findViewById(R.id.bttnCheck).performClick();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("Failed to fetch data!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuTileOpensItsScreen() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        Dialog sheet = openSheet(main);
        // The Contact Us tile must open ContactUs with an Insurance rechargetype extra and close
        // the sheet.
        clickMenu(sheet, "Contact Us");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactUs.class.getName(), intent.getComponent().getClassName());
        assertEquals("Insurance", intent.getStringExtra("rechargetype"));
        assertFalse(sheet.isShowing());
    }

    @Test
    public void logoutConfirmsAndClearsPrefs() throws Exception {
        MainActivity main = signIn(RETAILER, "retail123");
        clickMenu(openSheet(main), "Logout");
        // Only the dialog's submit button empties the prefs and starts Login.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        assertTrue(main.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
