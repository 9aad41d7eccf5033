/*
 * Signs a user in against the recharge server and, on success, stores the account profile locally
 * and opens MainActivity. The login button validates the mobile number and password, fetches a
 * Firebase instance token, shows a loading dialog and calls sendRequest on a background thread
 * with a query-string URL. When the request returns, the callback puts the raw reply in
 * responseBody and posts message 0 to responseHandler, which parses the XML on the thread that
 * built the handler. Success writes every profile field to the "MyPrefs" preferences, subscribes
 * to an announcement topic and passes the counters to MainActivity; any other status shows the
 * server message in a dialog.
 */
package com.mobile.androidapprecharge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.rapidrecharge2.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class Login extends AppCompatActivity {
    EditText usernameField, passwordField;
    ImageView passwordToggle;
    TextView welcomeText,forgotText,registerText;
    Button loginButton;
    CheckBox rememberCheckBox;
    SharedPreferences prefs;
    LoadingDialogHelper loadingHelper;
    String responseBody ="";
    private CustomTextInputLayout usernameLayout, passwordLayout;
    ViewFlipper loginFlipper, secondaryFlipper;
    @SuppressLint("HandlerLeak")
    Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    loadingHelper.dismiss();
                    try {
                        // The reply must contain a data element whose children hold status and
                        // message. If there is no data element at all, nothing happens apart from
                        // the loading dialog closing.
                        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                        // getBytes() with no argument uses the platform default charset, so the
                        // reply is re-encoded before the parser reads it back.
                        Document doc = dBuilder.parse(new InputSource(new ByteArrayInputStream(responseBody.getBytes())));
                        doc.getDocumentElement().normalize();

                        NodeList nList = doc.getElementsByTagName("data");
                        if (nList.getLength() > 0) {
                            Element eElement = (Element) nList.item(0);
                            String status = getXmlTagValue("status", eElement);
                            String result = getXmlTagValue("message", eElement);

                            // The comparison is exact and case-sensitive. Only the literal Success
                            // counts; every other value, including success, falls through to the
                            // error dialog.
                            if (status.equals("Success")) {
                                String balance = getXmlTagValue("balance", eElement);
                                String balance2 = getXmlTagValue("balance2", eElement);
                                String usertype = getXmlTagValue("usertype", eElement);
                                String email = getXmlTagValue("email", eElement);
                                String name = getXmlTagValue("name", eElement);
                                String fail = getXmlTagValue("f", eElement);
                                String success = getXmlTagValue("s", eElement);
                                String pending = getXmlTagValue("p", eElement);
                                String refund = getXmlTagValue("r", eElement);
                                String color = getXmlTagValue("color", eElement);
                                String news = getXmlTagValue("news", eElement);
                                SharedPreferences.Editor edits = prefs.edit();
                                edits.putString("fail", fail);
                                edits.putString("success", success);
                                edits.putString("pending", pending);
                                edits.putString("refund", refund);
                                edits.putString("color", color);
                                edits.putString("news", news);
                                // Keeps the whole raw XML reply, not just one field, so other
                                // screens can parse it again later.
                                edits.putString("images", responseBody);
                                edits.putString("pinsecurity", "off");
                                // The username and password are read from the fields at the moment
                                // the reply arrives. Remember is stored as the strings On or Off
                                // rather than a boolean.
                                edits.putString("Username", usernameField.getText().toString());
                                edits.putString("Password", passwordField.getText().toString());
                                edits.putString("Remember", rememberCheckBox.isChecked() ? "On" : "Off");
                                edits.putString("Balance", balance);
                                edits.putString("Balance2", balance2);
                                edits.putString("Name", name);
                                edits.putString("Email", email);
                                edits.putString("Usertype", usertype);
                                // commit() writes synchronously. MainActivity builds its header
                                // from Name and Usertype in these preferences, so they must be on
                                // disk before it starts.
                                edits.commit();
                                // The topic name is the application package name, so every install
                                // of this build joins the same announcement topic. The toast only
                                // reports the outcome; a failed subscription does not stop the
                                // login.
                                FirebaseMessaging.getInstance().subscribeToTopic(getApplication().getPackageName()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(Task<Void> task) {
                                        String msg = "Announcement subscribed successfully";
                                        if (!task.isSuccessful()) {
                                            msg = "Announcement subscription failed";
                                        }
                                        Toast.makeText(Login.this, msg, Toast.LENGTH_SHORT).show();

                                    }
                                });
                                Toast.makeText(Login.this, result, Toast.LENGTH_LONG).show();
                                // finish() only marks the activity for finishing. The
                                // startActivity call below still runs with this context, and Login
                                // is left out of the back stack.
                                finish();

                                Intent intent = new Intent(Login.this, MainActivity.class);
                                // The same counters are also passed as extras, so MainActivity can
                                // use them without reading preferences.
                                intent.putExtra("fail", fail);
                                intent.putExtra("success", success);
                                intent.putExtra("pending", pending);
                                intent.putExtra("refund", refund);
                                intent.putExtra("color", color);
                                intent.putExtra("news", news);
                                startActivity(intent);
                            } else {
                                showMessageDialog(result);
                            }
                        }
                    } catch (Exception e) {
                        // Any parsing or lookup failure is caught here, including a tag missing
                        // from the reply, and its message is shown in the same dialog used for
                        // server errors.
                        showMessageDialog(e.getMessage());
                    }
                    break;

                case 1: {
                    progressDialog.dismiss();

                }
                break;
                case 2:
                    progressDialog.dismiss();
                    WebView wv = new WebView(Login.this);
                    wv.loadData(responseBody, "text/html", "utf-8");
                    AlertDialog alert = new AlertDialog.Builder(Login.this).create();
                    alert.setTitle(R.string.app_name);
                    alert.setView(wv);
                    alert.setIcon(R.drawable.ic_menu_gallery);
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    };
                    alert.setButton("OK", clickListener);
                    alert.show();
                    break;
                case 3:
                    progressDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    ProgressDialog progressDialog;
    /**
     * Static, so the last fetched token outlives this activity instance and is shared by every
     * Login instance.
     */
    static String deviceToken = "";


    /**
     * Returns the text of the first child of the first element named tag, or "" when that element
     * is empty. For example, a reply containing <balance>150</balance> gives "150", while
     * <balance/> gives "". If the tag is missing entirely, item(0) is null and the call throws;
     * the handler's catch turns that into a dialog.
     */
    private static String getXmlTagValue(final String tag, final Element element) {
        final NodeList nodes = element.getElementsByTagName(tag).item(0).getChildNodes();
        return (nodes.item(0) != null) ? nodes.item(0).getNodeValue() : "";
    }

    /**
     * Runs on the thread started by the login click. Success never touches views directly: it
     * stores the reply and lets responseHandler do the UI work. If building or starting the task
     * throws, the exception message is treated as the reply, so message 0 tries to parse it as XML
     * and normally ends in the error dialog.
     */
    private void sendRequest(final String url) {
        try {
            new HttpRequestTask(Login.this, url, new ResponseCallback() {
                @Override
                public void onResponse(String output) {
                    responseBody = output;
                    responseHandler.sendEmptyMessage(0);
                }
                @Override
                public void onFailure() {
                    loadingHelper.dismiss();
                    showMessageDialog("Unable to connect to the server");
                }
            }).execute();

        } catch (Exception exception) {
            responseBody = exception.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    private void showMessageDialog(String result) {
        ViewGroup viewGroup = findViewById(android.R.id.content);
        // Inflates against the content root with attachToRoot false, so layout parameters resolve
        // without adding the view to the screen. The view is then handed to the dialog.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog, viewGroup, false);
        TextView textView = (TextView) dialogView.findViewById(R.id.tvDialogText);
        textView.setText(result);
        Button btnOk = (Button) dialogView.findViewById(R.id.buttonOk);
        AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // The listener is set after show() and captures the final dialog reference, so the custom
        // OK button closes this particular dialog.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.login);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        usernameField = (EditText) findViewById(R.id.etUsername);
        welcomeText = (TextView) findViewById(R.id.textView);
        passwordField = (EditText) findViewById(R.id.etPassword);
        passwordToggle = (ImageView) findViewById(R.id.imgPassword);
        // The tag holds the drawable id of the current eye icon and is the only record of whether
        // the password is hidden. It starts as the hide icon, matching a masked field.
        passwordToggle.setTag(R.drawable.ic_hide_password);
        usernameLayout = findViewById(R.id.CustomTextInputLayout);
        passwordLayout = findViewById(R.id.CustomTextInputLayout2);
        loginFlipper = findViewById(R.id.view_flipper);

        secondaryFlipper = findViewById(R.id.view_flipper1);
        rememberCheckBox = (CheckBox) findViewById(R.id.chkRemember);
        forgotText = (TextView) findViewById(R.id.tvForgot);
        forgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(getApplicationContext(),Forgot.class));
            }
        });
        registerText = (TextView) findViewById(R.id.tvRegister);
        loginButton = (Button) findViewById(R.id.bttnLogin);
        registerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity( new Intent(getApplicationContext(),Register.class));
            }
        });
        welcomeText.setText("Welcome to " + getString(R.string.app_name));
        usernameField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clears the validation error as soon as the user edits the field, so an old
                // message does not stay beside new input.
                usernameLayout.setError(null);
                usernameLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                passwordLayout.setError(null);
                passwordLayout.setErrorEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is a boxed Integer, so both sides are turned into strings before
                // comparing them rather than comparing references.
                if (String.valueOf(passwordToggle.getTag()).equals(String.valueOf(R.drawable.ic_hide_password))) {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordToggle.setImageResource(R.drawable.ic_show_password);
                    passwordToggle.setTag(R.drawable.ic_show_password);
                } else {
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    passwordToggle.setTag(R.drawable.ic_hide_password);
                    passwordToggle.setImageResource(R.drawable.ic_hide_password);
                }
                // Changing the input type can reset the field's typeface, so the bold face is set
                // again after every toggle. The cursor is also moved back to the end of the text,
                // which the type change may have moved.
                passwordField.setTypeface(Typeface.DEFAULT_BOLD);
                passwordField.setSelection(passwordField.length());
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                usernameLayout.setEnabled(true);
                passwordLayout.setEnabled(true);

                // Checks run in a fixed order and stop at the first failure: empty number, then a
                // length other than 10, then empty password. For example, "98765" has length 5 and
                // only gets the 10-digit error. Only the length is checked, so any 10 characters
                // pass.
                if(usernameField.getText().toString().equals("")){
                    usernameLayout.setError("Please enter mobile no");
                    return;
                }
                if(!(usernameField.getText().length()==10)){
                    usernameLayout.setError("Mobile no must be 10 digit");
                    usernameField.requestFocus();

                    return;
                }
                else if(passwordField.getText().toString().equals("")){
                    passwordLayout.setError("Please enter the password");
                    return;
                }

                // The token is fetched on every login attempt. The loading dialog and the request
                // start only after it succeeds, so a token failure shows its own message and sends
                // nothing.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("Login", "getInstanceId failed", task.getException());
                            showMessageDialog("Unable to get the device token");
                            return;
                        }
                        deviceToken = task.getResult().getToken();
                        // loadingHelper is first assigned here. responseHandler and the failure
                        // callback both dismiss it, so they rely on this line having run before
                        // any reply arrives.
                        loadingHelper = LoadingDialogHelper.getInstance();
                        loadingHelper.show(Login.this, getString(R.string.app_name), false);
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // The username and password are URL-encoded, while the token
                                    // and the ANDROID_ID value are added as they are. The fields
                                    // are read on the worker thread at send time.
                                    sendRequest(ApiConfig.baseUrl + "login.aspx?UserName=" + URLEncoder.encode(usernameField.getText().toString(), "UTF-8") + "&Password=" + URLEncoder.encode(passwordField.getText().toString(), "UTF-8") + "&update=" + true + "&token=" + deviceToken + "&SerialNo=" + Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID) + "&SerialNoUpdate=" + false);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                });
            }
        });



        loginFlipper.setInAnimation(this, R.anim.move);
        loginFlipper.setOutAnimation(this, R.anim.move1);
        // Each flipper advances once from its first child to its second, playing the entry and
        // exit animations when the screen opens.
        loginFlipper.showNext();

        secondaryFlipper.setInAnimation(this, R.anim.in_from_right);
        secondaryFlipper.setOutAnimation(this, R.anim.out_to_left);
        secondaryFlipper.showNext();
    }


}
