/*
 * Shows the user's withdrawal history as a numbered list. history() posts the stored user id,
 * splits the reply on '@', numbers each entry and binds the list. It also caches the raw reply
 * under "withdrawal" in "UserInfo". It runs when the screen opens and again on each tap of the
 * histi view, and each tap also shows a StartApp ad.
 */
package com.evnedex.richiearns;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WithdrawHistry extends AppCompatActivity {
    TextView his,histi;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String userid;
    String with ="";

    ListView list;
    /**
     * Rows shown in the list; cleared and refilled on each response so repeated fetches don't
     * stack entries.
     */
    ArrayList arrayList;
    ArrayAdapter arrayAdapter;
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_histry);

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        sharedPreferences = getSharedPreferences("UserInfo",MODE_PRIVATE);
        editor = sharedPreferences.edit();
        userid = sharedPreferences.getString("userid","null");

        arrayList = new ArrayList<>();

        his = findViewById(R.id.his);
        histi = findViewById(R.id.histi);
        list = findViewById(R.id.list);

        history();



        // The adapter wraps arrayList itself, so rows the response listener adds appear once the
        // adapter is set on the list.
        arrayAdapter = new ArrayAdapter(WithdrawHistry.this, android.R.layout.simple_list_item_1,arrayList);


        histi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                history();
                startAppAd.showAd();
            }
        });
        startAppAd.showAd();
    }

    private void history() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.taskcoins.example/history.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                int i;
                // entries are separated by '@'
                String[] split = response.split("@");
                arrayList.clear();
                int k = 1;
                for (i = 0; i < split.length; i++ ) {
                    arrayList.add(k + ".)" +split[i]);
                    k++;
                }


                // Setting the adapter on every response makes the list redraw with the refilled
                // rows.
                list.setAdapter(arrayAdapter);

                editor.putString("withdrawal",response);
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
                params.put("id", userid);

                return params;
            }

        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);

    }
}
