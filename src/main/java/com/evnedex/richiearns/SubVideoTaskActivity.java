/*
 * Runs one video task: the user watches rewarded Unity ads, and each completed ad advances a
 * counter toward taskCount. Once the counter reaches taskCount, a finish button appears. Tapping
 * it chains two Volley POSTs: balance() fetches the server balance, then addBalance() sends it
 * back raised by 600. Meanwhile the task's completion key is written to the "UserInfo"
 * preferences. The task name comes from the "videotask" preference and the user id from "userid".
 * StartApp interstitials show on exit and automatically between screens, and backing out before
 * the counter is full asks for confirmation.
 */
package com.evnedex.richiearns;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class SubVideoTaskActivity extends AppCompatActivity {

    TextView viewcount , maintitle, clickcount;
    Button pre, next,starttask,finish;
    /**
     * Number of completed ads needed before finishing is offered; nextbtn() caps curentPage at
     * this value, and finissh() and onBackPressed() compare against it.
     */
    int taskCount = 5;
    /**
     * Completed-ad counter, starting at 0; changed by nextbtn(), pretbtn() and the pre click
     * handler.
     */
    int curentPage = 0;
    /**
     * Prefix of the progress title, so after three completed ads the title reads "Video 3".
     */
    private String taskTextView = "Video";
    TextView title,finishcount1;
    private Boolean testMode = false;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    /**
     * Placement id used both for the readiness check and for showing the ad in
     * DisplayRewardedAd().
     */
    private final String surfacingId = "rewardedVideo";
    /**
     * Created along with this activity and used for the exit ad in both onBackPressed() and
     * onBackPressed1().
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    /**
     * Kept as one instance so onDestroy() removes the same object that onCreate() registered.
     */
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();

    /**
     * Task name such as "Video Task 1". It picks the completion key the finish handler writes.
     * With spaces removed and lowercased ("videotask1"), it is also the key the error listeners
     * remove.
     */
    String main = "";

    /**
     * Working values for addBalance(): addbal holds the stored balance text, addbad its integer
     * value plus the reward, and addbal1 the text that gets posted.
     */
    String userid,addbal,addbal1;
    int addbad;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_video_task);

        sharedPreferences = getSharedPreferences("UserInfo",MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // Registered here and removed in onDestroy(), so the static Unity Ads listener list does
        // not keep calling into a destroyed activity.
        UnityAds.addListener(unityAdsListener);
        UnityAds.initialize(this, unityGameID, testMode);

        pre = findViewById(R.id.pre);
        next = findViewById(R.id.next);
        starttask = findViewById(R.id.starttask);
        viewcount = findViewById(R.id.viewcount);
        title = findViewById(R.id.title);
        maintitle = findViewById(R.id.maintitle);
        finish = findViewById(R.id.finish);
        finishcount1 = findViewById(R.id.finishcount);
        clickcount = findViewById(R.id.clickcount);

        // Checks connectivity before the views are filled. If offline, it starts the NetworkState
        // screen and calls finish(), but the rest of onCreate() still runs because finish() only
        // schedules the close.
        NetworkState();

        // Falls back to "Task" when no name was stored; in that case the finish switch matches no
        // case and writes no completion key.
        main = sharedPreferences.getString("videotask","Task");
        maintitle.setText(main);
        // Defaults to the text "null", which is then posted as the id in both reward requests.
        userid = sharedPreferences.getString("userid","null");

        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // The previous button starts hidden; this is the only place in the class that sets its
        // visibility.
        pre.setVisibility(View.GONE);

        //Show an Ad every 30 seconds
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setSecondsBetweenAds(30)
        //Show an Ad every 3 screens
                        .setActivitiesBetweenAds(3));



        // Reachable only after finissh() has shown the button at curentPage == taskCount.
        // balance() just queues the first request, so the completion key, toast and close all
        // happen at once while the reward chain continues in the background. If either request
        // fails, its error listener deletes the key again.
        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = new ProgressDialog(SubVideoTaskActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setTitle("Loading...");
                progressDialog.show();

                balance();
                // Example: main "Video Task 3" writes "videotask3" = "Task 3 Completed"; any other
                // name writes nothing.
                switch (main) {
                    case "Video Task 1":
                        editor.putString("videotask1","Task 1 Completed");
                        editor.apply();
                        break;
                    case "Video Task 2":
                        editor.putString("videotask2","Task 2 Completed");
                        editor.apply();
                        break;
                    case "Video Task 3":
                        editor.putString("videotask3","Task 3 Completed");
                        editor.apply();
                        break;
                    case "Video Task 4":
                        editor.putString("videotask4","Task 4 Completed");
                        editor.apply();
                        break;
                    case "Video Task 5":
                        editor.putString("videotask5","Task 5 Completed");
                        editor.apply();
                        break;
                }

                Toast.makeText(getApplicationContext(), main+" Completed", Toast.LENGTH_LONG).show();
                // curentPage equals taskCount here, so onBackPressed() goes straight to
                // onBackPressed1() and shows the StartApp back ad without the confirmation dialog.
                onBackPressed();
                finish();
                progressDialog.dismiss();
            }
        });

        // Each tap tries to show one rewarded ad; progress advances only in onUnityAdsFinish()
        // when the ad reports COMPLETED.
        starttask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DisplayRewardedAd();
            }
        });

        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curentPage--;
                pretbtn();
            }
        });

        // Advances the counter through the same nextbtn() path a completed ad uses, so finissh()
        // and the title update identically.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextbtn();
            }

        });

    }

    @Override
    public void onBackPressed() {
        // At or past taskCount the user leaves directly. Before that, a yes/no dialog confirms
        // leaving without the reward, and "no" (a null listener) just closes the dialog.
        if (curentPage >= taskCount ){
            onBackPressed1();
        }else {

            new AlertDialog.Builder(this) .setTitle("Really Exit this Task?")
                    .setMessage("Coins Not Added Finish full Task - you want to exit?")
                    .setNegativeButton(android.R.string.no, null).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    // Calls AppCompatActivity's onBackPressed directly, bypassing this override so
                    // the dialog is not shown again.
                    startAppAd.showAd();   SubVideoTaskActivity.super.onBackPressed();
                }
            }).create().show();

        }
    }


    @Override
    protected void onDestroy() {
        UnityAds.removeListener(unityAdsListener);
        super.onDestroy();
    }

    /**
     * Receives Unity Ads callbacks without checking the placement string, so a COMPLETED finish of
     * any placement advances the task.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String s) {
        }

        @Override
        public void onUnityAdsStart(String s) {
        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

            // Only COMPLETED advances the counter; SKIPPED and ERROR just show a toast, and the
            // user must start another ad.
            if (finishState.equals(UnityAds.FinishState.COMPLETED)){
                nextbtn();
                Toast.makeText(getApplicationContext(),"COMPLETED",Toast.LENGTH_LONG).show();
            }else if (finishState.equals(UnityAds.FinishState.SKIPPED)){
                Toast.makeText(getApplicationContext(),"SKIPPED",Toast.LENGTH_LONG).show();
            }else if (finishState.equals(UnityAds.FinishState.ERROR)){
                Toast.makeText(getApplicationContext(),"ERROR",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Toast.makeText(getApplicationContext(),"ERROR",Toast.LENGTH_LONG).show();
        }
    }


    public void DisplayRewardedAd(){

        // isReady stays false until the SDK has loaded an ad for this placement, for example right
        // after initialize() or on a slow network. The user is told to tap again instead of the
        // call waiting.
        if(UnityAds.isReady(surfacingId)){
            UnityAds.show(this, surfacingId);
        }else {
            Toast.makeText(getApplicationContext(),"Network Slow Click Again",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Example with taskCount 5: from 4 the counter becomes 5, shows "Task Finish", sets "5/5",
     * reveals the finish button and titles "Video 5". A further call clamps 6 back to 5 and
     * repeats the toast.
     */
    private void nextbtn(){
        curentPage++;
        if (curentPage >= taskCount){
            curentPage = taskCount;

            Toast.makeText(getApplicationContext(),"Task Finish",Toast.LENGTH_SHORT).show();
        }

        updatepagec();
        finissh();
        title.setText(taskTextView + " "+ curentPage);
    }
    /**
     * Clamps at 0 with a "No Task" toast. It never calls finissh(), so the finish button keeps
     * whatever visibility it had.
     */
    private void pretbtn(){
        curentPage --;
        if (curentPage < 0 ){
            curentPage = 0;
            Toast.makeText(getApplicationContext(),"No Task",Toast.LENGTH_SHORT).show();
        }
        updatepagec();
        title.setText(taskTextView + " "+ curentPage);
    }


    /**
     * getActiveNetworkInfo returns null when there is no default network, so both null and a
     * not-connected network count as offline.
     */
    public void NetworkState() {
        ConnectivityManager connectivityManager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo==null || !networkInfo.isConnected()){
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();

            startActivity(new Intent(getApplicationContext(),NetworkState.class));
            finish();
        }
    }
    private void updatepagec(){
        // Text such as "3/5" for the counter view.
        String total = curentPage +"/"+taskCount;
        viewcount.setText(total);
    }
    /**
     * Shows the finish button only when the counter has reached taskCount; every nextbtn() call
     * re-evaluates this.
     */
    private void finissh(){
        if (curentPage >= taskCount){
            finish.setVisibility(View.VISIBLE);
        }else {
            finish.setVisibility(View.GONE);
        }
    }


    /**
     * First step of the reward chain: posts the user id, stores the trimmed reply as "Balance",
     * then calls addBalance(). addBalance() is started only from this listener, so the raise is
     * always computed from the fresh server value.
     */
    private void balance(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.taskcoins.example/balance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Trimmed so spaces or line breaks around the number don't reach Integer.parseInt
                // in addBalance().
                response = response.trim();

                //here we are storing the returned balance
                editor.putString("Balance", response);
                editor.apply();

                // apply() updates the in-memory preferences at once, so addBalance()'s getParams
                // reads the value just stored even before it reaches disk.
                addBalance();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                // the coins weren't added: the task stays open to be done again
                editor.remove(main.replace(" ", "").toLowerCase()).apply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                return params;
            }

        };

        // 30-second initial timeout with Volley's default retry count and backoff multiplier; a
        // retry sends the same POST again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);
    }


    /**
     * Second step: posts the stored balance plus 600 and stores the server's reply as the new
     * "Balance".
     */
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
                // the coins weren't added: the task stays open to be done again
                editor.remove(main.replace(" ", "").toLowerCase()).apply();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                // reward of 600 coins for finishing the task
                addbal = sharedPreferences.getString("Balance","0");
                // Example: stored "2400" posts balance "3000". Text that is not a plain integer
                // makes parseInt throw NumberFormatException while the request body is built.
                addbad = Integer.parseInt(addbal);
                addbad = addbad + 600;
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
     * Lets StartApp handle the back press (its ad) before normal back navigation; used when the
     * task is complete.
     */
    public void onBackPressed1() {
        startAppAd.onBackPressed();
        super.onBackPressed();
    }


}
