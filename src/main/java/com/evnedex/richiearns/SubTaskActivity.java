/*
 * Runs one earning task as up to six ad-watching rounds. Pressing the start button shows a Unity
 * Ads interstitial, and the ad's start launches a 30-second countdown. When the countdown ends,
 * the round advances and the progress counters update. The fields curentPage, finishcount,
 * adCliked and taskst are shared by the button listeners, the ad listener, the timer and the
 * helper methods. Once round six is reached and adCliked is at least 3, the finish button marks
 * the task complete in preferences, then chains two POSTs: one reads the server balance and the
 * next raises it by 400.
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
import android.os.CountDownTimer;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.startapp.sdk.adsbase.AutoInterstitialPreferences;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class SubTaskActivity extends AppCompatActivity {
    Button pre;
    Button next;
    Button finish;

    Button starttask;
    TextView viewcount;
    TextView title;
    TextView ins;
    TextView time;
    TextView finishcount1;
    TextView clickcount;
    TextView maintitle;
    TextView task1;
    TextView task2;
    TextView task3;
    TextView task4;
    TextView task5;
    TextView task6;
    TextView task7;
    TextView task8;

    private String unityGameID = "YOUR_UNITY_GAME_ID" ;
    private Boolean testMode  = false;
    private String interAd = "sointer" ;
    /**
     * Number of rounds. curentPage is clamped to 0..taskCount, and the finish button appears only
     * when curentPage equals this value.
     */
    private final int taskCount = 6 ;
    /**
     * Starts at 0, meaning no round finished yet. nextbtn and pretbtn move it by one.
     */
    int curentPage = 0 ;
    private String taskTextView = "Round ";
    private int finishcount = 0;
    /**
     * Not tied to real ad taps. clicked() raises it once per finished countdown whose new page is
     * above 3, so finishing rounds 4, 5 and 6 brings it to 3.
     */
    private int adCliked = 0;

    CountDownTimer countDownTimer;


    private StartAppAd startAppAd = new StartAppAd(this);


    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String userid;

    /**
     * Stays true until the finish button is pressed. onBackPressed uses it to decide whether to
     * ask before leaving.
     */
    boolean taskst = true;

    /**
     * Task label read from preferences. It picks which "taskN" key is marked complete, and the
     * error listeners derive the same key from it.
     */
    String main = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_task);

        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        // The id defaults to the text "null" when none is stored, and it is sent unchanged as the
        // "id" POST parameter.
        userid = sharedPreferences.getString("userid", "null");

        editor = sharedPreferences.edit();
        Integer.parseInt(userid);

        pre = findViewById(R.id.pre);
        next = findViewById(R.id.next);
        starttask = findViewById(R.id.starttask);
        viewcount = findViewById(R.id.viewcount);
        title = findViewById(R.id.title);
        ins = findViewById(R.id.ins);
        time = findViewById(R.id.time);
        finish = findViewById(R.id.finish);
        finishcount1 = findViewById(R.id.finishcount);
        clickcount = findViewById(R.id.clickcount);
        maintitle = findViewById(R.id.maintitle);


        task1 = findViewById(R.id.task1);
        task2 = findViewById(R.id.task2);
        task3 = findViewById(R.id.task3);
        task4 = findViewById(R.id.task4);
        task5 = findViewById(R.id.task5);
        task6 = findViewById(R.id.task6);
        task7 = findViewById(R.id.task7);
        task8 = findViewById(R.id.task8);

        // The default "Task" matches no case in the finish switch, so nothing would be marked
        // complete.
        main = sharedPreferences.getString("task", "Task");
        maintitle.setText(main);


        // When offline, this starts the NetworkState screen and calls finish(). finish() only
        // schedules closing, so the rest of onCreate still runs.
        NetworkState();


        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        //auto ads time
        StartAppAd.setAutoInterstitialPreferences(
                new AutoInterstitialPreferences()
                        .setSecondsBetweenAds(30)
//auto ads per pageview
                        .setActivitiesBetweenAds(3));



        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is not cancelable, and it is dismissed a few lines later, before any
                // network reply arrives.
                final ProgressDialog progressDialog = new ProgressDialog(SubTaskActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(false);
                progressDialog.setTitle("Loading...");
                progressDialog.show();
                // Cleared before the onBackPressed call below, so that call skips the exit dialog
                // and only shows an interstitial.
                taskst = false;
                finish.setVisibility(View.GONE);

                // For example, main "Task 3" stores task3 = "Task 3 Completed". Stripping spaces
                // and lowercasing "Task 3" gives the same key, "task3", which the error listeners
                // remove.
                switch (main) {
                    case "Task 1" : editor.putString("task1", "Task 1 Completed");
                    editor.apply();
                    break;
                    case "Task 2" : editor.putString("task2", "Task 2 Completed");
                        editor.apply();
                        break;
                    case "Task 3" : editor.putString("task3", "Task 3 Completed");
                        editor.apply();
                        break;
                    case "Task 4" : editor.putString("task4", "Task 4 Completed");
                        editor.apply();
                        break;
                    case "Task 5" : editor.putString("task5", "Task 5 Completed");
                        editor.apply();
                        break;
                    case "Task 6" : editor.putString("task6", "Task 6 Completed");
                        editor.apply();
                        break;
                    case "Task 7" : editor.putString("task7", "Task 7 Completed");
                        editor.apply();
                        break;
                    case "Task 8" : editor.putString("task8", "Task 8 Completed");
                        editor.apply();
                        break;
                }


                // Asynchronous. The toast, the dismissal and finish() below all run without
                // waiting for the balance requests.
                balance();
                Toast.makeText(getApplicationContext(), main + " Completed", Toast.LENGTH_LONG).show();

                progressDialog.dismiss();
                startAppAd.showAd();

                onBackPressed();
                finish();

            }
        });


        UnityAds.initialize(this, unityGameID, testMode);
        // The callbacks fire only after an ad is shown, and by then countDownTimer has already
        // been assigned further down in onCreate.
        UnityAds.setListener(new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

                Toast.makeText(getApplicationContext(), "Ad View", Toast.LENGTH_LONG).show();


                //START COUNT TIMER FUNTION
                countDownTimer.start();


                // Hiding the start button while the countdown runs prevents starting a second ad
                // and timer at the same time.
                starttask.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {

                Toast.makeText(getApplicationContext(), "Ads Finish", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                // On an ad error, no countdown starts, so the start button is shown again to let
                // the user retry.
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_LONG).show();
                time.setText("Stoped");
                starttask.setVisibility(View.VISIBLE);
            }
        });



        // Thirty seconds with one-second ticks. The display uses integer division, so 29,400 ms
        // left shows "29 sec".
        countDownTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {

                time.setText(millisUntilFinished / 1000 + " sec");

            }

            // Order matters here. nextbtn advances curentPage first, clicked() then tests the new
            // page, and finissh() checks both counters.
            public void onFinish() {

                time.setText("Finished");
                starttask.setVisibility(View.VISIBLE);
                finishcount++;

                finishcount1.setText("Total Task Finished " + finishcount + "/" + taskCount);

                nextbtn();
                clicked();
                finissh();
            }

        };






        starttask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isReady is checked right after load, so an ad that is still loading reports not
                // ready, and the user is asked to click again.
                UnityAds.load(interAd);


                if(UnityAds.isReady(interAd)){



                    //START AD
                    UnityAds.show(SubTaskActivity.this, interAd);
                }else {
                   Toast.makeText(getApplicationContext(), "Network Slow Click Again", Toast.LENGTH_SHORT).show();
                }




            }
        });

        pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Floored at zero, so a count of 0 stays 0.
                finishcount = Math.max(0, finishcount - 1);

                pretbtn();
                startAppAd.showAd();
                // Cancelling stops a running countdown, so its onFinish does not advance the round
                // the user just stepped back from.
                countDownTimer.cancel();
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Advances the page without an ad, and leaves finishcount and adCliked unchanged.
                nextbtn();

            }
        });


    }



    public void NetworkState() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which is why null is
        // treated as offline.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if(info == null || !info.isConnected()){
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
            startActivity(new Intent(getApplicationContext(), NetworkState.class));
            finish();

        }
    }

    /**
     * Moves forward one round and clamps at taskCount. For example, 5 becomes 6 and shows "Task
     * Finish" because 6 >= 6. A call at 6 stays at 6 and shows the toast again.
     */
    private void nextbtn() {

        if (curentPage < taskCount) {
            curentPage = curentPage + 1;
        }

        if (curentPage >= taskCount) {
            Toast.makeText(getApplicationContext(), "Task Finish", Toast.LENGTH_LONG).show();
            curentPage = taskCount;
        }
        updatepagec();
        inss();
        title.setText(taskTextView + " " + curentPage);
    }

    /**
     * Moves back one round and clamps at 0, with a toast. It calls finissh() so the finish button
     * hides when leaving the last round.
     */
    private void pretbtn() {
        curentPage = curentPage - 1;
        if (curentPage < 0) {
            Toast.makeText(getApplicationContext(), "No Task", Toast.LENGTH_LONG).show();
            curentPage = 0;
        }
        updatepagec();
        finissh();
        inss();
        title.setText(taskTextView + " " + curentPage);
    }


    private void inss() {

        //SHOW HIDE INSTRUCATION
        if (curentPage <= 3) {
            ins.setText("View Ad 30 Sec");
        } else {
            ins.setText("View Ad 30 Sec & Click This Ad");
        }
    }

    private void updatepagec() {
        // Shows progress such as "4/6".
        String a = "" + curentPage + "/" + taskCount;
        viewcount.setText(a);
    }

    private void finissh() {
        //FINISH BUTTON VISIBILITY
        if (adCliked >= 3 && curentPage == taskCount) {
            finish.setVisibility(View.VISIBLE);
        } else {
            finish.setVisibility(View.GONE);
        }
    }

    private void clicked() {
        //AD CLICKED TEXT
        if (curentPage > 3) {
            adCliked++;
        }
        clickcount.setText("Total Ad Clicked " + adCliked + "/3");
    }


    @Override
    public void onBackPressed() {
        // curentPage never exceeds taskCount, so in practice this depends only on taskst. While
        // the task is open, the dialog's negative button just closes it and leaves the user on the
        // screen.
        if (curentPage <= (taskCount) && taskst == true) {
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit this Task?")
                    .setMessage("Coins Not Added Finish full Task - you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            startAppAd.showAd();
                            // Calling the superclass version avoids re-entering this override and
                            // its dialog.
                            SubTaskActivity.super.onBackPressed();
                        }
                    }).create().show();

        }else{

            // Once the task is finished, pressing back shows an ad but does not call super, so the
            // activity closes only through finish().
            startAppAd.showAd();
        }
    }


    /**
     * Posts the user id, stores the trimmed reply as "Balance", and only then calls addBalance.
     * The chaining ensures addBalance reads the fresh server value.
     */
    private void balance(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/balance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();

                editor.putString("Balance", response);
                editor.apply();



                addBalance();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
                // the coins weren't added: the task stays open to be done again
                editor.remove(main.replace(" ", "").toLowerCase()).apply();

            }
        })

        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", userid);

                return map;
            }
        };

        // Each attempt waits up to 30 s, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        // The request is handed to MySingleton with the application context, so it does not hold
        // this activity.
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);


    }

    /**
     * Posts the balance plus 400, and the server's trimmed reply replaces the stored "Balance".
     */
    private void addBalance(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/addbalance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response  = response.trim();

                editor.putString("Balance",response);
                editor.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
                // the coins weren't added: the task stays open to be done again
                editor.remove(main.replace(" ", "").toLowerCase()).apply();

            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // getParams runs when the request is sent, so it reads the value balance() just
                // stored. For example, "120" becomes "520".
                int bal = Integer.parseInt(sharedPreferences.getString("Balance","0"));

                String c = String.valueOf(bal + 400);
                Map<String,String> map = new HashMap<>();
                map.put("id",userid);
                map.put("balance",c);

                return map;
            }
        };
        int socketTimeout = 30000;
        RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(retryPolicy);
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);

    }

}
