/*
 * Shows the user details stored in the private UserInfo preferences and offers links to the
 * withdraw and withdraw-history screens. The values are read once in onCreate, so changes saved
 * elsewhere appear only when this screen is created again.
 */
package com.evnedex.richiearns;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.startapp.sdk.adsbase.StartAppAd;

public class Profile extends AppCompatActivity {
    SharedPreferences sharedPreferences1;
    TextView Name,email,phone,id,balance,withdraw,withdrawhis;
    StartAppAd startAppAd = new StartAppAd(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        id=findViewById(R.id.id);
        Name=findViewById(R.id.pusername);
        phone=findViewById(R.id.pphone);
        email=findViewById(R.id.pemail);
        balance=findViewById(R.id.balance);
        withdraw=findViewById(R.id.withdrawal);
        withdrawhis=findViewById(R.id.withdrawalhis);

        sharedPreferences1 = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // Each read falls back to a placeholder string when its key is missing, so the screen
        // shows that default text instead of staying blank.
        String sID = sharedPreferences1.getString("userid", "userid");
        String sName = sharedPreferences1.getString("username", "username");
        String sPhone = sharedPreferences1.getString("phone", "phone no");
        String sEmail = sharedPreferences1.getString("useremail", "useremail");
        String sBalance= sharedPreferences1.getString("Balance", " 0");

        id.setText(sID);
        Name.setText(sName);
        phone.setText(sPhone);
        email.setText(sEmail);
       // The balance is stored as text, and trimming before parsing turns the default " 0" into 0,
       // shown as "Coins 0". A stored value that is not a whole number makes Integer.parseInt
       // throw NumberFormatException here, and onCreate fails.
       int m=Integer.parseInt(sBalance.trim());

        balance.setText("Coins "+m);

        // Each link opens its screen on top without finishing this one, so Back returns to the
        // profile.
        withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sorder = new Intent(Profile.this, withdrawActivity.class);
                startActivity(sorder);
            }
        });
        withdrawhis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sorder = new Intent(Profile.this, WithdrawHistry.class);
                startActivity(sorder);
            }
        });

    }
}
