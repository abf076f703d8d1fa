/*
 * Login screen: it checks the username and password on the device, then signs in with two chained
 * POST requests and caches the returned profile in the "UserInfo" preferences. login() sends the
 * credentials first, and only the exact reply "Login success" leads to getuesr(). getuesr() sends
 * the credentials again, splits the reply into five profile fields, stores them and opens
 * AppSartActivity. The checkbox decides whether the stored login state reads "loggedin", which
 * onCreate checks on the next launch to skip this screen. Both requests report failures only by
 * toast and leave the user on this screen.
 */
package com.evnedex.richiearns;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends AppCompatActivity {


    EditText lusername,lpassword;
    CheckBox lcheak;
    Button loginbtn;
    TextView errtxt,refer;
    SharedPreferences sharedPreferences;
    String loginstatus,refere;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // The profile keys written in getuesr and the login-state key live in this "UserInfo"
        // file, which the task screens open under the same name.
        sharedPreferences = getSharedPreferences("UserInfo",MODE_PRIVATE);
        lusername = findViewById(R.id.lusername);
        lpassword = findViewById(R.id.lpassword);
        lcheak = findViewById(R.id.lchack);
        loginbtn = findViewById(R.id.loginbtn);
        errtxt = findViewById(R.id.errtxt);

        // A missing key yields "", which never equals "loggedin", so first launches and logged-out
        // users stay on this screen.
        loginstatus = sharedPreferences.getString(getResources().getString(R.string.preloadsate),"");


        refer= findViewById(R.id.refer);



        StartAppSDK.init(this,"YOUR_STARTAPP_APP_ID",false);
        // One editor is kept for the activity's lifetime and is reused by getuesr for every
        // profile and login-state write.
        editor = sharedPreferences.edit();

        // The connectivity check only warns by toast; it does not stop the rest of onCreate or
        // disable the login button.
        NetworkState();



        // finish() does not return from onCreate, so the click listeners below are still set up on
        // the closing activity.
        if(loginstatus.equals("loggedin"))
        {

            startActivity(new Intent(MainActivity.this,AppSartActivity.class));
            finish();


        }








        TextView openlogin =findViewById(R.id.linksingup);



        openlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                
                openlogin();

            }
        });




        loginbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String username= lusername.getText().toString(),password=lpassword.getText().toString();

                // The single & runs both validators every time; neither has side effects, so the
                // outcome matches &&.
                if(validUsername(username)&validPassword(password)){
                    login(username,password);

                    // login() only queues a network request, so the error text is cleared right
                    // away, before any reply arrives.
                    restError();
                }



                else{


                    if(!validUsername(username)){


                        errtxt.setVisibility(View.VISIBLE);
                        errtxt.setText("Please Enter Valid User Name");
                    }


                    // When both checks fail, this second setText replaces the username message, so
                    // only the password message is shown.
                    if(!validPassword(password)){

                        errtxt.setVisibility(View.VISIBLE);
                        errtxt.setText("Please Enter Valid Password");
                    }


                    Toast.makeText(MainActivity.this, "Please Enter Valid Detials", Toast.LENGTH_LONG).show();
                    setError();

                }


            }
        });


    }


    private void setError() {



    }

    /**
     * Posts the credentials as form parameters and shows a non-cancelable dialog until either a
     * reply or a Volley error arrives; every outcome dismisses it and shows a toast.
     */
    private void login(final String username, final String password) {
        //Showing the progress dialog
        final ProgressDialog loading = new ProgressDialog(this);
        loading.setCancelable(false);
        loading.setIndeterminate(false);
        loading.setTitle("Login...");
        loading.show();


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/login.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String result = response.trim();
                        // The match is exact after trimming, so "Login success\n" passes, but
                        // "login success" or any other wording counts as a failure and is only
                        // toasted.
                        if(result.equals("Login success"))
                        {

                            // The profile request starts here, but the dialog is dismissed right
                            // after, so it runs with no dialog and reports its own failures only
                            // as toasts.
                            getuesr(username,password);


                            loading.dismiss();
                            Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            loading.dismiss();
                            Toast.makeText(MainActivity.this, result, Toast.LENGTH_SHORT).show();
                        }





                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String,String> params = new HashMap<>();

                //Adding parameters
                params.put("username", username);
              params.put("password", password);

                //returning parameters
                return params;
            }
        };
        // Each attempt gets a 30000 ms timeout, with Volley's default retry count and backoff
        // multiplier; getuesr uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addreq(stringRequest);






    }





    public void openlogin() {

        startActivity(new Intent(MainActivity.this,RegisterActivity.class));

    }

    /**
     * Fetches the profile with the same credentials and, on a well-formed reply, stores it and
     * opens AppSartActivity; it is called only after login() has seen "Login success".
     */
    public void getuesr(final String username, final String password){


        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://backend.example/user.php"
                ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Response fields: id-name-phone-email-balance; the email may hold hyphens itself
                        Matcher value = Pattern.compile("(.*?)-(.*?)-(.*?)-(.*)-(.*)").matcher(response.trim());
                        if(!value.matches())
                        {
                            // A reply that does not match is shown as is and nothing is stored, so
                            // any profile values already in the preferences stay untouched.
                            Toast.makeText(MainActivity.this, response.trim(), Toast.LENGTH_SHORT).show();
                            return;
                        }

                        editor.putString("userid",value.group(1));
                        editor.putString("username",value.group(2));
                        editor.putString("phone",value.group(3));
                        editor.putString("useremail",value.group(4));
                        editor.putString("Balance",value.group(5));
                        // apply() updates the in-memory preferences at once and writes to disk in
                        // the background, so the read on the next line already sees the new
                        // userid.
                        editor.apply();

                        if(!sharedPreferences.getString("userid","null").equals("null"))
                        {

                            // finish() only schedules the close, so the login-state write below
                            // still runs after the next screen has been started.
                            startActivity(new Intent(MainActivity.this,AppSartActivity.class));
                            finish();


                            // When unchecked, "loggedout" is stored, so onCreate shows this screen
                            // again on the next launch even though the profile stays cached.
                            if(lcheak.isChecked()){
                                editor.putString(getResources().getString(R.string.preloadsate),"loggedin");

                            }else {
                                editor.putString(getResources().getString(R.string.preloadsate),"loggedout");

                            }
                            editor.apply();
                        }




                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    }


                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Creating parameters
                Map<String,String> params = new HashMap<>();

                //Adding parameters


               params.put("username", username);
                params.put("password", password);

                //returning parameters
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(this).addreq(stringRequest);




    }


    private boolean validUsername(String s) {

            // Only ASCII letters, digits and underscore are allowed, 4 to 29 characters: "ab_1"
            // passes, while "abc" (3 characters) and "ab c" fail.
            return checkRegex("^[A-Za-z0-9_]{4,29}$", s);


    }

    private boolean validPassword(String s)
    {
        // Any non-empty text is accepted, including a single space.
        return !s.isEmpty();
    }

    private boolean checkRegex(String regx, String s) {
        // The pattern is compiled on every call; matches() needs the whole string to fit, so the ^
        // and $ anchors change nothing.
        Pattern p = Pattern.compile(regx);
        Matcher m = p.matcher(s);

        return m.matches();
    }

    private void restError() {
        //set the initial message

        errtxt.setVisibility(View.INVISIBLE);
        errtxt.setText("");

    }

    public  void NetworkState(){

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();


        // getActiveNetworkInfo() returns null when no network is active, which counts as offline,
        // as does a network that is present but not connected.
        if(networkInfo == null || !networkInfo.isConnected())
        {
            Toast m = Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG);
            m.show();

        }

        }




}
