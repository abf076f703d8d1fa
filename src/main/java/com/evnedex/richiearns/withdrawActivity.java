/*
 * Lets the user request a payout of their whole coin balance once it reaches 10000 and a payment
 * account is entered. A valid request emails the details through JavaMailAPI, then starts two
 * independent Volley chains. In the first, balance() then addBalance() subtract the withdrawn
 * amount from the server balance. In the second, history() then addHistory() append a dated entry
 * to the server history. Both chains copy server replies into the "UserInfo" preferences, and
 * StartApp ads show on open and on each tap.
 */
package com.evnedex.richiearns;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class withdrawActivity extends AppCompatActivity {

    /**
     * Amount being withdrawn: the full stored balance, re-read on each tap. addBalance() and
     * addHistory() read it when their requests are built.
     */
    int bal;
    String userid,addbal,addbal1;
    int addbad;

    Spinner dropdown;
    /**
     * subject and message must be set before sendMail(), which passes these fields to JavaMailAPI.
     */
    String mail,message,subject,text;
    TextView with;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    private StartAppAd startAppAd = new StartAppAd(this);


    EditText withacc;

    TextView withbtn;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);


        dropdown = findViewById(R.id.spinner1);
        with =  findViewById(R.id.with);
        withacc =  findViewById(R.id.withacc);
        withbtn =  findViewById(R.id.withbtn);
        sharedPreferences = getSharedPreferences("UserInfo",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        startAppAd.showAd();

        userid = sharedPreferences.getString("userid","null");
        String balan = sharedPreferences.getString("Balance","0");
        // Uses "0" when nothing is stored; parseInt throws NumberFormatException if the stored
        // text is not a plain integer.
        bal = Integer.parseInt(balan);


        // Payment types offered; the chosen text is appended to the mail subject with no space,
        // giving for example "WithdrawalPaytm".
        String[] items = new String[]{"UPI", "Paytm", "Gpay", "PhonePe"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);

        withbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // the balance as it stands now: an earlier withdrawal has debited it
                bal = Integer.parseInt(sharedPreferences.getString("Balance","0"));
                // Requires both a balance of at least 10000 and a non-empty account; otherwise
                // only the notice and an ad are shown and nothing is sent.
                if (bal >= 10000 && !withacc.getText().toString().isEmpty()) {
                    startAppAd.showAd();

                    subject = "Withdrawal" + dropdown.getSelectedItem().toString();
                    // The rupee figure uses integer division by 1000, so 12500 coins gives "Rs.
                    // Coins 12".
                    message = "User Id : "+ userid +" " +"\n Withdrawal Acount : "+withacc.getText()+ "\n  Withdrawal Acount Type : " +subject+" "+ "\n Amount : "+"Coins "+ sharedPreferences.getString("Balance", "Coins 0")+"\n Rs. Coins " +Integer.parseInt(sharedPreferences.getString("Balance", "Coins 0")) / 1000;
                    with.setText(bal +" Coins Withdraw Requested Successfully ");
                    // These calls only start or queue work: the mail and the two request chains
                    // run separately, and the status text and toast appear before any of them
                    // finish.
                    sendMail();
                    balance();
                    history();
                    Toast.makeText(getApplicationContext(), bal +"Rs Withdraw Successfully ", Toast.LENGTH_LONG).show();

                } else {
                    with.setText("Minimum Withdarwal Amount is 10000 Coins or Enter Payment Detials");
                    startAppAd.showAd();
                    Toast.makeText(getApplicationContext(), "Minimum Withdarwal Amount is 10000 Coins", Toast.LENGTH_LONG).show();

                }

            }
        });
    }


    private void sendMail(){
        //Sending Email
        mail ="payout.team@mail.example";
        JavaMailAPI javaMailAPI = new JavaMailAPI(this, mail, subject, message);

        javaMailAPI.execute();
    }

    /**
     * Fetches the current server balance, stores it as "Balance", then calls addBalance(), so the
     * debit uses the fresh value rather than the one read on tap.
     */
    private void balance(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.taskcoins.example/balance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();

                //here we are storing the returned balance
                editor.putString("Balance",response);
                editor.apply();
                addBalance();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);
    }

    private void addBalance(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.taskcoins.example/addbalance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();
                //here we are storing the returned balance
                editor.putString("Balance", response);
                editor.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // Example: a fresh balance of 13100 with bal 12500 posts "600"; if nothing changed
                // since the tap, it posts "0". This read defaults to "", which parseInt rejects,
                // so it depends on balance() having just stored a value.
                addbal = sharedPreferences.getString("Balance","");
                addbad = Integer.parseInt(addbal);
                addbad = addbad - bal;
                addbal1 = String.valueOf(addbad);
                params.put("id", userid);
                params.put("balance",addbal1);

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);

    }


    /**
     * Fetches the existing history text and caches it as "withdrawal" before addHistory() appends
     * to it; this chain runs independently of the balance chain.
     */
    private void history(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.taskcoins.example/history.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();

                //here we are storing the returned history
                editor.putString("withdrawal",response);
                editor.apply();
                addHistory();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);
    }


    /**
     * Posts the whole history string with a new entry appended, so the server receives the
     * complete list rather than a single row.
     */
    private void addHistory(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.taskcoins.example/addhistory.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();
                //here we are storing the returned history
                editor.putString("withdrawal", response);
                editor.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                // Date only, without time, formatted with the device's default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());

                String addbal1 = sharedPreferences.getString("withdrawal"," ");
                // Each entry ends with '@', the separator WithdrawHistry splits on. With bal
                // 12500, the text appended is a space, the date, a space, then "12500 Rs
                // Withdrawal Successfully @".
                addbal1 = addbal1 + " " +currentDateandTime + " "+ bal +" Rs Withdrawal Successfully @";



                params.put("id", userid);
                params.put("withdrawal",addbal1);

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);
    }
}
