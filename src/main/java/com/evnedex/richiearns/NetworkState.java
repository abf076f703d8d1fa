/*
 * Connectivity check screen. When its button is tapped, it moves on to AppSartActivity if there is
 * an active, connected network, and otherwise shows a toast and relaunches itself.
 */
package com.evnedex.richiearns;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class NetworkState extends AppCompatActivity {
    Button checknet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_state);
        checknet=findViewById(R.id.checknet);
        checknet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkState();
            }
        });



    }
    public void NetworkState(){
        ConnectivityManager connmanager= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actinfo=connmanager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network at all, so both the null case and
        // the not-connected case fall to the else branch.
        if(actinfo!=null && actinfo.isConnected()){
            startActivity(new Intent(getApplicationContext(),AppSartActivity.class));
            finish();

        }
        else{
            Toast.makeText(getApplicationContext(),"No Internet Connection",Toast.LENGTH_LONG).show();
            // Starting a fresh copy of this screen and finishing the current one keeps the user
            // here with a single instance, ready for another tap.
            startActivity(new Intent(getApplicationContext(),NetworkState.class));
            finish();
        }

    }
}
