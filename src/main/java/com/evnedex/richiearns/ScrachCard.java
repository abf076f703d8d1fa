/*
 * Runs one scratch-card round: when the card is revealed it draws a prize, and for a non-zero
 * prize it fetches the user's balance from the server and then posts that balance plus the prize.
 * The prize is kept in the addmoney field and the latest server balance in the "Balance"
 * preference, and request callbacks read both later. Ads come from a Unity Ads rewarded placement
 * or, when that is not ready, a StartApp ad. A completed Unity ad sets the video flag, which lets
 * the back button leave without the confirm dialog.
 */
package com.evnedex.richiearns;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.anupkumarpanwar.scratchview.ScratchView;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ScrachCard extends AppCompatActivity {
    ScratchView scratchfrot;
    TextView ttxt, textback;
    int addmoney;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String userid;
    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private final String surfacingId = "rewardedVideo";
    private StartAppAd startAppAd = new StartAppAd(this);
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();
    /**
     * Set only when a Unity ad finishes as COMPLETED; while it stays false, back asks for
     * confirmation first.
     */
    private boolean video = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scrach_card);
        scratchfrot = findViewById(R.id.scratchfront);
        ttxt = findViewById(R.id.ttxt);
        textback=findViewById(R.id.textback);
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        // With no stored id the literal "null" is used, and that string is then sent as the id
        // parameter.
        userid = sharedPreferences.getString("userid", "null");
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        startAppAd.showAd();
        UnityAds.addListener(unityAdsListener);
        UnityAds.initialize(this, unityGameID, testMode);
        scratchfrot.setRevealListener(new ScratchView.IRevealListener() {
            @Override
            public void onRevealed(ScratchView scratchView) {
                // nextInt(14) returns 0 to 13, so each of these fourteen entries is equally
                // likely. Four are "0", so a loss comes up 4 times in 14; for example, index 6
                // gives 12 coins.
                String[] moneyn = {"5", "0", "1", "9", "8", "1", "12", "0", "16", "20", "0", "10", "28", "0"};
                Random ran = new Random();
                int RandomState = ran.nextInt(14);
                // Kept in a field because addBalance reads it later, when its queued request
                // builds its parameters.
                addmoney = Integer.parseInt((moneyn[RandomState]));
                if (addmoney == 0) {
                    ttxt.setText("Better Luck \n Next Time ");
                    textback.setText("Better Luck \n Next Time ");
                    Toast.makeText(getApplicationContext(), "Better Luck Next Time", Toast.LENGTH_LONG).show();
                    // A loss makes no server call and only offers an ad.
                    DisplayRewardedAd();
                } else {
                    ttxt.setText("You Win " + addmoney);
                    textback.setText("You've \n Win \n " + addmoney + " Coins");

                    Toast.makeText(getApplicationContext(), "win " + addmoney, Toast.LENGTH_LONG).show();

                    // Starts the fetch-then-credit chain; the ad is requested straight after,
                    // without waiting for the server.
                    balance();
                    DisplayRewardedAd();
                }
            }

            @Override
            public void onRevealPercentChangedListener(ScratchView scratchView, float percent) {
                // percent is a fraction of the card, so 0.5 hides the cover once half of it has
                // been scratched.
                if (percent >= 0.5) {
                    scratchfrot.setVisibility(View.INVISIBLE);
                    scratchfrot.setEnabled(true);
                }
            }
        });

    }


    /**
     * First step of the credit: posts the user id, stores the reply as the current balance and
     * only then calls addBalance.
     */
    private void balance() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://link.coinserver.example/balance.php",
                response -> {
                    // Trimmed so that Integer.parseInt in addBalance gets bare digits without
                    // surrounding whitespace.
                    response = response.trim();
                    editor.putString("Balance", response);
                    editor.apply();
                    // Chained here so the credit is computed from the balance just fetched; on
                    // error this never runs and nothing is credited.
                    addBalance();

                }, error -> {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> data = new HashMap<String, String>();
                data.put("id", userid);
                return data;
            }
        };
        // 30-second timeout per attempt, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);

    }


    /**
     * Posts the new total, and the server's reply replaces the stored balance.
     */
    private void addBalance() {
        final StringRequest stringRequest1 = new StringRequest(Request.Method.POST, "https://link.coinserver.example/addbalance.php",
                response -> {
                    response = response.trim();
                    editor.putString("Balance", response);
                    editor.apply();
                }, error -> {
            Toast.makeText(getApplicationContext(), "Error", Toast.LENGTH_SHORT).show();

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                HashMap<String, String> data = new HashMap<String, String>();
                // Example: stored "40" and a prize of 12 send "52". A stored value that is not an
                // integer makes parseInt throw NumberFormatException.
                int current = Integer.parseInt(sharedPreferences.getString("Balance", "0"));
                String storeno = String.valueOf(current + addmoney);
                data.put("id", userid);
                data.put("balance", storeno);

                return data;
            }
        };
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest1);
        // Shown as soon as the request is queued, before the server has answered.
        Toast.makeText(getApplicationContext(), addmoney + "Coins Added", Toast.LENGTH_SHORT).show();

    }


    /**
     * Prefers the Unity rewarded placement when it is loaded; otherwise it shows a StartApp ad.
     */
    public void DisplayRewardedAd() {
        if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(this, surfacingId);
        } else if (UnityAds.isReady(surfacingId)) {
            UnityAds.show(this, surfacingId);
        } else {
            startAppAd.showAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Until a Unity ad has completed, leaving needs a yes in this dialog; no just dismisses
        // it.
        if (!video) {
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit this Task?")
                    .setMessage("Coins Not Added Finish full Task - you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            startAppAd.showAd();
                            // ScrachCard.super reaches the activity's own back handling from
                            // inside the anonymous listener, which closes the screen.
                            ScrachCard.super.onBackPressed();
                        }
                    }).create().show();
        } else {
            super.onBackPressed();
            startAppAd.showAd();

        }
    }

    @Override
    protected void onDestroy() {
        // The listener was registered with the SDK in onCreate, so it is removed here before the
        // activity goes away.
        UnityAds.removeListener(unityAdsListener);
        super.onDestroy();
    }

    private class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Only a completed ad sets video; a skip or error leaves it false.
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                video = true;

            } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
                Toast.makeText(getApplicationContext(), "SKIPPED", Toast.LENGTH_LONG).show();

            } else if (finishState.equals(UnityAds.FinishState.ERROR)) {
                // On an ad error a StartApp ad is shown instead.
                startAppAd.showAd();
                Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();

            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
            startAppAd.showAd();
            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();

        }
    }

}
