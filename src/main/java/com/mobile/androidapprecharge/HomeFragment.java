/*
 * Builds the home screen of the recharge app from a layout and the "MyPrefs" shared preferences,
 * and keeps both in step with the server's login.aspx XML reply. onCreateView finds the views,
 * wires the service, report and profile grids and the WhatsApp and refresh controls, paints cached
 * values, and calls fetchHomeData. That request's reply goes through handleLoginResponse, which
 * writes the parsed fields into prefs before the views are repainted from prefs. The refresh row
 * repeats the request through refreshData and saveBalanceResponse. Prefs are the shared state: the
 * bottom-sheet listeners read and write the same keys, and setupSlider re-parses the stored reply
 * for its images.
 */
package com.mobile.androidapprecharge;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import androidx.core.content.ContextCompat;

import com.mobile.rapidrecharge2.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class HomeFragment extends Fragment {
    View rootView;

    /**
     * Titles in the service grid. setupServiceGrid matches the tapped title by its text, so
     * renaming an entry here also needs its branch changed. Titles with no branch, such as "Pan
     * Card" or "Bus", fall to the "Coming soon" toast.
     */
    String[] serviceTitles = {"Add Money", "Prepaid", "DTH", "Postpaid", "Data Card", "DTH Connection",
    "Electricity", "Landline", "Gas", "Insurance", "Pan Card", "Bus", "Money transfer"};
    /**
     * Icons line up with serviceTitles by index, so both arrays must keep the same length and
     * order.
     */
    int[] serviceIcons = {R.drawable.upi, R.drawable.prepaid, R.drawable.dth, R.drawable.postpaid, R.drawable.datacard, R.drawable.dthconn,
            R.drawable.electricity3, R.drawable.landline2, R.drawable.gas2, R.drawable.insurance, R.drawable.pancard, R.drawable.bus, R.drawable.money_2};
    /**
     * reportTitles starts null and is filled by setupReportGrid from the user type.
     * profileMenuTitles feeds the bottom-sheet grid, where SheetItemClickListener again matches
     * entries by text.
     */
    String[] reportTitles, profileMenuTitles = {"Profile", "Change Password", "Notification", "Contact Us", "About Us", "Logout"};
    /**
     * Icon arrays parallel to the title arrays on the line above, index for index.
     */
    int[] reportIcons, profileMenuIcons = {R.drawable.people3, R.drawable.password, R.drawable.notification, R.drawable.contact_us2, R.drawable.about_us, R.drawable.logout};
    /**
     * The "MyPrefs" store, assigned in onCreateView before anything else reads it. It holds the
     * credentials, the parsed reply fields and the raw reply under "images".
     */
    SharedPreferences prefs;
    private ProgressBar progressBar;
    TextView balanceView, dmtBalanceView, welcomeView, newsView;
    TableRow refreshRow;
    TableLayout menuTable;
    ImageView whatsappIcon;
    /**
     * Nine seconds (9 * 1000 ms): how long fetched balances stay on screen before being masked.
     * The bottom sheet's reset uses the same delay.
     */
    static int refreshDelayMs = (9 * 1000);

    private int dotCount;
    private ImageView[] dotViews;
    LinearLayout sliderDots;
    ViewPager sliderPager;
    /**
     * Holds one empty slot until setupSlider replaces it; SliderTask reads its length to know when
     * to wrap.
     */
    String[] sliderImages = new String[1];
    /**
     * Stays -1 until setupSlider runs, then holds the number of slider elements found.
     */
    int sliderCount = -1;
    /**
     * Only one auto-scroll timer exists at a time: setupSlider cancels the old one before making
     * another, and onDestroy cancels the last.
     */
    Timer timer;

    /**
     * Returns the text of the first child of the first element named tag under element, or "" when
     * that element is empty; for example <news/> gives "". If no element with that tag exists,
     * item(0) is null and the call throws. The callers' catch blocks absorb that, which ends their
     * whole parse.
     */
    private static String getNodeText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);

        return node != null ? node.getNodeValue() : "";
    }

    private void setupSlider() {
        try {
            XmlHelper xmlHelper = new XmlHelper();
            // Re-parses the full login reply that the response handlers stored under "images",
            // then collects each slider element's sliderimage value.
            Document doc = xmlHelper.parse(prefs.getString("images", null));
            NodeList nl = doc.getElementsByTagName("slider");
            // The array and the count are resized together, so with three slider elements both
            // become 3.
            sliderImages = new String[sliderCount = nl.getLength()];

            for (int i = 0; i < nl.getLength(); i++) {
                Element e = (Element) nl.item(i);
                String v = xmlHelper.getTagValue(e, "sliderimage");

                sliderImages[i] = v;
            }

            System.out.println("slidercount: " + sliderCount);

            if (sliderCount > 0) {
                sliderPager.setVisibility(View.VISIBLE);
                sliderDots.setVisibility(View.VISIBLE);

                // Old dots are dropped first because this method runs again on every fetch and
                // refresh; otherwise it would append a second row.
                if (sliderDots.getChildCount() > 0) {
                    sliderDots.removeAllViews();
                }

                SliderAdapter adapter = new SliderAdapter(getActivity(), sliderImages);

                sliderPager.setAdapter(adapter);
                // One dot per image, each starting inactive. For example, three images give three
                // dots, each with a margin of 8 on both sides.
                dotViews = new ImageView[dotCount = nl.getLength()];

                for(int i = 0; i < dotCount; i++){
                    dotViews[i] = new ImageView(getActivity());
                    dotViews[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(8, 0, 8, 0);

                    sliderDots.addView(dotViews[i], params);
                }

                // Index 0 exists here because this branch runs only when sliderCount > 0; the
                // first page starts with the active dot.
                dotViews[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));

                sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }

                    // Resets every dot, then marks the one for the new page, so exactly one dot is
                    // active at a time.
                    @Override
                    public void onPageSelected(int position) {
                        for (int i = 0; i < dotCount; i++) {
                            dotViews[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                        }

                        dotViews[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                    }
                });

                // Cancelling the previous timer before making a new one keeps repeated calls from
                // stacking scrolls at a faster rate.
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();

                // The first advance comes after 4000 ms, then one every 6000 ms.
                timer.scheduleAtFixedRate(new SliderTask(), 4000, 6000);
            } else {
                // With no slider elements, both the pager and its dots are hidden.
                sliderPager.setVisibility(View.GONE);
                sliderDots.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a login.aspx reply and saves its fields; callers then read prefs to repaint. There
     * are three outcomes. A Success reply with askotp "yes" hands off to OtpClass and finishes the
     * activity. Any other Success reply stores the balances, profile, counts, news settings and
     * the raw XML. Any other status clears prefs and opens Login. A reply with no data element
     * changes nothing.
     */
    final void handleLoginResponse(String xml) {
        System.out.println(xml);

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The string is turned into bytes with the platform default charset and parsed into a
            // DOM.
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
            doc.getDocumentElement().normalize();
            // Only the first data element is read.
            NodeList nl = doc.getElementsByTagName("data");

            if (nl.getLength() > 0) {
                Element elm = (Element) nl.item(0);
                String status = getNodeText("status", elm);
                String message = getNodeText("message", elm);

                // The status is compared exactly, including case.
                if (status.equals("Success")) {
                    String askotp = getNodeText("askotp", elm);

                    // The OTP screen gets the code, the raw reply bytes and the stored login
                    // values. This activity is finished right after, and the return skips saving
                    // any fields.
                    if (askotp.equals("yes")) {
                        String otp = getNodeText("otp", elm);

                        // Server asks for OTP verification
                        Intent i = new Intent(getActivity(), OtpClass.class);
                        i.putExtra("otp", otp);
                        i.putExtra("responseMobile", xml.getBytes());
                        i.putExtra("Remember", prefs.getString("Remember", null));
                        i.putExtra("Username", prefs.getString("Username", null));
                        i.putExtra("Password", prefs.getString("Password", null));

                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        startActivity(i);
                        getActivity().finish();
                        return;
                    }

                    // Each of these tags must exist in the reply. A missing tag throws inside
                    // getNodeText, and then nothing is saved, because the editor is committed only
                    // after every field is read.
                    String balance = getNodeText("balance", elm);
                    String balance2 = getNodeText("balance2", elm);
                    String usertype = getNodeText("usertype", elm);
                    String email = getNodeText("email", elm);
                    String name = getNodeText("name", elm);
                    String fail = getNodeText("f", elm);
                    String success = getNodeText("s", elm);
                    String pending = getNodeText("p", elm);
                    String refund = getNodeText("r", elm);
                    String color = getNodeText("color", elm);
                    String news = getNodeText("news", elm);
                    String whatsapp = getNodeText("whatsapp", elm);

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("fail", fail);
                    editor.putString("success", success);
                    editor.putString("pending", pending);
                    editor.putString("refund", refund);
                    editor.putString("color", color);
                    editor.putString("news", news);
                    editor.putString("whatsapp", whatsapp);
                    // The whole reply is kept so that setupSlider can read its slider elements
                    // later.
                    editor.putString("images", xml);
                    editor.putString("Balance", balance);
                    editor.putString("Balance2", balance2);
                    editor.putString("Name", name);
                    editor.putString("Email", email);
                    editor.putString("Usertype", usertype);
                    // commit() writes synchronously, so the caller's reads of prefs right after
                    // this method returns see the new values.
                    editor.commit();
                } else {
                    // Clearing prefs removes Username, which is how the callers detect the failure
                    // and skip repainting.
                    getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();

                    Toast.makeText(getActivity(), "Logout successfully", Toast.LENGTH_LONG).show();

                    Intent myIntent = new Intent(getActivity(), Login.class);

                    // Login is started from the fragment with request code 2000.
                    startActivityForResult(myIntent, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same parsing and storing as the Success path of handleLoginResponse, but with no
     * OTP hand-off and no logout. Any other status leaves prefs untouched, so the refresh repaints
     * the previous values.
     */
    private void saveBalanceResponse(String xml) {
        System.out.println(xml);

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(new InputSource(new ByteArrayInputStream(xml.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList nl = doc.getElementsByTagName("data");

            if (nl.getLength() > 0) {
                Element elm = (Element) nl.item(0);
                String status = getNodeText("status", elm);

                if (status.equals("Success")) {
                    String balance = getNodeText("balance", elm);
                    String balance2 = getNodeText("balance2", elm);
                    String usertype = getNodeText("usertype", elm);
                    String email = getNodeText("email", elm);
                    String name = getNodeText("name", elm);
                    String fail = getNodeText("f", elm);
                    String success = getNodeText("s", elm);
                    String pending = getNodeText("p", elm);
                    String refund = getNodeText("r", elm);
                    String color = getNodeText("color", elm);
                    String news = getNodeText("news", elm);
                    String whatsapp = getNodeText("whatsapp", elm);

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("fail", fail);
                    editor.putString("success", success);
                    editor.putString("pending", pending);
                    editor.putString("refund", refund);
                    editor.putString("color", color);
                    editor.putString("news", news);
                    editor.putString("images", xml);
                    editor.putString("whatsapp", whatsapp);
                    editor.putString("Balance", balance);
                    editor.putString("Balance2", balance2);
                    editor.putString("Name", name);
                    editor.putString("Email", email);
                    editor.putString("Usertype", usertype);
                    editor.commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The initial load, run from onCreateView. It sends the login request with the stored
     * credentials, the device's ANDROID_ID and SerialNoUpdate=false. It then repaints the
     * balances, welcome line, news ticker, WhatsApp icon and slider from prefs.
     */
    private void fetchHomeData() {
        try {
            String url = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&SerialNo=" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=false";

            new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    handleLoginResponse(result);

                    // A null Username after handleLoginResponse means prefs were cleared by a
                    // failed status, so only the toast is shown.
                    if (prefs.getString("Username", null) != null) {
                        balanceView.setText(Html.fromHtml("<b>\u20B9</b> <font color='#000000'>" + prefs.getString("Balance", null) + "</font>"));
                        dmtBalanceView.setText(Html.fromHtml("<b>\u20B9</b> <font color='#000000'>" + prefs.getString("Balance2", null) + "</font>"));
                        welcomeView.setText("Welcome \n" + prefs.getString("Name", null) + " - " + prefs.getString("Usertype", null));
                        // Color.parseColor needs a valid stored value such as "#ff0000"; it throws
                        // on null or an unrecognised string.
                        newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
                        newsView.setText(prefs.getString("news", null));
                        newsView.setSelected(true);

                        // The icon shows only when the reply gave a non-empty WhatsApp value.
                        if (prefs.getString("whatsapp", null) != null && !prefs.getString("whatsapp", null).isEmpty()) {
                            whatsappIcon.setVisibility(View.VISIBLE);
                        } else {
                            whatsappIcon.setVisibility(View.GONE);
                        }

                        setupSlider();
                    } else {
                        Toast.makeText(getActivity(), "Failed to fetch data!", Toast.LENGTH_SHORT).show();
                    }

                    progressBar.setVisibility(View.GONE);

                    // After refreshDelayMs (9000 ms) the balances are masked with "-" and the
                    // refresh row comes back, so the user taps it to see figures again.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshRow.setVisibility(View.VISIBLE);
                            balanceView.setText("-");
                            dmtBalanceView.setText("-");
                        }
                    }, refreshDelayMs);
                }

                // On a failed request the refresh row comes back at once so the user can retry.
                @Override
                public void onFailure() {
                    progressBar.setVisibility(View.GONE);
                    refreshRow.setVisibility(View.VISIBLE);
                }
            }).execute();

            // The spinner and the hidden refresh row are set after execute() is called; the
            // callbacks undo both.
            progressBar.setVisibility(View.VISIBLE);
            refreshRow.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the refresh row. It sends the same request as fetchHomeData, but the reply goes
     * through saveBalanceResponse and the views are repainted without a Username check.
     */
    private void refreshData() {
        try {
            String url = ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&SerialNo=" + Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=false";

            new HttpRequestTask(getActivity(), url, new ResponseCallback() {
                @Override
                public void onResponse(String result) {
                    saveBalanceResponse(result);

                    balanceView.setText(Html.fromHtml("<b>\u20B9</b> <font color='#000000'>" + prefs.getString("Balance", null) + "</font>"));
                    dmtBalanceView.setText(Html.fromHtml("<b>\u20B9</b> <font color='#000000'>" + prefs.getString("Balance2", null) + "</font>"));
                    welcomeView.setText("Welcome \n" + prefs.getString("Name", null) + " - " + prefs.getString("Usertype", null));
                    newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
                    newsView.setText(prefs.getString("news", null));
                    newsView.setSelected(true);

                    if (prefs.getString("whatsapp", null) != null && !prefs.getString("whatsapp", null).isEmpty()) {
                        whatsappIcon.setVisibility(View.VISIBLE);
                    } else {
                        whatsappIcon.setVisibility(View.GONE);
                    }

                    setupSlider();

                    progressBar.setVisibility(View.GONE);

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            refreshRow.setVisibility(View.VISIBLE);
                            balanceView.setText("-");
                            dmtBalanceView.setText("-");
                        }
                    }, refreshDelayMs);
                }

                @Override
                public void onFailure() {
                    progressBar.setVisibility(View.GONE);
                    refreshRow.setVisibility(View.VISIBLE);
                }
            }).execute();

            progressBar.setVisibility(View.VISIBLE);
            refreshRow.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the service grid and routes each tap to an activity. The target gets the service as a
     * "rechargetype" extra and is started with request code 2000.
     */
    private void setupServiceGrid() {
        IconTextAdapter adapter = new IconTextAdapter(getActivity(), serviceTitles, serviceIcons);
        GridView gridView = (MyGridView)rootView.findViewById(R.id.grid_view_image_text);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent myIntent;
                // Default type, replaced in every branch that starts an activity.
                String type = "Mobile";

                // Branches test the tapped title, not the position. For example, position 2 reads
                // "DTH" and opens SelectOperator with rechargetype "DTH".
                if (serviceTitles[position].equals("Prepaid")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Mobile";
                } else if (serviceTitles[position].equals("DTH")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "DTH";
                } else if (serviceTitles[position].equals("Data Card")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Data Card";
                } else if (serviceTitles[position].equals("Postpaid")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Postpaid";
                } else if (serviceTitles[position].equals("Add Money")) {
                    myIntent = new Intent(getActivity(), Addmoney.class);
                    type = "Postpaid";
                } else if (serviceTitles[position].equals("Electricity")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Electricity";
                } else if (serviceTitles[position].equals("Landline")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Landline";
                } else if (serviceTitles[position].equals("Gas")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Gas";
                } else if (serviceTitles[position].equals("DTH Connection")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "DTH Connection";
                } else if (serviceTitles[position].equals("Insurance")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Insurance";
                } else if (serviceTitles[position].equals("Water bill")) {
                    myIntent = new Intent(getActivity(), SelectOperator.class);
                    type = "Insurance";
                } else if (serviceTitles[position].equals("Money transfer")) {
                    myIntent = new Intent(getActivity(), SendMoney.class);
                    type = "Insurance";
                } else {
                    // Unmatched titles show the toast and return before myIntent, which is
                    // unassigned on this path, is used.
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();

                    return;
                }

                myIntent.putExtra("rechargetype", type);

                startActivityForResult(myIntent, 2000);
            }
        });
    }

    /**
     * Chooses the report entries by the stored Usertype: 11 for Distributor, 12 for Super
     * Distributor, Administrator and Super Admin, and 7 for Retailer, User and API User.
     */
    private void setupReportGrid() {
        // Usertype must already be stored before this runs; getString returns null when it is
        // absent, and calling equals on that throws.
        if (prefs.getString("Usertype", null).equals("Distributor")) {
            reportTitles = new String[]{"Daily Report", "Add Users", "Credit & Debit", "Retailer List", "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request"};
            // Each icon array must match its title array in length and order, because the adapter
            // pairs them by index.
            reportIcons = new int[]{R.drawable.dailyreport, R.drawable.adduser, R.drawable.credit, R.drawable.dislist, R.drawable.commission, R.drawable.bankdetails, R.drawable.recharge_report2, R.drawable.dmrtrans, R.drawable.downline, R.drawable.ledger_report, R.drawable.paymentreq};
        } else if (prefs.getString("Usertype", null).equals("Super Distributor")) {
            reportTitles = new String[]{"Daily Report", "Add Users", "Credit & Debit", "Distributor List", "Retailer List", "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request"};
            reportIcons = new int[]{R.drawable.dailyreport, R.drawable.adduser, R.drawable.credit, R.drawable.dislist, R.drawable.dislist, R.drawable.commission, R.drawable.bankdetails, R.drawable.recharge_report2, R.drawable.dmrtrans, R.drawable.downline, R.drawable.ledger_report, R.drawable.paymentreq};
        } else if (prefs.getString("Usertype", null).equals("Administrator")) {
            reportTitles = new String[]{"Daily Report", "Add Users", "Credit & Debit", "Distributor List", "Retailer List", "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request"};
            reportIcons = new int[]{R.drawable.dailyreport, R.drawable.adduser, R.drawable.credit, R.drawable.dislist, R.drawable.dislist, R.drawable.commission, R.drawable.bankdetails, R.drawable.recharge_report2, R.drawable.dmrtrans, R.drawable.downline, R.drawable.ledger_report, R.drawable.paymentreq};
        } else if (prefs.getString("Usertype", null).equals("Super Admin")) {
            reportTitles = new String[]{"Daily Report", "Add Users", "Credit & Debit", "Distributor List", "Retailer List", "Commission", "Bank Details", "Recharge History", "DMR History", "Downline Transactions", "Account Report", "Payment Request"};
            reportIcons = new int[]{R.drawable.dailyreport, R.drawable.adduser, R.drawable.credit, R.drawable.dislist, R.drawable.dislist, R.drawable.commission, R.drawable.bankdetails, R.drawable.recharge_report2, R.drawable.dmrtrans, R.drawable.downline, R.drawable.ledger_report, R.drawable.paymentreq};
        } else if (prefs.getString("Usertype", null).equals("Retailer") || prefs.getString("Usertype", null).equals("User") || prefs.getString("Usertype", null).equals("API User")) {
            reportTitles = new String[]{"Daily Report", "Commission", "Bank Details", "Recharge History", "DMR History", "Account Report", "Payment Request"};
            reportIcons = new int[]{R.drawable.dailyreport, R.drawable.commission, R.drawable.bankdetails, R.drawable.recharge_report2, R.drawable.dmrtrans, R.drawable.ledger_report, R.drawable.paymentreq};
        }

        IconTextAdapter adapter = new IconTextAdapter(getActivity(), reportTitles, reportIcons);
        GridView gridView = (MyGridView)rootView.findViewById(R.id.grid_view_image_text2);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are again matched by title. Commission, Payment Request and Bank Details
                // pass a "rechargetype" of "DTH", and the list and report screens are started for
                // a result with code 2000.
                if (reportTitles[position].equals("Recharge History")) {
                    startActivity(new Intent(getActivity(), Rechargehistory.class));
                } else if (reportTitles[position].equals("Daily Report")) {
                    startActivity(new Intent(getActivity(), Acstmt.class));
                } else if (reportTitles[position].equals("DMR History")) {
                    startActivity(new Intent(getActivity(), Dmrhistory.class));
                } else if (reportTitles[position].equals("Add Users")) {
                    startActivity(new Intent(getActivity(), Adduser.class));
                } else if (reportTitles[position].equals("Credit & Debit")) {
                    startActivity(new Intent(getActivity(), CreditBalance.class));
                } else if (reportTitles[position].equals("Commission")) {
                    Intent myIntent = new Intent(getActivity(), Comm.class);
                    myIntent.putExtra("rechargetype", "DTH");

                    startActivityForResult(myIntent, 2000);
                } else if (reportTitles[position].equals("Payment Request")) {
                    Intent myIntent = new Intent(getActivity(), Paymentreq.class);
                    myIntent.putExtra("rechargetype", "DTH");

                    startActivityForResult(myIntent, 2000);
                } else if (reportTitles[position].equals("Bank Details")) {
                    Intent myIntent = new Intent(getActivity(), Bankdetails.class);
                    myIntent.putExtra("rechargetype", "DTH");

                    startActivityForResult(myIntent, 2000);
                } else if (reportTitles[position].equals("Retailer List")) {
                    startActivityForResult(new Intent(getActivity(), RetailerList.class), 2000);
                } else if (reportTitles[position].equals("Distributor List")) {
                    startActivityForResult(new Intent(getActivity(), DistributorList.class), 2000);
                } else if (reportTitles[position].equals("Downline Transactions")) {
                    startActivityForResult(new Intent(getActivity(), DownlineReport.class), 2000);
                } else if (reportTitles[position].equals("Account Report")) {
                    startActivityForResult(new Intent(getActivity(), AccountReport.class), 2000);
                } else {
                    Toast.makeText(getActivity(), "Coming soon", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Prefs are loaded first because every later step reads them. Then the views are found,
     * listeners set, grids filled and cached news painted, and fetchHomeData sends the first
     * request.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);

        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar2);
        sliderPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        sliderDots = (LinearLayout) rootView.findViewById(R.id.SliderDots);
        menuTable = (TableLayout)rootView.findViewById(R.id.teb);
        balanceView = (TextView)rootView.findViewById(R.id.tvMain);
        dmtBalanceView = (TextView)rootView.findViewById(R.id.tvDMT);

        // Balance refresh ui
        refreshRow = (TableRow)rootView.findViewById(R.id.imgRefresh);
        refreshRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });

        // The welcome line and the WhatsApp icon are looked up in the host activity's view, not
        // rootView, so they must be in the activity's layout.
        welcomeView = (TextView)getActivity().findViewById(R.id.tvBalance);

        // Whatsapp icon
        whatsappIcon = (ImageView)getActivity().findViewById(R.id.imgWhatsapp);

        // The icon is shown from the cached value until the fetch repaints it.
        if (prefs.getString("whatsapp", null) != null && !prefs.getString("whatsapp", null).isEmpty()) {
            whatsappIcon.setVisibility(View.VISIBLE);
        } else {
            whatsappIcon.setVisibility(View.GONE);
        }

        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Builds a WhatsApp send link for the stored number with empty text. If no
                    // activity can open it, startActivity throws and the catch shows a toast.
                    String url = "http://api.whatsapp.com/send?phone=" + prefs.getString("whatsapp", null) + "&text=";
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);

                    whatsappIntent.setData(Uri.parse(url));

                    startActivity(whatsappIntent);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Tapping the menu table opens the profile bottom sheet.
        menuTable.setOnClickListener(new BottomSheetOpener(this));
        setupServiceGrid();
        setupReportGrid();

        newsView = (TextView)rootView.findViewById(R.id.tvNews);

        // The cached news text and color from the last reply are shown at once; as in the fetch,
        // the stored color must be parseable.
        newsView.setTextColor(Color.parseColor(prefs.getString("color", null)));
        newsView.setText(prefs.getString("news", null));
        newsView.setSelected(true);

        fetchHomeData();

        return rootView;
    }

    /**
     * Stops the slider timer so that SliderTask no longer fires after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Runs on the Timer's own thread, so the page change is posted to the UI thread, where views
     * may be changed.
     */
    private class SliderTask extends TimerTask {
        @Override
        public void run() {
            // Skipped while the fragment isn't visible, so no page change is posted then.
            if (isVisible()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Advances one page and wraps to 0 after the last; with three images the
                        // pages go 0, 1, 2, 0.
                        if (sliderPager.getCurrentItem() < sliderImages.length - 1) {
                            sliderPager.setCurrentItem(sliderPager.getCurrentItem() + 1);
                        } else {
                            sliderPager.setCurrentItem(0);
                        }
                    }
                });
            }
        }
    }
}
