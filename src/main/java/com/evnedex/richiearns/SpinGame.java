/*
 * Runs a prize wheel that costs 10 coins per spin. A tap is allowed only when the locally stored
 * balance is above 10; it hides the button, starts a fetch-then-debit chain with the server and
 * animates the wheel for at least two full turns. When the animation ends, the final angle is
 * mapped through getSector to a prize, a second fetch-then-credit chain posts the balance plus
 * that prize, and after 300 ms an ad is shown and the button returns. Both chains share the
 * "Balance" preference and the addmoney field. A completed Unity ad sets video, which lets back
 * skip the exit dialog.
 */
package com.evnedex.richiearns;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class SpinGame extends AppCompatActivity {

    @BindView(R.id.spinBtn)
    Button spinBtn;
    @BindView(R.id.resultTv)
    TextView resultTv;
    @BindView(R.id.wheel)
    ImageView wheel;

    /**
     * A single shared generator for every spin's end angle.
     */
    private static final Random RANDOM = new Random();
    /**
     * degree holds the last spin's end angle, which can reach 1079; degreeOld is that angle
     * reduced to 0–359.
     */
    private int degree = 0, degreeOld = 0;

    /**
     * The wheel has 37 sectors of 360/37, about 9.73 degrees each, so half a sector is about 4.86
     * degrees.
     */
    private static final float HALF_SECTOR = 360f / 37 / 2;
    /**
     * The prize of the last spin, read by addBalance when its request builds its parameters.
     */
    int addmoney;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String userid;
    boolean video = false;

    private String unityGameID = "YOUR_UNITY_GAME_ID";
    private Boolean testMode = false;
    private final String surfacingId = "rewardedVideo";
    private StartAppAd startAppAd = new StartAppAd(this);
    private final UnityAdsListener unityAdsListener = new UnityAdsListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin_game);
        // Fills spinBtn, resultTv and wheel and links the spin button's click to spin(); it must
        // run after setContentView so the views exist.
        ButterKnife.bind(this);
        // Hidden until the first spin ends.
        resultTv.setVisibility(View.GONE);
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
        userid = sharedPreferences.getString("userid", "null");
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        UnityAds.addListener(unityAdsListener);
        UnityAds.initialize(this, unityGameID, testMode);
    }

    @OnClick(R.id.spinBtn)
    public void spin(View v) {
        // The check is strict, so a balance of exactly 10 is refused. It parses the last balance
        // the server returned, and a non-numeric value throws NumberFormatException.
        if (Double.parseDouble(sharedPreferences.getString("Balance", "0")) > 10) {
            // Hidden for the whole animation so a second spin cannot start; the delayed runnable
            // shows it again.
            spinBtn.setVisibility(View.GONE);

            // The 10-coin debit starts as soon as the spin is accepted, before any prize is known.
            balance1();
            // Starting from where the last spin stopped keeps the wheel from jumping; setFillAfter
            // keeps it drawn at that angle between spins.
            degreeOld = degree % 360;
            // 720 to 1079 degrees: two full turns plus a random stop angle.
            degree = RANDOM.nextInt(360) + 720;
            RotateAnimation rotate = new RotateAnimation(degreeOld, degree,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(3600);
            rotate.setFillAfter(true);
            rotate.setInterpolator(new DecelerateInterpolator());
            rotate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    resultTv.setText("");
                    resultTv.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    resultTv.setVisibility(View.VISIBLE);
                    // The prize sector is found by turning the stop angle back. Example: degree
                    // 1000 gives 1000 % 360 = 280, so 360 − 280 = 80; sector 7 covers about 77.8
                    // to 87.6 degrees, and sectors[7] is 17.
                    resultTv.setText("You Win " + String.valueOf(getSector(360 - (degree % 360))));
                    addmoney = getSector(360 - (degree % 360));
                    // Even a prize of 0 runs the fetch-and-credit chain, which posts the fetched
                    // balance unchanged.
                    balance();
                    // A no-argument Handler posts to the main thread here; the 300 ms delay comes
                    // before the ad and the button's return.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            DisplayRewardedAd();
                            spinBtn.setVisibility(View.VISIBLE);
                        }
                    }, 300);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            wheel.startAnimation(rotate);

        } else {
            Toast.makeText(getApplicationContext(), "Low Balance", Toast.LENGTH_SHORT).show();
            DisplayRewardedAd();
        }
    }

    /**
     * 37 prizes, one per sector in wheel order, matching the 37 used for HALF_SECTOR; four of them
     * are 0.
     */
    private static final int[] sectors = {5, 15, 19, 4, 21, 2, 25, 17, 0, 6, 27, 13, 36, 11, 5, 8, 23, 0, 5, 24, 16, 4,
            1, 20, 14, 31, 9, 0, 18, 29, 7, 4, 12, 35, 3, 26, 0};


    // Maps a wheel angle to the prize of the sector it falls in
    private int getSector(int degrees) {
        // Sector i covers [(2i+1)·H, (2i+3)·H) with H = HALF_SECTOR, so sector 0 spans about 4.86
        // to 14.59 degrees. Angles below H match no range and give 0, and 360 falls in sector 36.
        int i = 0;
        int result = 0;

        do {
            float sectorMin = ((i * 2) + 1) * HALF_SECTOR;
            float sectorMax = ((i * 2) + 3) * HALF_SECTOR;

            if (degrees >= sectorMin && degrees < sectorMax){

                result= sectors[i];
            }
            i++;

        } while (result == 0 && i < sectors.length);

        return result;
    }

    /**
     * First step of the spin charge: fetches the current balance and then calls addBalance1 to
     * post it minus 10.
     */
    private void balance1() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://link.coinserver.example/balance.php",
                response -> {
                    response = response.trim();
                    editor.putString("Balance", response);
                    editor.apply();
                    // Runs only on success, so a failed fetch leaves the balance undebited.
                    addBalance1();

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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);

    }

    private void addBalance1() {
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
                int current = Integer.parseInt(sharedPreferences.getString("Balance", "0"));
                // Example: stored "25" sends "15". The server's reply then replaces the stored
                // balance.
                String storeno = String.valueOf(current - 10);
                data.put("id", userid);
                data.put("balance", storeno);

                return data;
            }
        };
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest1);
        // Shown when the debit is queued, not when the server confirms it.
        Toast.makeText(getApplicationContext(), "10 Coins Debited", Toast.LENGTH_SHORT).show();

    }

    /**
     * Same fetch-then-post chain as balance1, but it ends in addBalance, which adds the prize.
     */
    private void balance() {
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://link.coinserver.example/balance.php",
                response -> {
                    response = response.trim();
                    editor.putString("Balance", response);
                    editor.apply();
                    // Re-fetching here means the credit starts from the server's balance at the
                    // end of the spin.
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
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest);

    }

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
                int current = Integer.parseInt(sharedPreferences.getString("Balance", "0"));
                // Example: stored "15" with a prize of 17 sends "32".
                String storeno = String.valueOf(current + addmoney);
                data.put("id", userid);
                data.put("balance", storeno);

                return data;
            }
        };
        stringRequest1.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getInstance(getApplicationContext()).addreq(stringRequest1);
        Toast.makeText(getApplicationContext(), addmoney + " Coins Added", Toast.LENGTH_SHORT).show();

    }

    /**
     * Uses the Unity rewarded placement when it is loaded, otherwise a StartApp ad.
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
        // Until a Unity ad has completed, leaving needs a yes in the dialog; no just dismisses it.
        if (!video) {
            new AlertDialog.Builder(this)
                    .setTitle("Really Exit this Task?")
                    .setMessage("Coins Not Added Finish full Task - you want to exit?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface arg0, int arg1) {
                            startAppAd.showAd();
                            // SpinGame.super reaches the activity's own back handling from inside
                            // the anonymous listener.
                            SpinGame.super.onBackPressed();
                        }
                    }).create().show();
        } else {
            startAppAd.showAd();
            super.onBackPressed();

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener added in onCreate before the activity is destroyed.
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
            if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                // Only completion sets video; every finish state also shows a StartApp ad.
                video = true;
                startAppAd.showAd();

            } else if (finishState.equals(UnityAds.FinishState.SKIPPED)) {
                startAppAd.showAd();
                Toast.makeText(getApplicationContext(), "SKIPPED", Toast.LENGTH_LONG).show();

            } else if (finishState.equals(UnityAds.FinishState.ERROR)) {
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
