/*
 * Runs a colour-matching game. The player picks a target colour from the dropdown and presses
 * start, and a second swatch then cycles through random colours until a five-second countdown
 * ends. When the timer finishes, it stops the cycling and compares the hex of the last colour
 * shown (co2) with the hex of the chosen one (co3). A match draws a random coin reward, shows an
 * ad and calls balance(). balance() fetches the server balance, caches it in SharedPreferences and
 * chains into addBalance(), which posts the increased total. StartApp and Unity Ads are both set
 * up in onCreate.
 */
package com.evnedex.richiearns;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ColourGuessGame extends AppCompatActivity {

    Spinner dropdown;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper. The
     * runner chain is started and removed through this one instance.
     */
    private Handler handler = new Handler();
    CountDownTimer countDownTimer;
    /**
     * Display names for the dropdown and the cycling swatch. items[i] and item[i] describe the
     * same colour, so the two arrays must keep equal length and order.
     */
    String[] items;
    String[] item;
    /**
     * Reward picked on a win and read later by addBalance() when its request body is built.
     */
    int addmoney;

    TextView color, color2;
    TextView startcolors;
    TextView ctii2;


    private String unityGameID = "YOUR_UNITY_GAME_ID";  // Set game ID for unity ads
    private Boolean testMode = false;   // Set true if testing
    private final String surfacingId = "rewardedVideo"; // Video ID of unity ads

    private StartAppAd startAppAd = new StartAppAd(this);
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();

    String subject;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String userid;
    /**
     * co2 holds the hex of the swatch runner is currently showing, and co3 holds the hex of the
     * dropdown choice. The win test compares these two hex values, not the names.
     */
    String co1, co2, co3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colour_guess_game);

        items = new String[]{"Red", "Green", "Blue", "Pink", "Sky Blue"}; // For dropdown menu
        item = new String[]{"#ff1100","#07db00","#0400f7","#f200ea","#00fcf0"};  //Colour number for display ofs dropdown

        dropdown = findViewById(R.id.spinner2); // dropdown menu

        color = findViewById(R.id.color); // required color selected from dropdown

        startcolors = findViewById(R.id.startcolors); // start game

        color2 = findViewById(R.id.color2); // random color generated

        ctii2 = findViewById(R.id.ctii2); // won/lost text line

        sharedPreferences=getSharedPreferences("UserInfo",MODE_PRIVATE);  // used for balance & login


        editor=sharedPreferences.edit();   // used for balance & login


        // Falls back to the string "null" when no user id has been stored, and that value is still
        // sent as the id parameter.
        userid=sharedPreferences.getString("userid","null");  // used for balance & login

        /*****************   StartApp  ******************/
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        startAppAd.showAd();    // show startapp ad



        /**********  Unity Ads   ********************/
        UnityAds.addListener(unityAdsListener);
        // The listener is registered before initialising, so finish and error callbacks reach this
        // activity; onDestroy removes it again.
        UnityAds.initialize(this, unityGameID, testMode);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ColourGuessGame.this, android.R.layout.simple_spinner_dropdown_item, items);    // dropdown view
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        dropdown.setAdapter(adapter);
        dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                subject = dropdown.getSelectedItem().toString();
                Toast.makeText( getApplicationContext(), subject,Toast.LENGTH_LONG).show();
                // For an ArrayAdapter the item id equals its position, so id indexes straight into
                // item. For example, choosing "Blue" gives 2 and "#0400f7".
                int pos = Integer.parseInt(String.valueOf(id));
                color.setText(subject);
                color.setBackgroundColor(Color.parseColor(item[pos]));
                // Kept for the win check in onFinish; co3 stays null until a selection callback
                // has run.
                co3 = item[pos];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText( getApplicationContext(), "unselected Colour",Toast.LENGTH_LONG).show();
            }
        });

        // Five-second countdown with one-second ticks, where onTick does nothing, so only onFinish
        // matters. With runner reposting every 605 ms, the swatch changes about eight more times
        // after its first immediate change before time runs out.
        countDownTimer=new CountDownTimer(5000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Stops the cycling so the swatch that decides the result stays on screen and co2
                // no longer changes.
                handler.removeCallbacks(runner);

                // co2 is already set by the immediate runner.run() on start. co3 must have been
                // set by a dropdown selection.
                if(co2.equals(co3))
                {
                    Random rand1 = new Random();
                    // nextInt(9) returns 0 to 8, one index for each of the nine entries below; for
                    // example, 0 yields 25 coins and 8 yields 28. The value 10 appears twice, so
                    // it is twice as likely as any other amount.
                    int ran1 = rand1.nextInt(9);
                    int[] addition = {25, 10, 9, 8, 12, 16, 20, 10, 28};
                    addmoney = addition[ran1];
                    startcolors.setVisibility(View.VISIBLE);
                    ctii2.setText("You Win " + addmoney);
                    Toast.makeText(getApplicationContext(), "You Win " + addmoney, Toast.LENGTH_LONG).show();

                    // After 300 ms the rewarded ad is shown and the balance update starts. The
                    // coin credit does not wait for, or depend on, how the ad ends.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayRewardedAd();
                            balance();
                        }
                    }, 300);

                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DisplayRewardedAd();
                        }
                    }, 300);
                    // Start is shown again in both branches so another round can begin.
                    startcolors.setVisibility(View.VISIBLE);
                    ctii2.setText("You Lost");

                }

            }
        };

        startcolors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countDownTimer.start();

                // Start hides itself while a round runs, so a second click cannot launch another
                // timer and a second runner chain.
                startcolors.setVisibility(View.INVISIBLE);
                // Called directly so the first random colour appears at once; runner then reposts
                // itself.
                runner.run();
                ctii2.setText("");

            }
        });
    }

    /**
     * Fetches the current server balance for userid, caches the trimmed reply under "Balance",
     * then calls addBalance(), which reads that cached value. The two requests run in this order
     * so the addition starts from the fresh figure.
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

        // 30-second initial timeout, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Handed to MySingleton with the application context rather than the activity.
        MySingleton.getInstance(getApplicationContext()).addreq(request);
    }


    /**
     * Posts the new total as id and balance, then stores the server's trimmed reply as the cached
     * balance.
     */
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

                // getParams runs when Volley builds the request body, after balance() has stored
                // the fresh figure. For example, a cached "40" plus a reward of 25 sends "65". The
                // cached value must parse as an int, or parseInt throws.
                int currentbal = Integer.parseInt(sharedPreferences.getString("Balance", "0"));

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

    /**
     * Picks one random index for both arrays, so the name, the background and co1/co2 always
     * describe the same colour. It then schedules itself again after 605 ms until removeCallbacks
     * stops it.
     */
    private Runnable runner=new Runnable() {
        @Override
        public void run() {

            Random rand = new Random();
            int random = rand.nextInt(items.length);
            color2.setText(items[random]);
            color2.setBackgroundColor(Color.parseColor(item[random]));
            co1=items[random];
            co2=item[random];

            handler.postDelayed(runner, 605);
        }

    };





    /**
     * Shows the Unity rewarded placement when it is ready, otherwise falls back to a StartApp ad.
     */
    public void DisplayRewardedAd() {

        if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(ColourGuessGame.this, surfacingId);
        } else if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(ColourGuessGame.this, surfacingId);
        } else {
            startAppAd.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener and stops both the timer and the runner chain, so none of them
        // calls back into this activity after it is destroyed.
        UnityAds.removeListener(unityAdsListener);
        countDownTimer.cancel();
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
         * toast. Coins are credited by the timer's win path, so the finish state does not change
         * the balance.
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
