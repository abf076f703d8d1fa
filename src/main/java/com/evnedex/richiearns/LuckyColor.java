/*
 * Runs a three-slot colour game that costs coins to play. Start checks the cached balance, spins
 * all three slots through runner and charges 50 coins via balance1(), which fetches the server
 * balance and chains into addBalance1() to post the reduced total. Stop freezes the slots and
 * reads win, which the last spin sets when all three slots show the same colour. A win draws a
 * random reward and goes through balance() and addBalance() to post the increased total. Every
 * request caches the server's reply under "Balance" in SharedPreferences, and each debit or credit
 * is computed from that cached value.
 */
package com.evnedex.richiearns;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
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
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class LuckyColor extends AppCompatActivity {

    /**
     * All three slot arrays hold the same names in the same order as colorii in runner, so one
     * index picks both a slot's name and its hex.
     */
    String[] colors1 = {"Red", "Green", "Blue"};
    String[] colors2 = {"Red", "Green", "Blue"};
    String[] colors3 = {"Red", "Green", "Blue"};
    /**
     * Created while the activity is constructed, so it posts to the main thread. runner
     * reschedules itself on it, and the stop button and onDestroy remove it from here.
     */
    private Handler handler = new Handler();
    TextView color1, color2, color3;
    RelativeLayout lucky;
    TextView startcolor, stopcolor;
    Thread thread;
    /**
     * Set by every spin and read by the stop button. It matches the colours left on screen because
     * the same run that draws them also sets it.
     */
    boolean win;
    /**
     * addmoney is the win reward that addBalance() reads when its request body is built; count
     * goes up by one per spin.
     */
    int addmoney, count;
    TextView tii2;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String userid;
    /**
     * Read by onBackPressed; while it is false, leaving asks for confirmation first.
     */
    boolean video = false;

    private String unityGameID = "YOUR_UNITY_GAME_ID";  // Set game ID for unity ads
    private Boolean testMode = false;   // Set true if testing
    private final String surfacingId = "rewardedVideo"; // Video ID of unity ads

    private StartAppAd startAppAd = new StartAppAd(this);
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_color);

        color1 = findViewById(R.id.color1);
        color2 = findViewById(R.id.color2);
        color3 = findViewById(R.id.color3);
        startcolor = findViewById(R.id.startcolor);
        stopcolor = findViewById(R.id.stopcolor);
        lucky = findViewById(R.id.lucky);
        tii2 = findViewById(R.id.tii2);

        sharedPreferences=getSharedPreferences("UserInfo",MODE_PRIVATE);  // used for balance & login


        editor=sharedPreferences.edit();   // used for balance & login


        // Falls back to the string "null" when no user id has been stored, and that value is still
        // sent as the id parameter.
        userid=sharedPreferences.getString("userid","null");  // used for balance & login


        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);


        /**********  Unity Ads   ********************/
        UnityAds.addListener(unityAdsListener);
        // The listener is registered before initialising, so finish and error callbacks reach this
        // activity; onDestroy removes it.
        UnityAds.initialize(this, unityGameID, testMode);

        stopcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the chain first freezes the slots, so win still matches what is
                // displayed.
                handler.removeCallbacks(runner);
                startcolor.setVisibility(View.VISIBLE);
                stopcolor.setVisibility(View.INVISIBLE);
                // nextInt(9) below yields 0 to 8, one index per entry; for example, 4 gives 120
                // coins. The value 55 appears twice, so it is twice as likely as any other amount.
                int[] addition = {55, 61, 90, 80,120, 130,55, 100, 72};
                // With three independent picks from three colours, 3 of the 27 outcomes match, so
                // a stop lands on a win one time in nine.
                if (win == true) {
                    Random rand = new Random();
                    int ran2 = rand.nextInt(9);
                    addmoney = addition[ran2];

                    tii2.setText("You Win "+addmoney);

                    Toast.makeText(getApplicationContext(), "You Win "+addmoney, Toast.LENGTH_LONG).show();
                    // After 500 ms the rewarded ad is shown and the reward request chain starts.
                    // The credit does not depend on how the ad ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayRewardedAd();
                            balance();
                        }
                    }, 500);
                } else {

                    tii2.setText("You Lost");
                    // The losing path only shows an ad, after 300 ms, and leaves the balance
                    // alone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayRewardedAd();
                        }
                    }, 300);

                    Toast.makeText(getApplicationContext(), "You Lost", Toast.LENGTH_LONG).show();

                }


            }
        });
        startcolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reads the cached balance, which must parse as an int; a missing value counts as
                // 0.
                int cuurentBal = Integer.parseInt(sharedPreferences.getString("Balance", "0"));

                // Needs at least 52 coins: 51 is refused, while 52 lets the round start and leaves
                // 2 after the 50-coin debit.
                if (cuurentBal > 51) {
                    // Called directly so the slots change at once. Start is then hidden and stop
                    // shown, so only one spin chain runs at a time.
                    runner.run();
                    balance1();
                    startcolor.setVisibility(View.INVISIBLE);
                    stopcolor.setVisibility(View.VISIBLE);


                } else {
                    // Without enough coins no round starts, and an ad is shown instead.
                    Toast.makeText(getApplicationContext(), "Low Balance", Toast.LENGTH_SHORT).show();
                    DisplayRewardedAd();
                }

            }
        });

    }

    /**
     * Fetches the current server balance, caches it, then calls addBalance1(), which computes the
     * debit from that cached value. The fetch comes first so the debit starts from the fresh
     * figure.
     */
    private void balance1() {
        StringRequest request1 = new StringRequest(Request.Method.POST, "https://api.rewardsgame.example/balance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response = response.trim();
                editor.putString("Balance", response);
                editor.apply();
                addBalance1();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                return params;
            }
        };

        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        request1.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Handed to MySingleton with the application context rather than the activity.
        MySingleton.getInstance(getApplicationContext()).addreq(request1);
    }

    /**
     * Posts the reduced total as id and balance, then caches the server's trimmed reply as the new
     * balance.
     */
    private void addBalance1() {
        StringRequest request1 = new StringRequest(Request.Method.POST, "https://api.rewardsgame.example/addbalance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();
                editor.putString("Balance", response);
                editor.apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                // getParams runs when Volley builds the body, after balance1() has stored the
                // fresh figure. For example, a cached "120" sends "70".
                int currentbal = Integer.parseInt(sharedPreferences.getString("Balance", "0"));

                int newbal = currentbal - 50;

                String banal = String.valueOf(newbal);

                params.put("id", userid);
                params.put("balance", banal);

                return params;
            }
        };

        request1.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(request1);
        // Shown as soon as the request is queued, before the server replies.
        Toast.makeText(getApplicationContext(), "50 Coins Debited", Toast.LENGTH_SHORT).show();
    }

    /**
     * Same fetch-then-update pair as balance1(), except the follow-up adds addmoney instead of
     * subtracting 50.
     */
    private void balance() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://api.rewardsgame.example/balance.php", new Response.Listener<String>() {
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
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("id", userid);
                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(request);
    }

    private void addBalance() {

        StringRequest request = new StringRequest(Request.Method.POST, "https://api.rewardsgame.example/addbalance.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                response = response.trim();

                editor.putString("Balance", response);
                editor.apply();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                int currentbal = Integer.parseInt(sharedPreferences.getString("Balance", "0"));

                // For example, a cached "70" plus a reward of 55 sends "125"; the cached value
                // must parse as an int, or parseInt throws.
                int newbal = currentbal + addmoney;

                String banal = String.valueOf(newbal);

                params.put("id", userid);
                params.put("balance", banal);

                return params;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MySingleton.getInstance(getApplicationContext()).addreq(request);
        // Shown as soon as the request is queued, before the server replies.
        Toast.makeText(getApplicationContext(), addmoney + "Coins Added", Toast.LENGTH_SHORT).show();
    }

    private Runnable runner = new Runnable() {
        @Override
        public void run() {
            // Hex codes in the same order as the slot names, so index i1 gives slot one both its
            // text and its matching background.
            String[] colorii = {"#ff1100", "#07db00", "#0400f7"};
            count++;

            Random r1 = new Random();
            // Each slot draws its own index independently, so any combination of the three colours
            // can appear.
            int i1 = r1.nextInt(colors1.length);
            int i2 = r1.nextInt(colors2.length);
            int i3 = r1.nextInt(colors3.length);


            color1.setText(colors1[i1]);
            color2.setText(colors2[i2]);
            color3.setText(colors3[i3]);

            color1.setBackgroundColor(Color.parseColor(colorii[i1]));
            color2.setBackgroundColor(Color.parseColor(colorii[i2]));
            color3.setBackgroundColor(Color.parseColor(colorii[i3]));

            // All three names must be equal for a win; two matching slots still count as a loss.
            if (colors1[i1].equals(colors2[i2]) && colors1[i1].equals(colors3[i3])) {
                win = true;

            } else {
                win = false;

            }
            // Reposts itself every 615 ms until the stop button or onDestroy removes it.
            handler.postDelayed(this, 615);
        }
    };

    /**
     * Shows the Unity rewarded placement when it is ready, otherwise falls back to a StartApp ad.
     */
    public void DisplayRewardedAd() {

        if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(LuckyColor.this, surfacingId);
        } else if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(LuckyColor.this, surfacingId);
        } else {
            startAppAd.showAd();
        }
    }

    @Override
    public void onBackPressed() {
        // While video is false the player must confirm in a dialog before leaving. Either way, a
        // StartApp ad is shown before the normal back handling runs.
        if (!video) {
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit this Task?")
                    .setMessage("Coins Not Added Finish full Task - you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            startAppAd.showAd();
                            // The qualified super is needed because a plain super inside the
                            // listener would refer to the anonymous class, not the activity.
                            LuckyColor.super.onBackPressed();
                        }
                    }).create().show();

        } else {
            startAppAd.showAd();
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the listener and removes the spin chain, so neither calls back into this
        // activity after it is destroyed.
        UnityAds.removeListener(unityAdsListener);
        handler.removeCallbacks(runner);
        super.onDestroy();
    }

    // Surfacing Video Completion Listener
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        /**
         * A completed video is followed by a StartApp ad; skipped and error states only show a
         * toast. Coins are credited by the stop button's win path, so the finish state does not
         * change the balance.
         */
        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {

                startAppAd.showAd();
            } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {

                Toast.makeText(getApplicationContext(), "SKIPPED", Toast.LENGTH_LONG).show();

            } else if (finishState.equals(UnityAds.FinishState.ERROR)) {

                Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
        }


    }

}
