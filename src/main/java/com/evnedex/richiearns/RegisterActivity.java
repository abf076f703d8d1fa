/*
 * Sign-up screen. It validates the form locally, posts the new account to the backend and, when
 * registration is confirmed and a referral code was given, starts two follow-up request chains
 * that credit the referring account. All requests use the shared MySingleton queue with a
 * 30-second timeout. Their callbacks pass data through the fields refer, referbal and referbal2,
 * so the second request of each chain depends on the first one's reply. The activity finishes
 * right after queuing the chains, and their outcomes are reported only through toasts on the
 * application context.
 */
package com.evnedex.richiearns;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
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
import com.hbb20.CountryCodePicker;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends AppCompatActivity {
    EditText  susername, spassword, scpassword, sphoneno, semailid,refer1;

    TextView serrtxt;
    Button singupbtn;
    TextView verifysc;
    boolean otp;

    /**
     * refer holds the referral code from the latest sign-up tap. referbal and referbal2 hold the
     * trimmed replies of the balance and refer lookups, which addBalance and addrefer read later.
     */
    String fullphone,ip,refer,referbal,referbal2;
    CountryCodePicker ccp;
    SharedPreferences sharedPreferences;
    private static final String TAG = "RegisterActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        susername =findViewById(R.id.susername);
        spassword = findViewById(R.id.spassword);
        scpassword = findViewById(R.id.scpassword);
        sphoneno = findViewById(R.id.sphoneno);
        semailid = findViewById(R.id.semailid);
        serrtxt = findViewById(R.id.serrtxt);
       refer1= findViewById(R.id.refer);
       ccp=findViewById(R.id.ccp);
        // Read once when the screen is created, so a country chosen later does not change this
        // value.
        fullphone = ccp.getSelectedCountryCodeWithPlus();
         sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
         singupbtn=findViewById(R.id.singupbtn);
        // Only shows a warning toast; the form stays usable while offline.
        NetworkState();
        // The device's Android ID, sent to the server as the ips field on registration.
        ip = Settings.System.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);

         TextView tx=findViewById(R.id.linklogin);

         tx.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 openlogin();

             }
         });

         sharedPreferences.edit();


       singupbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String Susername = susername.getText().toString();
                String Spassword = spassword.getText().toString();
                String Scpassword = scpassword.getText().toString();
                String Sphoneno = sphoneno.getText().toString();
                String Semailid = semailid.getText().toString();
              refer=refer1.getText().toString();

                // The single & runs every validator instead of stopping at the first failure; the
                // result is the same as with &&.
                if (validUsername(Susername)&validPassword(Spassword)&validCPassword(Spassword,Scpassword)& validPhoneNo(Sphoneno)&validEmail(Semailid)) {


                  restError();


                    register(Susername, Spassword,  Sphoneno, Semailid,refer,ip);
                } else {
                    // set error messages
                    if (!validUsername(Susername)) {
                        // Each failing check overwrites the same text view, so only the last
                        // failing message stays visible; for example, a bad username plus a bad
                        // email leaves "Please Enter Valid Email ID".
                        serrtxt.setVisibility(View.VISIBLE);
                        serrtxt.setText("Please Enter Valid User Name");
                    }
                    if (!validPassword(Spassword)) {
                        serrtxt.setVisibility(View.VISIBLE);
                        serrtxt.setText("Please Enter Valid Password");
                    }
                    if (!validCPassword(Spassword,Scpassword)) {
                        serrtxt.setVisibility(View.VISIBLE);
                        serrtxt.setText("Password not match");
                    }

                    if (!validPhoneNo(Sphoneno)) {
                        serrtxt.setVisibility(View.VISIBLE);
                        serrtxt.setText("Enter 10 Digit only");
                    }
                    if (!validEmail(Semailid)) {
                        serrtxt.setVisibility(View.VISIBLE);
                        serrtxt.setText("Please Enter Valid Email ID");
                    }

                    Toast.makeText(RegisterActivity.this, "Please Enter Valid Detials", Toast.LENGTH_LONG).show();

                    setError();




                }



            }
        });

    }


     //    Method for validate username
     private boolean validUsername(String susername) {
         // Accepts 4 to 29 letters, digits or underscores and nothing else: "ab_1" passes, while
         // "abc" and "john doe" fail.
         String USERNAME_PATTERN = "^[A-Za-z0-9_]{4,29}$";
         return checkRegex(USERNAME_PATTERN, susername);
     }

     //    Method for validate password
     private boolean validPassword(String spassword) {
         // Any non-empty password is accepted, even a single space.
         return !spassword.isEmpty();
     }


    private boolean validCPassword(String spassword,String scpassword) {
        return spassword.equals(scpassword);
    }

    private boolean validPhoneNo(String sphoneno) {
        // An optional 0 or 91 prefix followed by ten digits starting with 6 to 9, matched against
        // the whole input: "9876543210" and "919876543210" pass, while "5876543210" and "98765
        // 43210" fail.
        String PHONE_PATTERN = "(0|91)?[6-9][0-9]{9}";

        return checkRegex(PHONE_PATTERN, sphoneno);
    }

    // method for validate email
    private boolean validEmail(String semailid) {
        // Needs at least one allowed character before an @ and at least one character of any kind
        // after it, so "a@b" passes while "@b" and "a@" fail.
        String EMAIL_PATTERN = "^[A-Za-z0-9+_.-]+@(.+)$";
        return checkRegex(EMAIL_PATTERN, semailid);

    }
    // method for resetting the error message
    private void restError() {

            serrtxt.setVisibility(View.INVISIBLE);
            serrtxt.setText("");

    }

    //    common method for validation with regex
    private boolean checkRegex(String regex, String string) {
        // The pattern is compiled on each call, and matches() requires the whole string to fit,
        // not just part of it.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);

        return matcher.matches();
    }

    private void register(String susername, String spassword,  String sphoneno,String semailid,String refer, String ip) {

        final boolean finalRigi;
        // A referral code counts only if it has at least six characters; shorter or empty input
        // still registers the account but credits no one, and the toast appears before the request
        // is sent.
        if (!refer.isEmpty()&& refer.length()>=6) {
            finalRigi = true;
        }else {
            finalRigi = false;
            Toast.makeText(getApplicationContext(),"Not Refer",Toast.LENGTH_LONG).show();
        }


        StringRequest registerrequest = new StringRequest(Request.Method.POST, "https://api.backend.example/registration.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String resm=response.trim();
                // Success is recognised only when the trimmed body equals this exact text; any
                // other body is shown to the user as the failure message.
                if (resm.equals("successfully Registerd")) {
                    if (finalRigi) {
                        // Both chains are queued without waiting for each other, and each uses its
                        // own field, so they can finish in either order without overwriting each
                        // other's value.
                        balance();
                        refer();
                    }
                    Toast.makeText(RegisterActivity.this, resm, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing here does not cancel the queued chains; nothing in this class
                    // cancels requests.
                    finish();
                } else {
                    Toast.makeText(RegisterActivity.this, resm, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            Toast.makeText(RegisterActivity.this,"Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The referral code is not among these fields; only the follow-up requests send
                // it.
                Map<String, String> params = new HashMap<>();
                params.put("username", susername);
                params.put("password", spassword);
                params.put("phone", sphoneno);
                params.put("emailid", semailid);
                params.put("ips", ip);
                return params;
            }
        };
        // 30-second socket timeout with Volley's default retry count and backoff multiplier; every
        // request in this class uses the same policy.
        registerrequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(RegisterActivity.this).addreq(registerrequest);

    }
    private void setError() {


    }
    /**
     * The login screen opens on top without finishing this one, so Back returns to the
     * registration form.
     */
    public void openlogin(){
        Intent openlogin=new Intent(this, MainActivity.class);
        startActivity(openlogin);

    }


    /**
     * Unlike the NetworkState screen, this check never leaves the form; a null or disconnected
     * network only triggers the toast.
     */
    public void NetworkState(){
        ConnectivityManager connmanager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actinfo=connmanager.getActiveNetworkInfo();
        if(actinfo!=null && actinfo.isConnected()){

        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();

        }

    }
    /**
     * First step of crediting the referrer: asks balance.php for the balance of the account whose
     * id is the referral code, stores the trimmed reply in referbal, and only then calls
     * addBalance, which needs that value.
     */
    private void balance(){
        StringRequest request = new StringRequest(Request.Method.POST,"https://api.backend.example/balance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String bal=response.trim();
                referbal = bal;
                addBalance();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the chain stops here and addBalance is never called.
                Toast.makeText(getApplicationContext(), error.toString(),Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();
                params.put("id",refer);


                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(request);
    }
    /**
     * Sends the referrer's new balance as an absolute value, the balance.php reply plus 2000; for
     * example, a reply of " 150 " is trimmed to "150" and sent as "2150".
     */
    private void addBalance(){
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.backend.example/addbalance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String bal=response.trim();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                // Volley builds the parameters when it sends the request, not when it is created;
                // a reply that is not a whole number makes Integer.parseInt throw at that point.
                int bal=Integer.parseInt(referbal);
                String s=String.valueOf(bal+2000);
                params.put("id",refer);
                params.put("balance",s);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(request);

    }
    /**
     * Second chain, shaped like balance: looks up the referral code at refer.php, keeps the
     * trimmed reply in referbal2, then calls addrefer.
     */
    private void refer(){
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.backend.example/refer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String bal=response.trim();
referbal2=bal;
addrefer();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();

            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String,String> params = new HashMap<String, String>();
                params.put("id",refer);


                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(request);

    }
    /**
     * Posts the refer.php reply plus 2000 as the new value for the referral code, so a reply of
     * "3" is sent as "2003".
     */
    private void addrefer(){
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.backend.example/addrefer.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String bal=response.trim();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error",Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                int bal=Integer.parseInt(referbal2);
                String s=String.valueOf(bal+2000);
                params.put("id",refer);
                params.put("balance",s);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(request);
        // This toast appears as soon as the request is queued, before the server has answered.
        Toast.makeText(getApplicationContext(),"Refered",Toast.LENGTH_SHORT).show();


    }

}
