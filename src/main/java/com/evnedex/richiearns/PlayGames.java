/*
 * Menu screen linking four game screens: each TextView starts its own activity (SpinGame,
 * ScrachCard, LuckyColor, ColourGuessGame) on top of this one. This screen stays on the back
 * stack, so Back returns here. The StartApp ad SDK is initialised during onCreate, after the views
 * are bound and before any listener can fire.
 */
package com.evnedex.richiearns;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

public class PlayGames extends AppCompatActivity {
TextView scratch,spin,luckycolor,gusscolor;
/**
 * Created during field initialisation with this activity as its context, before onCreate runs.
 */
private StartAppAd startAppAd = new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_games);
        scratch=findViewById(R.id.scratch);
        spin=findViewById(R.id.spin);
        luckycolor=findViewById(R.id.luckycolor);
        gusscolor=findViewById(R.id.gusscolor);
        // Runs on every onCreate, so the SDK is initialised again each time this screen is created
        // or recreated.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);

        // Nothing is finished on any tap, so every game screen opened from here returns to this
        // menu on Back.
        spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sorder = new Intent(PlayGames.this, SpinGame.class);
                startActivity(sorder);

            }
        });
        scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sorder = new Intent(PlayGames.this, ScrachCard.class);
                startActivity(sorder);

            }
        });
        luckycolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sorder = new Intent(PlayGames.this, LuckyColor.class);
                startActivity(sorder);
            }
        });
        gusscolor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sorder = new Intent(PlayGames.this, ColourGuessGame.class);
                startActivity(sorder);

            }
        });

    }
}
